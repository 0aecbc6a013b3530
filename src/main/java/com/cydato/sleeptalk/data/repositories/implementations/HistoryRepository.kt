/*
 * Exposes recording sessions and favorites from the local recording database as coroutine flows,
 * and runs favorite edits as background jobs. Two integer StateFlows act as refresh triggers. Each
 * favorite edit increments the favorites counter, which makes favoritesFlow query the database
 * again and emit a new list. Queries run on the IO dispatcher, and session and item queries read
 * the current filter from Settings when they run. A single shared instance comes from getInstance.
 */
package com.cydato.sleeptalk.data.repositories.implementations

import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter
import com.cydato.sleeptalk.settings.Settings
import com.cydato.sleeptalk.utils.MyLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import timber.log.Timber

class HistoryRepository(private val application: Application) {
    companion object {
        @Volatile
        private var instance: HistoryRepository? = null

        fun getInstance(application: Application): HistoryRepository {
            // This is double-checked locking. The volatile read skips the lock once an instance
            // exists, and the second check inside synchronized stops two threads from both
            // constructing one.
            return instance ?: synchronized(this) {
                instance ?: HistoryRepository(application).also { instance = it }
            }
        }
    }

    private val LOG_TAG = this::class.java.simpleName
    private val historyUpdater = MutableStateFlow(0)
    private val favoritesUpdater = MutableStateFlow(0)

    // Flow for all history sessions - emits a new value only when the 'historyUpdater' StateFlow emits a change.
    val historyFlow: Flow<List<RecordingDbAdapter.PlaybackSession>> = flow {
            // A StateFlow replays its current value to each new collector, so every collector
            // receives one query result straight away.
            historyUpdater.collect {
            val dbAdapter = RecordingDbAdapter(application).open()
            val sessions = dbAdapter.getAllSessions(Settings.getInstance(application).filter)
            emit(sessions)
        }
    }
        .flowOn(Dispatchers.IO)
        .conflate()

    // Flow for favorites - re-queried whenever 'favoritesUpdater' changes.
    val favoritesFlow: Flow<List<RecordingDbAdapter.PlaybackItem>> = flow {
        // Each change to favoritesUpdater runs getFavorites again. Because of conflate, a slow
        // collector sees only the latest list.
        favoritesUpdater.collect {
            val favorites = RecordingDbAdapter(application).open().getFavorites()
            emit(favorites)
        }
    }
        .flowOn(Dispatchers.IO)
        .conflate()

    private fun updateFavoritesFromDb() {
        MyLog.i(LOG_TAG, "updateFavoritesFromDb")
        // Incrementing changes the value, for example from 0 to 1, and that change is what
        // triggers a new emission. StateFlow ignores an assignment of an equal value.
        favoritesUpdater.value++
    }
    fun getPlaybackSession(directory: String): Flow<RecordingDbAdapter.PlaybackSession> {
        return flow {
            // If getSession returns null, the flow completes without emitting anything.
            RecordingDbAdapter(application).open().getSession(directory, Settings.getInstance(application).filter)?.let { emit(it)}

        }.flowOn(Dispatchers.IO).conflate()
    }

    fun getPlaybackItems(directory: String): Flow<List<RecordingDbAdapter.PlaybackItem>> {
        return flow {
            emit(RecordingDbAdapter(application).open().getPlaybackItems(directory, Settings.getInstance(application).filter))


        }.flowOn(Dispatchers.IO).conflate()
    }

    private suspend fun makeFavoriteInternal(item: RecordingDbAdapter.PlaybackItem, name: String) {
        withContext(Dispatchers.IO) {
            // This opens the adapter with true as a second argument, unlike the read paths, which
            // call open(). The favorites refresh is triggered only after the write and close have
            // finished.
            val dbAdapter = RecordingDbAdapter(application, true)
            dbAdapter.makeFavorite(item, name)
            dbAdapter.close()
            updateFavoritesFromDb()
        }
    }

    /**
     * Unlike the flows, this runs the query on the calling thread and blocks until the list is
     * returned.
     */
    fun getAllSessions() : List<RecordingDbAdapter.PlaybackSession> {
        val dbAdapter = RecordingDbAdapter(application).open()
        val list = dbAdapter.getAllSessions(Settings.getInstance(application).filter)
        Timber.d("list size: ${list.size}")
        return list
    }

    fun makeFavorite(item: RecordingDbAdapter.PlaybackItem, name: String): Job {
        // Each call creates its own scope with a fresh Job, so the returned Job is the only handle
        // for waiting on or cancelling the edit.
        return CoroutineScope(Job() + Dispatchers.IO).launch {
            makeFavoriteInternal(item, name)
        }
    }

    fun removeFavorite(item: RecordingDbAdapter.PlaybackItem, activity: FragmentActivity): Job {
        return CoroutineScope(Job() + Dispatchers.IO).launch {
            removeFavoriteInternal(item, activity)
        }
    }

    fun renameFavorite(item: RecordingDbAdapter.PlaybackItem, name: String): Job {
        return CoroutineScope(Job() + Dispatchers.IO).launch {
            renameFavoriteInternal(item,name)
        }
    }

    private suspend fun renameFavoriteInternal(item: RecordingDbAdapter.PlaybackItem, name: String){
        withContext(Dispatchers.IO) {
            val dbAdapter = RecordingDbAdapter(application, true)
            dbAdapter.updatePlaybackItemName(item, name)
            dbAdapter.close()
            updateFavoritesFromDb()
        }
    }

    private suspend fun removeFavoriteInternal(item: RecordingDbAdapter.PlaybackItem, activity: FragmentActivity) {
        withContext(Dispatchers.IO) {
            val dbAdapter = RecordingDbAdapter(application, true)
            dbAdapter.removeFavorite(item, activity)
            dbAdapter.close()
            updateFavoritesFromDb()
        }
    }
}
