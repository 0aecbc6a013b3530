/*
 * Maps a playback item from the recording database adapter to its name, returned as a
 * CharSequence.
 */
package com.cydato.sleeptalk.ui.fragments

import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter.PlaybackItem

internal object ItemNameSelector : kotlin.jvm.functions.Function1<PlaybackItem, CharSequence> {
    override operator fun invoke(item: PlaybackItem): CharSequence {
        return item.name
    }

}
