/*
 * Shared state that links a history click to the playback result.
 */
@file:JvmName("HistoryFragmentKt")

package com.cydato.sleeptalk.ui.fragments.history

import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter

lateinit var latestActivated: RecordingDbAdapter.PlaybackSession
var latestPosition: Int = -1
