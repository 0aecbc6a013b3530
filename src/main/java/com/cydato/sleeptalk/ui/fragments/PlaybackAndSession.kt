/*
 * Pairs a session with its playback items; either may be null, such as before its source first
 * emits.
 */
package com.cydato.sleeptalk.ui.fragments

import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter.PlaybackItem
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter.PlaybackSession

data class PlaybackAndSession (val session: PlaybackSession?,
    val playbackItems: List<PlaybackItem>?
)
