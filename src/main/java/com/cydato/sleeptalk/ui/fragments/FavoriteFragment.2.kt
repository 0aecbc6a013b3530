package com.cydato.sleeptalk.ui.fragments

import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * These formatters are shared top-level instances; SimpleDateFormat is not thread-safe, so they
 * should only be used from one thread, and they take the device locale at first use.
 */
val patternMonth = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
val patternDay = SimpleDateFormat("EEEE dd", Locale.getDefault())
val patternStart = SimpleDateFormat("HH:mm", Locale.getDefault())

/**
 * Builds one row; the month header text is set only when isHeader is true, otherwise null so the
 * adapter hides the divider.
 */
fun playbackItemToFavoriteListItem(isHeader: Boolean, name: String, playbackItem: RecordingDbAdapter.PlaybackItem, isFromPlayBack: Boolean = false) : FavoriteListItem {
    val header : String? = if(isHeader) patternMonth.format(playbackItem.dateStart.toDate()) else null

    // Set what text depending on isHeader
    //Time
    val startDate = patternDay.format(playbackItem.dateStart.toDate())
    val startTime= "at ${patternStart.format(playbackItem.dateStart.toDate())}"
    // Durations of a minute or more show as minutes and seconds, e.g. 125000 ms gives "02:05 min";
    // shorter ones fall through to seconds below.
    var duration  = if (playbackItem.durationInMs >= (60 * 1000))  String.format("%02d:%02d min", playbackItem.durationInMs/1000/60, playbackItem.durationInMs/1000%60) else ""
    // Under a minute shows whole seconds, e.g. 4500 ms gives "04 sec".
    duration  = if (playbackItem.durationInMs < (60 * 1000)) String.format("%02d sec", playbackItem.durationInMs/1000) else duration

    // From playback only the duration is shown; otherwise the row reads like "Monday 03 | at 23:15
    // | 02:05 min".
    val data = if (!isFromPlayBack) "$startDate | $startTime | $duration" else "$duration"

    return FavoriteListItem(0.0, header, name, data, playbackItem)
}


/**
 * Input order matters: a month header is added whenever the month or year differs from the
 * previous item, so the list should already be sorted by date.
 */
fun playbackItemsToFavoriteListItems(it: List<RecordingDbAdapter.PlaybackItem>, isFromPlayBack: Boolean = false) : List<FavoriteListItem> {
    val favoriteListItems = mutableListOf<FavoriteListItem>()

    // Names matching the generated file pattern are replaced by a numbered label, e.g. the fifth
    // item becomes "Clip 005".
    val recExp = Regex("[0-9]{4}(-[0-9]{2}){5}-[0-9]+.wav")
    it.forEachIndexed { index, playbackItem ->
        val name = if (recExp.matches(playbackItem.name)) "Clip ${(index + 1).toString().padStart(3, '0')}" else playbackItem.name

        var newMonth: Boolean
        val prevPlaybackItem: RecordingDbAdapter.PlaybackItem? = if (index > 0 ) it[index - 1] else null
        // The year is compared too, so the same month in different years still starts a new
        // header.
        newMonth = prevPlaybackItem == null || prevPlaybackItem.dateStart.monthOfYear() != playbackItem.dateStart.monthOfYear() || prevPlaybackItem.dateStart.year() != playbackItem.dateStart.year()
        favoriteListItems.add(playbackItemToFavoriteListItem(newMonth, name, playbackItem, isFromPlayBack))
    }
    return favoriteListItems
}
