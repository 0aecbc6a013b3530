/*
 * Triggers paging for a RecyclerView: each scroll reads the child count, total item count and
 * first visible position, and calls loadMore once the unseen items fall within the threshold. A
 * loading flag blocks repeat calls until the item count grows past the count recorded at the last
 * load.
 */
package com.cydato.sleeptalk.ui.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LoadMoreScrollListener<T : RecyclerView.ViewHolder>(val layoutManager: LinearLayoutManager, val adapter: RecyclerView.Adapter<T>, val loadMore: () -> Unit) : RecyclerView.OnScrollListener() {

    var visibleItemCount = 0
    var totalItemCount = 0
    var firstVisibleItem = 0
    /**
     * Starts true with previousTotal at 0, so the first non-empty list clears it before any load
     * can fire.
     */
    var loading = true
    var previousTotal = 0
    val visibleThreshold = 10

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        visibleItemCount = recyclerView.childCount
        totalItemCount = layoutManager.itemCount
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false
                previousTotal = totalItemCount
            }
        }
        // With 50 items, 8 children and first visible 32, 42 <= 42 fires a load.
        if (!loading && totalItemCount - visibleItemCount
                <= firstVisibleItem + visibleThreshold) {
            // End has been reached

            loading = true
            loadMore()
        }
    }

}
