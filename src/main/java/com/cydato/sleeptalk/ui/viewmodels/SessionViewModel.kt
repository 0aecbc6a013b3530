/*
 * Routes favorite actions on a playback item to the shared HistoryRepository and opens the dialog
 * that starts the favorite flow. The class is open and its repository internal, so subclasses and
 * code in the same module can reach it.
 */
package com.cydato.sleeptalk.ui.viewmodels

import android.app.Application

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel

import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter
import com.cydato.sleeptalk.data.repositories.implementations.HistoryRepository
import com.cydato.sleeptalk.ui.dialogs.FavoriteDialog

open class SessionViewModel(application: Application) : AndroidViewModel(
    application) {
    internal val repository: HistoryRepository = HistoryRepository.getInstance(application)

    fun makeFavorite(item: RecordingDbAdapter.PlaybackItem, name: String) {
        repository.makeFavorite(item, name)
    }

    /**
     * Unlike the other two actions, removal also needs the activity, which is handed to the
     * repository.
     */
    fun removeFavorite(item: RecordingDbAdapter.PlaybackItem, activity: FragmentActivity) {
        repository.removeFavorite(item, activity)
    }

    fun renameFavorite(item: RecordingDbAdapter.PlaybackItem, name: String) {
        repository.renameFavorite(item, name)
    }

    /**
     * Only shows a FavoriteDialog for the item, in a Holo dialog theme without action bar, tagged
     * "favorite" in the activity's fragment manager; no repository method is called here.
     */
    fun makeFavoriteFlow(item: RecordingDbAdapter.PlaybackItem, activity: FragmentActivity) {
        val dialog = FavoriteDialog(item)
        dialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog_NoActionBar)
        dialog.show(activity.supportFragmentManager, "favorite")
    }
}
