/*
 * Keeps the device's latest location fix for callers that read latitude, longitude and altitude as
 * plain doubles. The constructor only obtains the system LocationManager. startUpdates registers a
 * listener that overwrites the location field on each fix, and the getters read that field,
 * returning 0.0 until a first fix arrives. stopUpdates unregisters the listener that startUpdates
 * created, so it must be called after it.
 */
package com.mibevo.LmiDeviceManager;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class LmiLocationManager {
    private static String TAG = "LmiLocationManager";
    public long address;
    public LocationListener locationListener;
    public LocationManager locationManager;
    /**
     * Holds the last fix from the listener, or null before any fix; the listener callback writes
     * it and the getters read it.
     */
    public Location location;

    public LmiLocationManager(Context context) {
        Log.d(TAG, "Constructing location manager");
        this.locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        this.location = null;
        Log.d(TAG, "Finished constructing location manager");
    }

    /**
     * Returns 0.0 when no fix has arrived yet, which the caller cannot tell apart from a real
     * altitude of zero.
     */
    public double getAltitude() {
        Location location = this.location;
        if (location != null) {
            return location.getAltitude();
        }
        return 0.0d;
    }

    public double getLatitude() {
        Location location = this.location;
        if (location != null) {
            return location.getLatitude();
        }
        return 0.0d;
    }

    public double getLongitude() {
        Location location = this.location;
        if (location != null) {
            return location.getLongitude();
        }
        return 0.0d;
    }

    public void setAddress(long address) {
        Log.d(TAG, "Setting address on manager");
        this.address = address;
    }

    public void startUpdates() {
        Log.d(TAG, "Starting location manager updates");
        this.locationListener = new LocationListener() {
            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onLocationChanged(Location location) {
                StringBuilder message = new StringBuilder("Location update, latitude: ");
                message.append(Double.toString(location.getLatitude()));
                message.append(", longitude: ");
                message.append(Double.toString(location.getLongitude()));
                message.append(", altitude: ");
                message.append(Double.toString(location.getAltitude()));
                Log.d(LmiLocationManager.TAG, message.toString());
                LmiLocationManager.this.location = location;
            }
        };
        // Asks for a provider with coarse accuracy, low power, cost allowed and no altitude or
        // bearing. With true, getBestProvider considers only enabled providers and returns null
        // when none is enabled; then no updates are requested and location stays null.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        String bestProvider = this.locationManager.getBestProvider(criteria, true);
        Log.d(TAG, "Best provider: " + bestProvider);
        if (bestProvider != null) {
            // A minimum time of 0 and a minimum distance of 0.0 deliver every fix the provider
            // produces. The null looper makes callbacks run on the calling thread's looper.
            this.locationManager.requestLocationUpdates(bestProvider, 0, 0.0f, this.locationListener, null);
        }
    }

    public void stopUpdates() {
        this.locationManager.removeUpdates(this.locationListener);
    }
}
