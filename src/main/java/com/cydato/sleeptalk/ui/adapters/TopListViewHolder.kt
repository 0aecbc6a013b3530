/*
 * Holds the views of one top-list row. Each view is looked up by id once, when the holder is built
 * from the inflated item layout. Binding then sets these fields directly instead of searching the
 * view tree again.
 */
package com.cydato.sleeptalk.ui.adapters

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydato.sleeptalk.R

class TopListViewHolder : RecyclerView.ViewHolder {

    /**
     * The adapter hides this view and shows itemClip on every bind.
     */
    val loadingMore: View
    val itemClip: View
    val numberView: TextView
    val nameView: TextView
    val timeView: TextView
    val authorView: TextView
    val votes: TextView
    val votesLabel: TextView
    /**
     * The adapter sets the bar's max to 10000 and its value from the entry's progress on each
     * bind.
     */
    val progress: ProgressBar

    constructor(view:View) : super(view) {
        loadingMore = view.findViewById(R.id.item_loading_more)
        itemClip = view.findViewById(R.id.item_clip)
        numberView = view.findViewById(R.id.number)
        nameView = view.findViewById(R.id.name)
        timeView = view.findViewById(R.id.time)
        authorView = view.findViewById(R.id.author)
        votes = view.findViewById(R.id.votes)
        votesLabel = view.findViewById(R.id.voteLabel)
        progress = view.findViewById(R.id.progress)
    }

}
