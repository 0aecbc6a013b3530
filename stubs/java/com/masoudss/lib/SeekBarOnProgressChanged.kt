// Stand-in for the WaveformSeekBar library (com.masoudss.lib), written for this project because no
// registry serves it; it holds only the members the app calls.
package com.masoudss.lib

/** Told of every progress change; fromUser is true only when a touch moved the bar. */
interface SeekBarOnProgressChanged {
    fun onProgressChanged(waveformSeekBar: WaveformSeekBar, progress: Float, fromUser: Boolean)
}
