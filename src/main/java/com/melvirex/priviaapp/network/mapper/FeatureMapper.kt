/*
 * Fetches feature flags through Retrofit and reports the result to a callback as a success flag
 * plus the response. On success it stores the minimum supported version in PreferenceStore and
 * copies features and tableSpaces into AnalyticsConstants before the callback runs. Offline,
 * unsuccessful and failed calls pass false and null.
 */
package com.melvirex.priviaapp.network.mapper

import android.app.Activity
import android.content.Context
import app.analytics.AnalyticsConstants
import app.analytics.PreferenceStore
import com.melvirex.priviaapp.network.APIService
import com.melvirex.priviaapp.network.ServiceBuilder
import com.melvirex.priviaapp.network.model.FeaturesResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object FeatureMapper {

    fun getFeatureFlags(ctx: Context, onFeatureFlagReceipt: (Boolean, FeaturesResponse?) -> Any) {
        // Offline, the callback runs at once with false and no network call is
        // made.
        if (!AnalyticsConstants.isNetworkAvailable()) {
            onFeatureFlagReceipt(false, null)
            return
        }
        // The request runs asynchronously via enqueue, so getFeatureFlags returns before either
        // callback below runs.
        ServiceBuilder.INSTANCE.buildService(APIService::class.java).getFeatures().enqueue(object : Callback<FeaturesResponse> {
            override fun onResponse(
                    call: Call<FeaturesResponse>,
                    response: Response<FeaturesResponse>
            ) {
                // ctx must be an Activity here because it is cast; once that Activity is
                // finishing, the response is dropped and the callback is never invoked.
                if ((ctx as Activity).isFinishing) return
                if (response.isSuccessful) {
                    // A null body, features or field falls back to 7 before it is stored.
                    val minSupportedVersion = response.body()?.features?.minimumSupportedAppVersion
                            ?: 7
                    PreferenceStore.prefs.edit()
                            .putInt(
                                    "MIN_SUPPORTED_VERSION",
                                    minSupportedVersion
                            )
                            .apply()
                    // The globals are set before the callback so its handler can read them; a null
                    // body sets both to null.
                    AnalyticsConstants.features = response.body()?.features
                    AnalyticsConstants.tableSpaces = response.body()?.tableSpaces
                    onFeatureFlagReceipt(true, response.body())
                } else
                    onFeatureFlagReceipt(false, null)
            }

            // Network errors report false without the isFinishing check that onResponse makes.
            override fun onFailure(
                    call: Call<FeaturesResponse>,
                    t: Throwable
            ) {
                onFeatureFlagReceipt(false, null)
            }
        })
    }
}
