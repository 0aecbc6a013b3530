/*
 * Query settings for a top list: an optional country, a time filter, a sort order and a paging
 * offset.
 */
package com.cydato.sleeptalk.ui.fragments

import com.cydato.sleeptalk.backend.TopListApi

data class TopListArguments(
    val country: String?,
    val timeFilter: TopListApi.TimeFilter,
    val order: TopListApi.Order,
    val offset: Int
)
