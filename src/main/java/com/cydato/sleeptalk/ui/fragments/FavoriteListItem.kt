/*
 * Holds one favorites row: optional header, title, detail text, playback progress and its clip.
 */
package com.cydato.sleeptalk.ui.fragments

import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter

class FavoriteListItem(var playTimeInPercent: Double, val header: String?, val name: String, val data: String, val playbackItem: RecordingDbAdapter.PlaybackItem)
