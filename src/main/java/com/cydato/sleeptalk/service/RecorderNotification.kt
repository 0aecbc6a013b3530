/*
 * Constants for the recorder service's foreground notification: its channel, notification id and
 * pending-intent request code.
 */
package com.cydato.sleeptalk.service

const val NOTIFICATION_CHANNEL_ID = "sleeptalk_02"
const val NOTIFICATION_ID = 1001

const val NOTIFICATION_REQUEST_CODE = 1
