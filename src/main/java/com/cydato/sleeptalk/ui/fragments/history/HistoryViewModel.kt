/*
 * Holds the history list as LiveData and loads sessions from the repository in viewModelScope,
 * both at construction and on request. Each session is wrapped in a HistoryListItem whose flag
 * marks where a new display month starts, so the list can show month headers. The fragment
 * compares filter with the stored setting to decide when to reload.
 */
package com.cydato.sleeptalk.ui.fragments.history

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter
import com.cydato.sleeptalk.data.repositories.implementations.HistoryRepository
import com.cydato.sleeptalk.settings.Settings
import com.cydato.sleeptalk.ui.fragments.HistoryListItem
import kotlinx.coroutines.launch

class HistoryViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: HistoryRepository = HistoryRepository.getInstance(application)

    /**
     * The list starts empty, so observers get an empty list before the first load finishes.
     */
    private val _listItems: MutableLiveData<List<HistoryListItem>> = MutableLiveData(emptyList())
    val listItems: LiveData<List<HistoryListItem>> = _listItems

    var filter: Boolean = Settings.getInstance(application.baseContext).filter

    init {
        getAllSessions()
    }

    /**
     * A header is set whenever a session's month differs from the one before it; for example,
     * months Jan, Jan, Feb give true, false, true.
     */
    private fun playbackSessionToHistoryListItems(sessions: List<RecordingDbAdapter.PlaybackSession>): List<HistoryListItem> {
        val result = mutableListOf<HistoryListItem>()

        for (i in sessions.indices) {
            val prev = if (i > 0) sessions[i - 1] else null
            val shouldAddHeader = (prev == null) || (prev.getDisplayMonth() != sessions[i].getDisplayMonth())
            result.add(HistoryListItem(shouldAddHeader, sessions[i]))
        }
        return result
    }

    fun getAllSessions() {
        viewModelScope.launch {
            _listItems.postValue(
                playbackSessionToHistoryListItems(
                    repository.getAllSessions()
                )
            )
        }
    }

    fun removeItemFromList(removedItem: HistoryListItem) {

        // Drops every item with the same rowId; if no value has been set yet, null is posted.
        val pruned = _listItems.value?.filter { item ->

            if (item.playbackSession.rowId == removedItem.playbackSession.rowId) {
                // don't copy that item
                false
            } else true
        }

        _listItems.postValue(pruned)

    }

}
