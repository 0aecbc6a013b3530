/*
 * Loads the session and items for one recording directory from the repository and merges both
 * streams into a single observable pair. Each update from either source builds a new pair that
 * keeps the latest value from the other side. As a result, the session and the items update
 * independently.
 */
package com.cydato.sleeptalk.ui.fragments

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.asLiveData
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter.PlaybackItem
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter.PlaybackSession
import com.cydato.sleeptalk.ui.viewmodels.SessionViewModel
import timber.log.Timber

class PlaybackViewModel(application: Application, directory: String) : SessionViewModel(application) {
    // Combines the session and its items; exposed as LiveData so observers only get updates while active
    val playbackAndSession = MediatorLiveData<PlaybackAndSession>()
    var currentLabel: String = "all"

    init {
        // Both flows become LiveData, so they are only collected while the mediator has active
        // observers.
        val session = repository.getPlaybackSession(directory).asLiveData()
        val items = repository.getPlaybackItems(directory).asLiveData()

        // Until items arrive, the pair carries a null item list; if items come first, the session
        // side is null instead.
        playbackAndSession.addSource(session) { playbackSession: PlaybackSession? ->
            playbackAndSession.value =
                    PlaybackAndSession(playbackSession,
                        playbackAndSession.value?.playbackItems
                    )
        }
        playbackAndSession.addSource(items) { playbackItems: List<PlaybackItem> ->
            Timber.d("items: " + playbackItems.firstOrNull()?.classifications)
            playbackAndSession.value =
                PlaybackAndSession(
                    playbackAndSession.value?.session,
                    playbackItems
                )
        }
    }

}
