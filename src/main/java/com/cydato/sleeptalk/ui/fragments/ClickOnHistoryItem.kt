/*
 * Callback contract reporting a chosen playback session with its list position.
 */
package com.cydato.sleeptalk.ui.fragments

import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter

interface ClickOnHistoryItem {
    fun onClickOnHistoryItem(session: RecordingDbAdapter.PlaybackSession, position: Int)
}
