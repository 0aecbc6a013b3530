/*
 * Binds recording sessions into history_list_item rows. Each row gets a month divider, the
 * session's display time, a summary of active hours, recorded length and clip count, and a click
 * handler that passes the session and row index to listener.
 */
package com.cydato.sleeptalk.ui.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cydato.sleeptalk.R
import timber.log.Timber

class HistoryAdapter(var data: List<HistoryListItem>, private val listener: ClickOnHistoryItem) : RecyclerView.Adapter<HistoryViewHolder>() {
    private val LOG_TAG = this.javaClass.simpleName

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.history_list_item, parent, false)

        return HistoryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        Timber.d("onBindViewHolder")
        val item = data[position]

        val session = item.playbackSession
        val previousItem = if (position > 0) data[position - 1] else null
        // The first row always gets a divider. Later rows get one only when their display month
        // differs from the previous row's, so the sessions of one month group under a single
        // heading.
        val newMonth =  !(previousItem != null && previousItem.playbackSession.getDisplayMonth() == item.playbackSession.getDisplayMonth())

        // Together the two steps pick one format: 90000 ms gives "01:30 min", and 30000 ms gives
        // "30 sec".
        var duration  = if (session.recordedDurationInMs >= (60 * 1000))  String.format("%02d:%02d min", session.recordedDurationInMs/1000/60, session.recordedDurationInMs/1000%60) else ""
        duration  = if (session.recordedDurationInMs < (60 * 1000)) String.format("%02d sec", session.recordedDurationInMs/1000) else duration

        //Build ui
        holder.dividerText.text = session.getDisplayMonth().capitalize()
        holder.dividerLayout.visibility = if (newMonth) View.VISIBLE else View.GONE
        // Shows the end time and falls back to the start when no end is set. If both are missing,
        // the text is null.
        holder.sessionText.text = (session.displayEnd ?: session.displayStart)?.capitalize()
        holder.sessionInfo.text = "Active: ${session.duration}h | Rec. $duration | ${session.noOfRecordings} clips"

        //Setup listener
        holder.clickArea.setOnClickListener {
            listener.onClickOnHistoryItem(session, position)
        }
    }

}
