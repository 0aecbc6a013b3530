/*
 * Shows top-list entries in a RecyclerView, fed by a LiveData that the constructor observes for
 * the owner's lifecycle. Each emission replaces the whole list. A reset emission redraws every
 * row; any other emission is treated as items appended after the old ones. Binding fills one row
 * per entry and passes row taps to the listener together with the position and entry.
 */
package com.cydato.sleeptalk.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.backend.TopListEntry
import com.cydato.sleeptalk.ui.fragments.TopListItems
import com.cydato.sleeptalk.utils.MyLog
import java.text.SimpleDateFormat
import kotlin.math.roundToInt
import timber.log.Timber

class TopListAdapter: RecyclerView.Adapter<TopListViewHolder> {
    private val LOG_TAG = this::class.java.simpleName
    private val context: Context
    /**
     * Starts empty, so the row count is zero until the first emission arrives.
     */
    private var mList: List<TopListEntry> = emptyList()
    private val mDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    private val mTopListAdapterListener: TopListAdapterListener
    private val mInflater: LayoutInflater

    constructor(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        topListItems: LiveData<TopListItems>,
        mTopListAdapterListener: TopListAdapterListener
    ) {
        this.context = context
        this.mTopListAdapterListener = mTopListAdapterListener
        mInflater = LayoutInflater.from(context)
        topListItems.observe(lifecycleOwner, Observer {
            val oldSize = mList.size
            mList = it.items
            MyLog.d(LOG_TAG, "received "+mList.size+" items")
            // A non-reset update assumes the new list begins with the old items. For example,
            // growing from 20 to 30 items inserts 10 rows starting at index 20.
            if(it.isReset) {
                notifyDataSetChanged()
            }
            else {
                MyLog.d(LOG_TAG, "notifyItemRangeInserted "+oldSize+"  "+(mList.size-oldSize))
                notifyItemRangeInserted(oldSize, mList.size-oldSize)
            }
        })
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(viewHolder: TopListViewHolder, position: Int) {
        val entry = mList[position]
        Timber.d("Entry: "+entry.date)
        // Holders are recycled, so the loading-more view and the clip view are reset on every
        // bind.
        viewHolder.loadingMore.visibility  = View.GONE
        viewHolder.itemClip.visibility = View.VISIBLE
        // The rank is one-based, so position 0 shows "1.".
        viewHolder.numberView.text = "${position + 1}."
        viewHolder.nameView.text = entry.clipName
        // INVISIBLE rather than GONE keeps the row's layout the same whether or not the bar shows.
        viewHolder.progress.visibility = if (entry.progress > 0) View.VISIBLE else View.INVISIBLE
        viewHolder.progress.progress = 0
        viewHolder.progress.max = 10000
        var timeTxt: String = mDateFormat.format(entry.date)
        // A negative length drops the duration, leaving only the date.
        if (entry.length >= 0)
            timeTxt += " | " + entry.length + " sec"

        viewHolder.timeView.text = timeTxt
        viewHolder.authorView.text = "By: ${entry.username} |"
        // The lambda captures this bind's position and entry, so a tap reports the values from the
        // holder's latest bind.
        viewHolder.itemClip.setOnClickListener { v -> mTopListAdapterListener.onClickPlay(position, entry) }
        // Scales the fraction to the max of 10000 set above. For example, a progress of 0.25 gives
        // 2500.
        viewHolder.progress.progress = (entry.progress * 10000).roundToInt()
        viewHolder.votes.text = "${entry.votes} "
        viewHolder.votesLabel.text = viewHolder.votesLabel.text.toString().capitalize()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopListViewHolder {
        val view: View = LayoutInflater.from(this.context).inflate(
            R.layout.top_list_list_item,
            parent, false
        )
        return TopListViewHolder(view)
    }
}
