/*
 * Sets up app-wide services when the process starts and gives the rest of the app helpers for
 * sending analytics. onCreate initializes Joda-Time, builds the shared Google Analytics tracker,
 * registers the upload notification channel, and then configures the upload service to post into
 * that channel. Every tracking method uses the tracker created there, so they can only be called
 * after onCreate has run. Each one sends its hit on a new thread so the caller never waits on the
 * network.
 */
package com.cydato.sleeptalk

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import dagger.hilt.android.HiltAndroidApp
import net.danlew.android.joda.JodaTimeAndroid
import net.gotev.uploadservice.UploadServiceConfig

/**
 * Hilt generates Hilt_StrApplication as the superclass, and it prepares dependency injection for
 * the app.
 */
@HiltAndroidApp
class StrApplication : Hilt_StrApplication() {

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var tracker: Tracker
    private val LOG_TAG = javaClass.simpleName

    companion object {
        /**
         * The same id both creates the channel and tells the upload service where to post, so the
         * two must stay in step.
         */
        const val uploadNotificationChannelId = "TopListUpload"

        private val PROPERTY_ID = "UA-XXXXXXXX-X"
    }

    override fun onCreate() {
        super.onCreate()
        JodaTimeAndroid.init(this)

        // Obtain the shared Tracker instance.
        tracker = GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID)
        tracker.enableAdvertisingIdCollection(false)
        tracker.enableExceptionReporting(true)
        tracker.enableAdvertisingIdCollection(false)
        // Activity starts are also recorded as screen views without calls to trackActivity.
        tracker.enableAutoActivityTracking(true)

        // The channel is registered before the upload service is configured, so on API 26 and
        // above its notifications have a channel to post to.
        createNotificationChannel()

        UploadServiceConfig.initialize(
            context = this,
            defaultNotificationChannel = uploadNotificationChannelId,
            debug = false
        )
    }

    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance shows upload progress without sound.
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel(
                uploadNotificationChannelId,
                "Uploading to top list",
                importance
            )

            // Register the channel with the system
            val notificationManager: NotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel whose id already exists on each start does not reset settings the
            // user has changed for it.
            notificationManager.createNotificationChannel(channel)
        }
    }

    fun trackActivity(activity: String) {
        Thread {
            // One screen at a time on the shared tracker, so each view is sent under its own name.
            synchronized(tracker) {
                tracker.setScreenName(activity)
                tracker.send(HitBuilders.ScreenViewBuilder().build())
            }
        }.start()
    }

    fun trackEvent(event: Event, label: String, value: Int) {
        Thread {
            // The Int value is widened to Long, so trackEvent(Event.RATED, "clip", 4) sends
            // category "Rated", action "rated", label "clip" and value 4.
            tracker.send(
                HitBuilders.EventBuilder().setCategory(event.category).setAction(event.action)
                    .setLabel(label).setValue(value.toLong()).build()
            )
        }.start()
    }

    /**
     * Takes a prepared builder for hits that need more than category, action, label and value;
     * build() runs on the new thread.
     */
    fun trackEvent(event: HitBuilders.EventBuilder) {
        Thread {
            tracker.send(event.build())
        }.start()
    }

    /**
     * Category and action strings are what reach analytics; each event has its own pair.
     */
    enum class Event(val category:String, val action: String) {
        START("lifecycle", "start"),
        RECORDING_START("action", "recording_start"),
        RECORDING_STOP("action", "recording_stop"),
        CALIBRATED("action", "calibrated"),
        UPLOAD("action", "upload"),
        UPLOAD_ERROR("error", "upload"),
        MADE_FAVORITE("action", "made_favorite"),
        SHARED_OWN_TO_MAIL("Share", "shared_own_to_email"),
        SHARED_OWN_TO_FB("Share", "shared_own_to_fb"),
        SHARED_OWN_TO_TW("Share", "shared_own_to_tw"),
        SHARED_OWN_TO_WEB("Share", "shared_own_to_web"),
        SHARED_TO_FB("Share", "shared_to_fb"),
        SHARED_TO_TW("Share", "shared_to_tw"),
        RATED("Rated", "rated"),
        STARTED_PURCHASE("action", "started_purchase"),
        IN_APP_PURCHASE("lifecycle", "upgraded"),
        REFUNDED("lifecycle", "refunded"),
        OPTED_OUT("action", "opted_out"),
        DUMMY("action", "dummy"),
        SHOWED_AD("ad", "showed_ad"),
        CLICKED_AD("ad", "clicked_ad"),
    }

}
