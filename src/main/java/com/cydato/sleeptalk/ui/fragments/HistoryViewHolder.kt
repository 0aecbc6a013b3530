/*
 * Holds the views of one history row, looked up once when the holder is built, so binding code
 * reads them through getters without searching the view tree again.
 */
package com.cydato.sleeptalk.ui.fragments

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydato.sleeptalk.R

class HistoryViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Each lookup is cast to a concrete type, so a row layout that lacks one of these ids or uses
     * another view type fails here.
     */
    private val _sessionText = view.findViewById<View>(R.id.item_date) as TextView
    val sessionText: TextView
        get() = _sessionText
    private val _sessionInfo = view.findViewById<View>(R.id.item_info) as TextView
    val sessionInfo: TextView
        get() = _sessionInfo
    private val _divider = view.findViewById<View>(R.id.divider_layout) as LinearLayout
    val dividerLayout: LinearLayout
        get() = _divider
    private val _dividerText = view.findViewById<View>(R.id.divider_text) as TextView
    val dividerText: TextView
        get() = _dividerText
    private val _clickArea = view.findViewById<View>(R.id.clickArea) as LinearLayout
    val clickArea: LinearLayout
        get() = _clickArea
}
