/*
 * Top-list entries with flags marking a list reset and the loading state.
 */
package com.cydato.sleeptalk.ui.fragments

import com.cydato.sleeptalk.backend.TopListEntry

data class TopListItems (
    val items: List<TopListEntry>,
    val isReset: Boolean,
    val isLoading: Boolean
)
