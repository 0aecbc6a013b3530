/*
 * Callback through which the top list reports a tapped row with its index and entry.
 */
package com.cydato.sleeptalk.ui.adapters

import com.cydato.sleeptalk.backend.TopListEntry

interface TopListAdapterListener {
    fun onClickPlay(listIndex: Int, entry: TopListEntry)
}
