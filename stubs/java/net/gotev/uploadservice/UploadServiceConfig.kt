// Stand-in for the Android Upload Service library 4.x (net.gotev:uploadservice), written for this
// project because no registry serves 4.x; it holds only the members the app calls.
package net.gotev.uploadservice

import android.app.Application
import okhttp3.OkHttpClient

/** Global settings of the uploads. This stand-in shows no upload notifications. */
object UploadServiceConfig {
    var defaultNotificationChannel: String? = null
        private set
    var isDebug = false
        private set

    /** The HTTP client every upload runs on. */
    internal val httpClient: OkHttpClient by lazy { OkHttpClient() }

    fun initialize(context: Application, defaultNotificationChannel: String, debug: Boolean) {
        this.defaultNotificationChannel = defaultNotificationChannel
        this.isDebug = debug
    }
}
