package com.cydato.sleeptalk.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

private const val LOG_TAG = "Converters"

/**
 * Turns an expires_in count of seconds from now into an absolute epoch time in milliseconds.
 */
fun convertExpireTimeToMillis(expiresIn: Int): Long = convertExpireTimeToMillis(expiresIn.toLong())

/**
 * Multiplies as Long, so 3600 s gives now + 3,600,000 ms without Int overflow. A negative count
 * gives a time in the past.
 */
fun convertExpireTimeToMillis(expiresIn: Long): Long = System.currentTimeMillis() + expiresIn * 1000

/**
 * Parses a clip date as uploaded, e.g. "2024-03-05T07:08:09Z", read as UTC. Text that does not
 * parse gives the current time, so a clip always has a date.
 */
fun String.dateConverter(): Date {
    // A new format on each call, since SimpleDateFormat is not thread-safe.
    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
    // The quoted 'Z' is literal text, not a zone, so UTC has to be set here.
    format.timeZone = TimeZone.getTimeZone("UTC")
    return try {
        format.parse(this) ?: Date()
    } catch (e: ParseException) {
        MyLog.w(LOG_TAG, "Could not parse date $this")
        Date()
    }
}
