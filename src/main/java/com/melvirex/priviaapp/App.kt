/*
 * Sets up analytics and crash reporting when the process starts, reports once whether a
 * spoken-feedback accessibility service is on, and ends stale sessions when the app returns to the
 * foreground. The ON_STOP handler stores the backgrounding time. The ON_START handler compares
 * that time and the last activity time with the current time. If either gap is over fifteen
 * minutes while a token exists and no sync or upload is running, resetToQuickStart clears tokens,
 * pending handler work and the selected-patient state, then opens QuickStartViewActivity.
 */
package com.melvirex.priviaapp

import android.accessibilityservice.AccessibilityServiceInfo
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.accessibility.AccessibilityManager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import app.analytics.AnalyticsConstants
import app.analytics.AppConfig
import app.analytics.PreferenceStore
import app.net.Ref

import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.melvirex.priviaapp.ui.activities.QuickStartViewActivity

import java.util.Date

class App : Application(), LifecycleObserver {
    companion object InstanceHolder {
        private val appInstance = Ref<App>()
        /**
         * Assigned only in onCreate, through the private setter.
         */
        var instance: App by appInstance
            private set

        lateinit var analytics: GoogleAnalytics
        lateinit var tracker: Tracker
        @JvmField
        var firebaseAnalytics: FirebaseAnalytics? = null
        // Screens of a virtual visit report through the app's tracker.
        val virtualVisitTracker: Tracker
            get() = tracker
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        analytics = GoogleAnalytics.getInstance(this)
        tracker = analytics.newTracker(R.xml.global_tracking)

        tracker.enableAutoActivityTracking(true)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // Defaults to true so the first launch checks; it is turned off only after a successful
        // report below.
        val canTrackAccessibility = PreferenceStore.prefs.getBoolean("CAN_TRACK_SCREEN_READER", true)

        if (canTrackAccessibility) {
            var isScreenReaderOn = false
            try {
                val am = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                if(am.isEnabled){
                    // Only services that give spoken feedback are listed, so a non-empty list
                    // means at least one is enabled.
                    isScreenReaderOn = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN).isNotEmpty()
                }
            } catch (e: Exception) { FirebaseCrashlytics.getInstance().recordException(e) }

            if (isScreenReaderOn) {
                val params = Bundle().apply {
                    putString("Accessibility", "Screen Reader")
                    putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
                }
                firebaseAnalytics?.logEvent("interaction", params)
                // the screen reader usage is reported only once
                PreferenceStore.prefs.edit().putBoolean("CAN_TRACK_SCREEN_READER", false).apply()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded(){
        // Without a stored token there is no session to expire.
        val tokenExists = PreferenceStore.getAccessToken().isNotEmpty()
        if (tokenExists) {
            // 900,000 ms.
            val fifteenMinutesMS = 1000 * 60 * 15
            val diffOnForegrounding = Date().time - AppConfig.lastActivityTime.time
            val diffOnBackgrounding =  Date().time - AppConfig.lastBackgroundedAt.time

            // Example: backgrounded 20 minutes ago gives 1,200,000 > 900,000, so the session is
            // invalid unless a sync or upload is in progress.
            val isSessionInvalid = (diffOnForegrounding > fifteenMinutesMS || diffOnBackgrounding > fifteenMinutesMS)
                                    && !AppConfig.isSyncing && !AppConfig.isUploading

            if (isSessionInvalid) {
                resetToQuickStart()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded(){
        // Read by onAppForegrounded to measure how long the app was away.
        AppConfig.lastBackgroundedAt = Date()
    }


    fun resetToQuickStart() {
        PreferenceStore.setAccessToken("")
        PreferenceStore.setRefreshToken("")

        AppConfig.INSTANCE.handler.removeCallbacksAndMessages(null) // drop pending callbacks (getHandler creates it if missing)

        AnalyticsConstants.selectedPermissionIndex = 0
        AnalyticsConstants.selectedPatientName = null
        AnalyticsConstants.selectedVisitId = null
        AnalyticsConstants.athenaPortalEmail = ""
        // Reset to "NA" rather than empty; the screen-reader event sends this value.
        AnalyticsConstants.athenaPortalThirdpartyUserId = "NA"
        AnalyticsConstants.quickStartVisitId = null

        val i = Intent()
        i.setClass(this, QuickStartViewActivity::class.java)
        i.action = QuickStartViewActivity::class.java.name
        // NEW_TASK is required because this starts from the Application context; CLEAR_TOP is
        // added next with addFlags so these flags are kept.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        startActivity(i)
    }
}
