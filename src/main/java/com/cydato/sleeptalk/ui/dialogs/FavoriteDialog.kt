package com.cydato.sleeptalk.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter
import com.cydato.sleeptalk.ui.fragments.FavoriteViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class FavoriteDialog(val playbackItem: RecordingDbAdapter.PlaybackItem? = null) : Hilt_FavoriteDialog() {
    private val favoriteViewModel: FavoriteViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Re-created by the framework (e.g. on rotation) the dialog gets no item; its view model kept
        // the one it was shown with. After a process restore there is none, and the dialog closes.
        val item = playbackItem?.also { favoriteViewModel.playbackItem = it } ?: favoriteViewModel.playbackItem
        if (item == null) {
            dismiss()
            return null
        }
        val view: View = inflater.inflate(R.layout.favorite_dialog, container, false)
        //INFO button to make a favorite
        val favoriteButton: Button = view.findViewById(R.id.favoriteButton)
        favoriteButton.setOnClickListener {
            val comment: EditText = view.findViewById(R.id.editTextComment)
            // An empty comment is passed as an empty string; it is not rejected.
            val commentText: String = comment.text.toString()

            favoriteViewModel.makeFavorite(item, commentText)
            // Dismissal happens right after the request, without waiting for its result.
            dismiss()
        }
        //INFO sets the cancel button to cancel out of the dialog
        val cancelButton: Button = view.findViewById(R.id.cancelButton)
        cancelButton.setOnClickListener {
            dismiss()
        }
        return view
    }
}
