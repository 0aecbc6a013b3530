/*
 * Scrolls a RecyclerView quickly to a target and stops with that item's top aligned to the list's
 * top.
 */
package com.cydato.sleeptalk.ui.fragments

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

internal class ClipSmoothScroller(context: Context) : LinearSmoothScroller(context) {

    // milliseconds needed to scroll one inch
    private val millisecondsPerInch: Float = 10.toFloat()

    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
        // Example: at 420 dpi, 10 / 420 is about 0.024 ms per pixel; null metrics throw.
        return millisecondsPerInch / displayMetrics!!.densityDpi
    }
}
