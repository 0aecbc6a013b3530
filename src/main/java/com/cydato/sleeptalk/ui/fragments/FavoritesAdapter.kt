/*
 * Binds favorite or clip rows into favorites_list_item views for a RecyclerView. Each bind sets
 * the optional month divider, the title, a detail line, the highlight of the row at mPosition, the
 * classification icons and a click handler that reports the row index to listener. When
 * isFromFavorites is false, the detail line shows the clip length read through the shared
 * MediaMetadataRetriever. Callers change data and mPosition directly and must then notify the
 * adapter for rows to rebind.
 */
package com.cydato.sleeptalk.ui.fragments

import android.media.MediaMetadataRetriever
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cydato.sleeptalk.R
import timber.log.Timber

class FavoritesAdapter(
    var data: List<FavoriteListItem>,
    private val listener: ClickOnClip,
    private val header: Boolean,
    private val mediaMetadataRetriever: MediaMetadataRetriever,
    private val isFromFavorites: Boolean = true
)
    : RecyclerView.Adapter<FavoritesViewHolder>() {

    private val LOG_TAG = this.javaClass.simpleName
    /**
     * Index of the highlighted row; -1 matches no position, so no row is darkened.
     */
    var mPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoritesViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.favorites_list_item, parent, false)

        return FavoritesViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }


    override fun onBindViewHolder(holder: FavoritesViewHolder, position: Int) {
        Timber.d("curr pos: $mPosition")
        val item = data[position]
        // A divider needs both a header on the item and the adapter-wide header flag. Otherwise it
        // is hidden, which also clears a divider left over in a recycled view.
        if (item.header != null && header) {
            holder.dividerLayout.visibility = View.VISIBLE

            holder.monthView.text = item.header.capitalize()
        } else {
            holder.dividerLayout.visibility = View.GONE
        }

        // This local shadows the data list. It starts as the item's stored text and is kept if the
        // duration lookup throws or returns no value.
        var data = item.data

        // Case clip instead of favorites
        Timber.d("is from favorites: $isFromFavorites")
        if (!isFromFavorites) {
            try {
                Timber.d("Get metadata from file")
                // The single retriever is reused for every row and is pointed at each clip's file
                // in turn.
                mediaMetadataRetriever.setDataSource(item.playbackItem.filename)

                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.let {
                    val durationInMs = it.toInt()
                    // Under a minute shows whole seconds, otherwise minutes and seconds: 45300 ms
                    // gives "45 sec", and 125000 ms gives "02:05 min".
                    val duration = if (durationInMs < (60 * 1000)) {
                        String.format("%02d sec", durationInMs / 1000)
                    } else {
                        String.format("%02d:%02d min", durationInMs / 1000 / 60, durationInMs / 1000 % 60)
                    }
                    data = duration
                }
            } catch (ex: Exception) {
                Timber.e("Error")
            }
        }

        holder.dataView.text = data
        holder.nameView.text = item.name

        val context = holder.itemView.context
        if (context != null) {
            // Mark selected item with darker color
            val color = if (position == mPosition) R.color.transp_dark else R.color.listitem_background
            holder.playArea.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    color
                )
            )
        }

        // Set what classification icon to show; a clip without classifications shows none, also in
        // a recycled row.
        item.playbackItem.classifications?.let {
            setLabelIcons(it, holder)
        } ?: listOf(holder.iconSpeech, holder.iconSpooky, holder.iconSnore, holder.iconMisc).forEach { it.visibility = View.GONE }

        //Set button click listeners
        holder.playArea.setOnClickListener {
            // The index is captured at bind time, so the listener receives the position this row
            // had when it was last bound.
            listener.clickOnItem(position)
        }
    }

    /**
     * Parses classifications as a JSON array of strings, hides all four icons, then shows one icon
     * for each known label. Other labels are ignored, so ["Speech","Cough"] shows only the speech
     * icon, while [] or ["Cough"] shows misc.
     */
    private fun setLabelIcons(classifications: String, holder: FavoritesViewHolder) {
        var anyKnownLabel = false

        val labels = Gson().fromJson(classifications, List::class.java) as List<String>

        // All icons are reset first because the holder may still show the icons of a previously
        // bound clip.
        holder.iconSpeech.visibility = View.GONE
        holder.iconSpooky.visibility = View.GONE
        holder.iconSnore.visibility = View.GONE
        holder.iconMisc.visibility = View.GONE

        // Show the misc icon only when none of the known labels is present
        labels.forEach {
            when (it) {
                "Speech" -> {
                    anyKnownLabel = true
                    holder.iconSpeech.visibility = View.VISIBLE
                }
                "Spooky" -> {
                    anyKnownLabel = true
                    holder.iconSpooky.visibility = View.VISIBLE
                }
                "Snoring" -> {
                    anyKnownLabel = true
                    holder.iconSnore.visibility = View.VISIBLE
                }
            }
        }
        if (!anyKnownLabel) holder.iconMisc.visibility = View.VISIBLE

    }

}
