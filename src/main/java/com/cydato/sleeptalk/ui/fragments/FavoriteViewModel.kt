/*
 * Turns the repository's favorites flow into LiveData and maps each emitted list of clips to
 * favorites row items. asLiveData collects the flow only while the LiveData has an active
 * observer, so the mapping runs once per emission during that time.
 */
package com.cydato.sleeptalk.ui.fragments

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter
import com.cydato.sleeptalk.ui.viewmodels.SessionViewModel
import com.cydato.sleeptalk.utils.MyLog

class FavoriteViewModel(application: Application) : SessionViewModel(application) {
    private val LOG_TAG = this.javaClass.simpleName

    /** The clip a FavoriteDialog was shown with, kept for the dialog the framework re-creates. */
    var playbackItem: RecordingDbAdapter.PlaybackItem? = null

    private val playbackItems = repository.favoritesFlow.asLiveData()

    val favoriteListItems: LiveData<List<FavoriteListItem>> = playbackItems.map {
        MyLog.i(LOG_TAG, "playbackItemsTofavoriteListItems")
        playbackItemsToFavoriteListItems(it)
    }

}
