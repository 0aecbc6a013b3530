/*
 * Shows the favorite recordings in a list with an embedded player, and turns database playback
 * items into list rows. The fragment keeps the selected row index, which ties the list, the
 * player's play, next and previous actions and its share, edit and delete buttons together. The
 * view model's list drives the rows: each emission replaces the adapter data and moves the
 * selection to the same clip by row id. The top-level functions build each row's header, display
 * name and date, time and duration text.
 */
package com.cydato.sleeptalk.ui.fragments

import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter
import java.text.SimpleDateFormat
import java.util.Locale
import android.app.AlertDialog
import android.content.DialogInterface
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.StrApplication
import com.cydato.sleeptalk.ui.fragments.player.PlayerView
import com.cydato.sleeptalk.ui.fragments.player.StrMediaPlayer
import com.cydato.sleeptalk.ui.fragments.player.StrMediaPlayerListener
import com.cydato.sleeptalk.utils.MyLog
import com.cydato.sleeptalk.utils.ShareHelper

class FavoriteFragment : Fragment() , ClickOnClip,
    StrMediaPlayerListener {

    private val favoriteViewModel: FavoriteViewModel by viewModels()
    private lateinit var mAdapter: FavoritesAdapter
    private val LOG_TAG = javaClass.simpleName
    /**
     * Index into mAdapter.data of the playing clip; -1 means none, so every getOrNull lookup below
     * returns null and the action does nothing.
     */
    private var selectedListItem = -1
    private lateinit var playerView: PlayerView
    private lateinit var strMediaPlayer: StrMediaPlayer

    /**
     * Ignores positions outside the list. Otherwise it starts playback and notifies both the newly
     * selected row and the previously selected one, so both are redrawn.
     */
    private fun setActiveClip(pos: Int) {
        mAdapter.data.getOrNull(pos)?.let { listItem ->
            val oldPos = selectedListItem
            strMediaPlayer.setClipName(listItem.playbackItem.name)
            strMediaPlayer.doPlay(listItem.playbackItem.filename)
            selectedListItem = pos
            mAdapter.mPosition = selectedListItem
            mAdapter.notifyItemChanged(selectedListItem)
            mAdapter.notifyItemChanged(oldPos)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created here rather than in onCreateView because it needs playerView, which onCreateView
        // assigns first. The fragment is passed both as the owner and as the listener for end,
        // next and previous events.
        strMediaPlayer = StrMediaPlayer(requireActivity(),this, playerView, enabledButtons = setOf(StrMediaPlayer.AvailableButtons.EDIT, StrMediaPlayer.AvailableButtons.SHARE, StrMediaPlayer.AvailableButtons.DELETE), listener = this)
    }

    override fun clickOnItem(pos: Int) {
        setActiveClip(pos)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.favorite_fragment, container, false)
        playerView = view.findViewById(R.id.audio_player)
        mAdapter =
            FavoritesAdapter(mutableListOf(), this, true, MediaMetadataRetriever())
        val recyclerViewFavorite = view.findViewById<RecyclerView>(R.id.list)
        recyclerViewFavorite.adapter = mAdapter
        recyclerViewFavorite.layoutManager = LinearLayoutManager(requireActivity())
        // A null animator turns off item animations, so the notifyItemChanged calls only redraw
        // the rows.
        recyclerViewFavorite.itemAnimator = null
        recyclerViewFavorite.setHasFixedSize(true)

        playerView.shareButton.setOnClickListener {
            mAdapter.data.getOrNull(selectedListItem)?.let { listItem ->
                ShareHelper.sharePlaybackItem(activity,requireActivity().application as StrApplication,listItem.playbackItem,true)
            }
        }

        playerView.deleteButton.setOnClickListener {
            mAdapter.data.getOrNull(selectedListItem)?.let { listItem ->

                val builder = AlertDialog.Builder(context)

                // Returns Unit so the lambda matches DialogInterface.OnClickListener. The removed
                // item reaches the list through the next observer emission.
                val positiveButtonClick = { dialog: DialogInterface, which: Int ->
                    favoriteViewModel.removeFavorite(
                        listItem.playbackItem,
                        requireActivity()
                    )
                    Unit
                }
                with(builder)
                {
                    setTitle(getString(R.string.remove))
                    setMessage(getString(R.string.remove) + " " + listItem.name + "?")
                    setPositiveButton(android.R.string.yes, DialogInterface.OnClickListener(function = positiveButtonClick))
                    setNegativeButton(android.R.string.no, null)
                    show()
                }
            }
        }

        playerView.editButton.setOnClickListener {
            mAdapter.data.getOrNull(selectedListItem)?.let { listItem ->
                val builder = AlertDialog.Builder(context)
                // Prefilled with the current display name. The positive button passes the text
                // exactly as typed, with no trimming or empty check.
                val input = EditText(context)
                builder.setTitle("Edit name")
                input.setText(listItem.name)
                builder.setView(input)

                val positiveButtonClick = { dialog: DialogInterface, which: Int ->
                    favoriteViewModel.renameFavorite(
                        listItem.playbackItem,
                        input.text.toString()
                    )
                    Unit
                }
                with(builder)
                {
                    this.setPositiveButton(
                        android.R.string.yes,
                        DialogInterface.OnClickListener(function = positiveButtonClick)
                    )
                    setNegativeButton(android.R.string.no, null)
                    show()
                }
            }
        }

        favoriteViewModel.favoriteListItems.observe(viewLifecycleOwner, {

            // The whole list is replaced on each emission. The selection follows its clip by row id,
            // and is cleared (-1) when the clip is no longer in the list.
            val selectedRowId = mAdapter.data.getOrNull(selectedListItem)?.playbackItem?.rowId
            mAdapter.data = it
            selectedListItem = it.indexOfFirst { item -> item.playbackItem.rowId == selectedRowId }
            mAdapter.mPosition = selectedListItem
            mAdapter.notifyDataSetChanged()

            MyLog.i(LOG_TAG, "observe ${it.size}")

            // With no items the placeholder text is shown; INVISIBLE hides it while keeping its
            // layout space.
            val emptyListTextView = requireView().findViewById<TextView>(R.id.no_favorites)
            if (mAdapter.data.size == 0) {
                emptyListTextView.visibility = View.VISIBLE
            } else {
                emptyListTextView.visibility = View.INVISIBLE
            }
        })

        return view
    }

    override fun onEndPlaying() {
        // Playback stops after the last clip instead of wrapping. For example, with 3 items and
        // index 2, 2 >= 2 stops. With an empty list and index -1, -1 >= -1 also stops.
        if (selectedListItem >= mAdapter.data.size - 1) {
            strMediaPlayer.stop()
        } else {
            onNext()
        }
    }

    override fun onNext() {
        // Wraps from the last clip to the first: with 3 items, index 2 goes to 0.
        val newPos = if (selectedListItem >= mAdapter.data.size - 1) {
            0
        } else {
            selectedListItem + 1
        }
        setActiveClip(newPos)
    }

    override fun onPrevious() {
        // Wraps from the first clip to the last: with 3 items, index 0 or -1 goes to 2.
        val newPos = if (selectedListItem < 1) {
            mAdapter.data.size - 1

        } else {
            selectedListItem - 1
        }
        setActiveClip(newPos)
    }

    override fun onStartPlaying() {
    }

    override fun onProgress(percent: Double) {
    }
}

/**
 * Formatters for the month header, weekday with day of month, and 24-hour start time. The default
 * locale is read once, when these top-level values are initialized.
 */
val patternMonth = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
val patternDay = SimpleDateFormat("EEEE dd", Locale.getDefault())
val patternStart = SimpleDateFormat("HH:mm", Locale.getDefault())

fun playbackItemToFavoriteListItem(isHeader: Boolean, name: String, playbackItem: RecordingDbAdapter.PlaybackItem, isFromPlayBack: Boolean = false) : FavoriteListItem {
    val header : String? = if(isHeader) patternMonth.format(playbackItem.dateStart.toDate()) else null

    // Set what text depending on isHeader
    //Time
    val startDate = patternDay.format(playbackItem.dateStart.toDate())
    val startTime= "at ${patternStart.format(playbackItem.dateStart.toDate())}"
    // Durations of a minute or more become "mm:ss min": 125000 ms gives 125000/1000/60 = 2 and 125
    // % 60 = 5, so "02:05 min". Shorter ones become whole seconds: 45000 ms gives "45 sec".
    var duration  = if (playbackItem.durationInMs >= (60 * 1000))  String.format("%02d:%02d min", playbackItem.durationInMs/1000/60, playbackItem.durationInMs/1000%60) else ""
    duration  = if (playbackItem.durationInMs < (60 * 1000)) String.format("%02d sec", playbackItem.durationInMs/1000) else duration

    // Rows built for playback show only the duration. Other rows show day, start time and duration
    // separated by " | ".
    val data = if (!isFromPlayBack) "$startDate | $startTime | $duration" else "$duration"

    return FavoriteListItem(0.0, header, name, data, playbackItem)
}


fun playbackItemsToFavoriteListItems(playbackItems: List<RecordingDbAdapter.PlaybackItem>, isFromPlayBack: Boolean = false) : List<FavoriteListItem> {
    val favoriteListItems = mutableListOf<FavoriteListItem>()

    // Names matching this pattern are replaced by "Clip" plus the item's 1-based position padded
    // to three digits. Index 0 gives "Clip 001" and index 11 gives "Clip 012", so the label
    // depends on the position in the input list.
    val recExp = Regex("[0-9]{4}(-[0-9]{2}){5}-[0-9]+.wav")
    playbackItems.forEachIndexed { index, playbackItem ->
        val name = if (recExp.matches(playbackItem.name)) "Clip ${(index + 1).toString().padStart(3, '0')}" else playbackItem.name

        var newMonth: Boolean
        val prevPlaybackItem: RecordingDbAdapter.PlaybackItem? = if (index > 0 ) playbackItems[index - 1] else null
        // A header is added for the first item and whenever the month or year differs from the
        // previous item. Only neighbours are compared, so a month that appears in two separate
        // runs gets two headers.
        newMonth = prevPlaybackItem == null || prevPlaybackItem.dateStart.monthOfYear() != playbackItem.dateStart.monthOfYear() || prevPlaybackItem.dateStart.year() != playbackItem.dateStart.year()
        favoriteListItems.add(playbackItemToFavoriteListItem(newMonth, name, playbackItem, isFromPlayBack))
    }
    return favoriteListItems
}
