/*
 * Callbacks StrMediaPlayer uses for navigation, playback start and end, and progress.
 */
package com.cydato.sleeptalk.ui.fragments.player

interface StrMediaPlayerListener {
    fun onNext()
    fun onStartPlaying()
    fun onEndPlaying()
    fun onPrevious()
    /**
     * percent is a fraction from 0.0 to 1.0: the current position divided by the clip's duration.
     */
    fun onProgress(percent : Double)
}
