/*
 * Holds one top list clip from the service and rewrites its media URL when constructed. The init
 * block switches the URL to https and, for Media and Media4 paths, adds a folder level named after
 * the first six characters of the file part. Per-user state, such as whether the clip was listened
 * to and the user's own rating, is kept locally through TopListSettings under key.
 */
package com.cydato.sleeptalk.backend

import android.content.Context
import com.cydato.sleeptalk.utils.MyLog
import com.cydato.sleeptalk.utils.TopListSettings
import java.util.Date
import java.util.Locale

class TopListEntry(
    clipPath: String,
    val username: String?,
    val votes: Int ,
    val length: Int,
    val locale: Locale?,
    val rating: Double,
    val date: Date ,
    val clipName: String ,
    val key: String
){
    val clipPath: String

    var progress: Double = 0.0

    init {
        var url = clipPath.replace("http://","https://")
        // For .../Media/123456xyz.mp3 this gives .../Media-x/123456/123456xyz.mp3; with fewer than
        // six characters after /Media/, substring throws.
        if (-1 != url.indexOf("/Media/")) {
            var end = url.substringAfter("/Media/")
            end = end.substring(0, 6)
            url = "${url.substringBefore("/Media/")}/Media-x/$end/${url.substringAfter("/Media/")}"
        }
        if (-1 != url.indexOf("/Media4/")) {
            var end = url.substringAfter("/Media4/")
            end = end.substring(0, 6)
            val prefixNumber = end.toIntOrNull()
            // A Media4 path is moved only when those six characters parse as a number below
            // 202105: "202104ab.m4a" is moved, while "202105ab.m4a" and non-numeric prefixes stay
            // where they are.
            if (prefixNumber != null && prefixNumber < 202105) {
                url = "${url.substringBefore("/Media4/")}/Media4-x/$end/${url.substringAfter("/Media4/")}"
            }
        }
        MyLog.d("devuser", "$clipPath -> $url")
        this.clipPath = url
    }

    fun getListenedTo(context: Context?) = TopListSettings.getListenedTo(context, key)
    fun getOwnRating(context: Context?) = TopListSettings.getRating(context, key)
    fun setListenedTo(context: Context?, listenedTo: Boolean) { TopListSettings.setListenedTo(context, key, listenedTo) }
    fun setOwnRating(context: Context?, rating: Int) { TopListSettings.setRating(context, key, rating) }

    override fun toString(): String {
        return "$clipPath;$username;$votes;$length;${locale!!.country};$rating;$date;$clipName;$key"
    }
}
