/*
 * Draws one bar of a playback chart as a FrameLayout whose height grows with the summed durations
 * of its recordings, scaled against the longest bar and the parent height given through
 * setLongestPillar and setMaxHeight. An ImageView inside the bar marks where the active recording
 * falls: setActive measures its offset and length from the durations, and animateSection moves and
 * resizes it. Callers add recordings, set the longest length and maximum height, then call
 * updateView; until then calculateHeight has no scale to work with. Tapping the bar passes its
 * first recording to the playback fragment.
 */
package com.cydato.sleeptalk.ui.custom

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter
import com.cydato.sleeptalk.ui.fragments.PlaybackFragment

class Pillar(private val pillarContext: Context, private val playbackFragment: PlaybackFragment) {


    private var parentHeight: Int = 0
    private var longestPillarLength: Int = 0
    val recordings = ArrayList<RecordingDbAdapter.PlaybackItem>()
    val layout: FrameLayout
    val section: ImageView
    private var wasActive = false

    init {
        val scale: Float = pillarContext.resources.displayMetrics.density
        layout = FrameLayout(pillarContext)

        section = ImageView(layout.context)

        /* Defines pillar layout properties */
        val width: Int = (9 * scale + 0.5f).toInt()
        // The recordings list is still empty here, so this evaluates to 16 px whatever the
        // density; updateView later replaces the height.
        val height: Int = (getTotalLength() * scale + 16f + 0.5f).toInt()
        val pillarParams = FrameLayout.LayoutParams(width, height)
        val sideMargin = (1 * scale + 0.5f).toInt()
        pillarParams.setMargins(sideMargin, 0, sideMargin, 0)
        layout.layoutParams = pillarParams

        /* Defines pillar layout background */
        layout.background = ContextCompat.getDrawable(pillarContext, R.drawable.pillar_blue)

        /* Defines pillar touch behaviour */
        layout.setOnClickListener { v ->
            Log.d("I", "Clicky")
            // Indexing at 0 selects the recording stored first, so every tap on a bar picks the
            // same item.
            playbackFragment.setActivePlaybackItem(recordings[0])
        }

        /* Defines section layout properties */
        val sectionWidth: Int = (9 * scale + 0.5f).toInt()
        val sectionHeight: Int = (8 * scale + 0.5f).toInt()
        val sectionParams = LinearLayout.LayoutParams(sectionWidth, sectionHeight)
        section.layoutParams = sectionParams

        /* Defines section layout background */
        section.background = ContextCompat.getDrawable(pillarContext, R.drawable.pillar_active)
        section.visibility = View.INVISIBLE

        // The LinearLayout params set above are converted by addView into the FrameLayout type,
        // which is what the casts in setActive and animateSection rely on.
        layout.addView(section)
    }

    fun setLongestPillar(longest: Int) {
        longestPillarLength = longest
    }

    fun setMaxHeight(max: Int) {
        parentHeight = max
    }

    /**
     * The section's top margin counts from the top, so recordings stack upward from the bottom.
     * Example: clips of 10000, 20000 and 30000 ms in a 300 px pillar, with the second active, give
     * lengthBeforeClip 10000, offset ratio (60000 − 30000) / 60000 = 0.5 and active ratio 1/3, so
     * margin 150 px and height 100 px.
     */
    fun setActive(active: Boolean, playbackItem: RecordingDbAdapter.PlaybackItem? = null){
        if (active){
            val sectionParams = (section.layoutParams as FrameLayout.LayoutParams)
            val pillarTotalLength = getTotalLength().toFloat()

            // The non-null assertion makes playbackItem required whenever active is true.
            val activeSectionRatio = playbackItem!!.durationInMs.toInt().toFloat()  / pillarTotalLength
            val lengthBeforeClip = getLengthBeforeClip(playbackItem)
            val offsetSectionRatio = (pillarTotalLength - (lengthBeforeClip + playbackItem.durationInMs.toInt())) / pillarTotalLength



            layout.background = ContextCompat.getDrawable(pillarContext, R.drawable.pillar_orange)
            val oldTopMargin = sectionParams.topMargin
            val offsetSection = (offsetSectionRatio * calculateHeight()).toInt()
            val activeSectionHeight = (activeSectionRatio * calculateHeight()).toInt()

            val oldHeight = sectionParams.height
            //INFO Animates section margin and height
            animateSection(oldTopMargin, offsetSection-oldTopMargin, oldHeight, activeSectionHeight-oldHeight, !wasActive)
            section.visibility = View.VISIBLE
            wasActive = true
        } else {
            //INFO Changes pillar layout background to inactive
            layout.background = ContextCompat.getDrawable(pillarContext, R.drawable.pillar_blue)

            section.visibility = View.INVISIBLE
            wasActive = false
        }
    }

    /* Returns the height of this pillar in pixels.
    *  The height is relative to the longest pillar in playbackfragment.
    * */
    private fun calculateHeight() : Int {
        if (getTotalLength() == 0){
            return 0
        }
        // With no setLongestPillar call, longestPillarLength is 0 and the float division yields infinity or
        // NaN before the cast. Example: 15000 of 30000 ms in a 400 px parent gives 200 px.
        return ((getTotalLength().toFloat() / longestPillarLength.toFloat()) * parentHeight).toInt()
    }

    /**
     * Includes the side margins. Example at density 2: 18 px wide plus 2 px on each side gives 22.
     */
    fun getWidth(): Int {
        return when (val layoutParams = layout.layoutParams) {
            is ViewGroup.MarginLayoutParams -> layoutParams.width + layoutParams.leftMargin + layoutParams.rightMargin
            else -> layoutParams.width
        }
    }

    /* Returns the length of the pillar */
    fun getTotalLength() : Int {
        //INFO pillar with no recordings
        if (recordings.size == 0) {
            return 0
        }
        var length = 0
        recordings.forEach {
            length += it.durationInMs.toInt()
        }
        return length
    }

    /**
     * Matches by dateStart, while hasRecording uses contains, so the two can disagree for items
     * with equal start times.
     */
    private fun getListIndex(recordToFind: RecordingDbAdapter.PlaybackItem): Int{
        recordings.forEachIndexed { index, playbackItem ->
            if (recordToFind.dateStart == playbackItem.dateStart){
                return index
            }
        }
        return -1
    }

    /**
     * Returns the summed durations of all recordings before the clip; the first clip, or one not
     * found, gives 0.
     */
    private fun getLengthBeforeClip(recordedClip: RecordingDbAdapter.PlaybackItem) : Int{
        var index = getListIndex(recordedClip)

        if (index > -1){
            if (index == 0){
                return 0
            }
            index -= 1
            if (index >= 0) {
                var sum = 0
                recordings.forEachIndexed { i, playbackItem ->
                    sum += playbackItem.durationInMs.toInt()

                    if (i == index) {
                        return sum
                    }
                }
            }
        }
        return 0
    }

    /**
     * Height depends on setLongestPillar and setMaxHeight having been called; assigning the params
     * back makes the view lay out again.
     */
    fun updateView() {
        var newLayoutParams = layout.layoutParams
        newLayoutParams.height = calculateHeight()
        layout.layoutParams = newLayoutParams
    }

    fun addRecording(recording: RecordingDbAdapter.PlaybackItem) {
        recordings.add(recording)
    }

    fun hasRecording(recording: RecordingDbAdapter.PlaybackItem): Boolean{
        return recordings.contains(recording)
    }

    private fun animateSection(previousMargin: Int, addedMargin: Int, previousHeight: Int, addedHeight: Int, setHard: Boolean) {
        val sectionAnimation: Animation = object : Animation() {
            override fun applyTransformation(
                interpolatedTime: Float,
                t: Transformation
            ) {
                // A hard set applies the end state on every frame, so the zero-length animation
                // lands exactly on the target.
                val mInterpolatedTime : Float = if (setHard) {
                    1f
                } else {
                    interpolatedTime
                }

                val layoutParams = (section.layoutParams as FrameLayout.LayoutParams)
                val newHeight = (previousHeight + addedHeight * mInterpolatedTime).toInt()
                // The section is never shorter than it is wide. Example: an 18 px wide section
                // targeted at 5 px is kept at 18 px.
                if (newHeight < layoutParams.width){
                    layoutParams.height = layoutParams.width
                } else {
                    layoutParams.height = newHeight
                }
                layoutParams.setMargins(0,(previousMargin + addedMargin * mInterpolatedTime).toInt(),0,0)
                section.layoutParams = layoutParams
            }
        }
        if (setHard){
            sectionAnimation.duration = 0
        } else {
            sectionAnimation.duration = 200 // in ms
        }
        section.startAnimation(sectionAnimation)
    }
}
