/*
 * Pairs one recorded session with a flag marking its row as a header.
 */
package com.cydato.sleeptalk.ui.fragments

import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter

class HistoryListItem(val isHeader: Boolean, val playbackSession: RecordingDbAdapter.PlaybackSession)
