/*
 * Looks up the views of one favorites_list_item row once, when the holder is created. Binding can
 * then set text, visibility and background without repeated lookups.
 */
package com.cydato.sleeptalk.ui.fragments

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydato.sleeptalk.R

class FavoritesViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * The area that receives the row's click listener and its highlight background.
     */
    val playArea: View = view.findViewById(R.id.clickarea)

    val dividerLayout: View = view.findViewById(R.id.divider_layout)
    val monthView: TextView = view.findViewById(R.id.divider_text)

    val nameView: TextView = view.findViewById(R.id.name)
    val dataView: TextView = view.findViewById(R.id.data)

    /**
     * FavoritesAdapter toggles these four icons on each bind.
     */
    val iconSpeech: ImageView = view.findViewById(R.id.classificationSpeech)
    val iconSnore: ImageView = view.findViewById(R.id.classificationSnore)
    val iconSpooky: ImageView = view.findViewById(R.id.classificationSpooky)
    val iconMisc: ImageView = view.findViewById(R.id.classificationMisc)
}
