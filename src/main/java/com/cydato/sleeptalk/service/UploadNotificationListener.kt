/*
 * Receives posted status-bar notifications as a NotificationListenerService and passes each one
 * straight to the base implementation.
 */
package com.cydato.sleeptalk.service

import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification

class UploadNotificationListener : NotificationListenerService() {
    override fun onNotificationPosted(sbn: StatusBarNotification) {
        super.onNotificationPosted(sbn)
    }

}
