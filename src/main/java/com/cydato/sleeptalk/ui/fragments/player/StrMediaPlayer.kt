/*
 * Drives one MediaPlayer behind a PlayerView. The constructor shows only the requested action
 * buttons and wires up the transport buttons. doPlay loads a clip on a background thread, marks it
 * initiated and starts playback. onPrepared starts a 20 ms Timer that, while audio plays, pushes
 * the elapsed time, seek-bar position and fractional progress to the view and listener, and
 * cancels itself when playback stops. A lifecycle observer routes the volume keys to the music
 * stream while the owner is resumed, stops on pause and releases the player on destroy. Failures
 * are mapped to Error values and shown as dialogs.
 */
package com.cydato.sleeptalk.ui.fragments.player

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import androidx.lifecycle.Lifecycle.Event.ON_DESTROY
import androidx.lifecycle.Lifecycle.Event.ON_PAUSE
import androidx.lifecycle.Lifecycle.Event.ON_RESUME
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.utils.MyLog
import com.cydato.sleeptalk.utils.SimpleDialog
import com.masoudss.lib.SeekBarOnProgressChanged
import com.masoudss.lib.WaveformSeekBar
import java.util.Timer
import java.util.TimerTask
import timber.log.Timber

class StrMediaPlayer (
    private val activity: Activity,
    lifecycleOwner: LifecycleOwner,
    private val playerView: PlayerView,
    enabledButtons: Set<StrMediaPlayer.AvailableButtons>,
    private val listener: StrMediaPlayerListener
) {
    private val LOG_TAG = javaClass.simpleName

    /**
     * Assigned near the end of init, after the click listeners and observer that use it are
     * registered; those only run later, once it is set.
     */
    private val mediaPlayer: MediaPlayer
    /**
     * True once a clip has been prepared. Seeking and the play button depend on it, because
     * MediaPlayer only accepts seekTo and start after preparation.
     */
    private var hasPlayed = false
    /**
     * Progress ticker; null or cancelled whenever playback is not running.
     */
    private var timer: Timer? = null
    /**
     * Pixels of the player view per percent of seek-bar progress, used to place the seeker thumb.
     */
    private var seekBarWidthInPercent = 0f

    enum class AvailableButtons {
        DELETE, EDIT, SHARE, FAVORITE, REPORT, LIKE, SPACER
    }

    /**
     * Every optional button is hidden first, so exactly the members of enabledButtons end up
     * visible.
     */
    init {
        playerView.deleteButton.visibility = GONE
        playerView.editButton.visibility = GONE
        playerView.shareButton.visibility = GONE
        playerView.favoriteButton.visibility = GONE
        playerView.reportButton.visibility = GONE
        playerView.likeButton.visibility = GONE
        playerView.spacerButton.visibility = GONE
        enabledButtons.forEach { button ->
            when (button) {
                AvailableButtons.DELETE -> playerView.deleteButton.visibility = VISIBLE
                AvailableButtons.EDIT -> playerView.editButton.visibility = VISIBLE
                AvailableButtons.SHARE -> playerView.shareButton.visibility = VISIBLE
                AvailableButtons.FAVORITE -> playerView.favoriteButton.visibility = VISIBLE
                AvailableButtons.REPORT -> playerView.reportButton.visibility = VISIBLE
                AvailableButtons.LIKE -> playerView.likeButton.visibility = VISIBLE
                AvailableButtons.SPACER -> playerView.spacerButton.visibility = VISIBLE
            }
        }

        // Disable buttons
        playerView.prevButton.alpha = 0.5f
        playerView.playButton.alpha = 0.5f
        playerView.nextButton.alpha = 0.5f
        playerView.prevButton.isClickable = false
        playerView.playButton.isClickable = false
        playerView.nextButton.isClickable = false

        playerView.prevButton.setOnClickListener {
            if (playerView.prevButton.isClickable) {
                // Past two seconds in, "previous" rewinds the current clip instead. At 3500 ms it
                // rewinds; at 1500 ms it stops and asks the listener for the previous clip.
                if (hasPlayed && mediaPlayer.currentPosition > 2000) {
                    mediaPlayer.seekTo(1)
                    listener.onProgress(0.000001)
                    playerView.playerTime.text = "0:00"
                } else {
                    stop()
                    listener.onPrevious()
                }
            }
        }
        playerView.nextButton.setOnClickListener {
            if (playerView.nextButton.isClickable) {
                stop()
                listener.onNext()
            }
        }
        playerView.playButton.setOnClickListener {
            if (playerView.playButton.isClickable) {
                // Resumes an already prepared clip and calls onPrepared to restart the progress
                // timer and swap in the pause button.
                if (hasPlayed) {
                    mediaPlayer.start()
                    onPrepared()
                }
            }
        }
        playerView.pauseButton.setOnClickListener {
            pause()
            // Playback has stopped, so the screen may sleep again.
            activity.runOnUiThread { this.activity.window?.clearFlags(FLAG_KEEP_SCREEN_ON) }
        }

        // Local class, so its handlers can reach mediaPlayer, activity and stop() of the enclosing
        // instance.
        class MyObserver : LifecycleObserver {
            @OnLifecycleEvent(ON_DESTROY)
            fun release() {
                mediaPlayer.release()
            }

            @OnLifecycleEvent(ON_RESUME)
            fun onResume() {
                activity.volumeControlStream = AudioManager.STREAM_MUSIC
            }

            @OnLifecycleEvent(ON_PAUSE)
            fun onPause() {
                // Int.MIN_VALUE equals AudioManager.USE_DEFAULT_STREAM_TYPE, which hands the
                // volume keys back to the default stream.
                activity.volumeControlStream = Int.MIN_VALUE
                stop()
            }
        }
        lifecycleOwner.lifecycle.addObserver(MyObserver())


        mediaPlayer = MediaPlayer()
        // reset() returns the player to the idle state. The message depends on whether external
        // storage is mounted. Returning true marks the error as handled, so MediaPlayer does not
        // then call the completion listener.
        mediaPlayer.setOnErrorListener { mp, what, extra ->
            MyLog.e(LOG_TAG, "Caught a MediaPlayer error:\n   what: $what\n   extra:$extra")
            mp.reset()
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                onError (Error.ERROR_PLAYBACK)
            } else {
                onError (Error.ERROR_SD_CARD)
            }
            true
        }
    }

    /**
     * Rewinds to 1 ms only after preparation, since seekTo is invalid on an idle player. The time
     * label and listener progress are reset either way.
     */
    fun stop() {
        pause()
        if (hasPlayed)
            mediaPlayer.seekTo(1)
        playerView.playerTime.text = "0:00"
        listener.onProgress(0.0)
    }

    /**
     * The timer is cancelled only if audio was playing; the play button is shown and pause hidden
     * in every case.
     */
    fun pause() {
        if (mediaPlayer.isPlaying) {
            timer?.cancel()
            mediaPlayer.pause()
        }
        playerView.playButton.visibility = VISIBLE
        playerView.pauseButton.visibility = GONE
    }

    /**
     * Called on the UI thread once prepare() succeeds, because it changes views.
     */
    fun setInitiated() {
        hasPlayed = true
        enableShare(true)
        enableDelete(true)
        enableEdit(true)
    }

    fun getListener(): StrMediaPlayerListener = listener

    fun setClipName(clipName : String) {
        playerView.playerText.text = clipName
    }

    /**
     * Entry point for each start or resume: it replaces any running timer, enables next, previous
     * and play, and shows the pause button.
     */
    private fun onPrepared () {
        timer?.cancel()
        timer = Timer()
        enableNext(true)
        enablePrevious(true)
        playerView.playButton.isClickable = true
        playerView.playButton.alpha = 1f
        playerView.playButton.visibility = GONE
        playerView.pauseButton.visibility = VISIBLE

        // The duration is read once per start; every tick divides by this value.
        val duration = mediaPlayer.duration.toDouble()
        // Fixed-rate ticks every 20 ms from now. Each tick posts to the UI thread because the
        // TimerTask runs on the Timer's own thread.
        timer!!.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                activity.runOnUiThread {
                    try {
                        if (mediaPlayer.isPlaying) {
                            var currentTime: Int = mediaPlayer.currentPosition
                            // Example: at 75300 ms the seconds are 75 % 60 = 15 and the minutes 1,
                            // giving "1:15". With a 150600 ms duration the progress is 0.5 and the
                            // seek bar shows 50.
                            val seconds: String = ((currentTime / 1000) % 60).toString().padStart(2, '0')
                            val minutes: Int = (currentTime / 1000) / 60
                            val percentage = currentTime/duration
                            playerView.playerTime.text = "$minutes:$seconds"
                            listener.onProgress(percentage)
                            playerView.seekBar.progress = percentage.toFloat() * 100
                            Timber.d("progress: ${playerView.seekBar.progress}")
                        } else {
                            timer?.cancel()
                            timer = null
                        }
                    } catch (exc: Throwable) {
                        timer?.cancel()
                        timer = null
                    }
                }
            }
        }, 0, 20)
        activity.runOnUiThread{listener.onStartPlaying()}
    }

    /**
     * Only the music stream is checked, since that is the stream the volume keys control while the
     * owner is resumed.
     */
    private fun checkVolume (): Boolean {
        val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        return (volume != 0)
    }

    /**
     * Every call first stops the current clip. A null url stops there; a muted music stream shows
     * ERROR_MUTE without loading anything.
     */
    fun doPlay(url : String?) {
        timer?.cancel()
        stop()
        Timber.d("url: $url")
        if (url == null)
            return
        if (!checkVolume ()) {
            this.onError (Error.ERROR_MUTE)
            return
        } else {
            playerView.seekerContainer.visibility = View.VISIBLE
            // Example: a view 1080 px wide gives 10.8 px per percent.
            seekBarWidthInPercent = playerView.width / 100f
            // Returning false lets the seek bar still handle the touch. Playback pauses while the
            // finger is down and resumes on release only if it was running before.
            playerView.seekBar.setOnTouchListener { _, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    playerView.shouldResume = mediaPlayer.isPlaying
                    pause()
                } else if (motionEvent.action == MotionEvent.ACTION_UP && playerView.shouldResume) {
                    mediaPlayer.start()
                    onPrepared()
                    playerView.shouldResume = false
                }
                false
            }
            playerView.seekBar.onProgressChanged = object: SeekBarOnProgressChanged {
                override fun onProgressChanged(waveformSeekBar: WaveformSeekBar, progress: Float, fromUser: Boolean) {
                    if (fromUser) {
                        // Only user drags seek. Example: progress 25 on a 120000 ms clip seeks to
                        // 30000 ms.
                        val seekTo = (mediaPlayer.duration * (progress / 100f)).toInt()
                        mediaPlayer.seekTo(seekTo)
                    }
                    // Centers the seeker image on the progress point: at 50 % and 10.8 px per
                    // percent, x = 540 minus half the seeker's width.
                    playerView.seeker.x = (seekBarWidthInPercent * progress +
                            (- (playerView.seeker.width / 2f))
                    )
                }
            }
            // Loading the waveform and the blocking prepare() run off the UI thread; every view
            // change inside is posted back with runOnUiThread.
            Thread(Runnable {
                try {
                    playerView.seekBar.setSampleFrom(url)
                    mediaPlayer.reset()
                    mediaPlayer.setVolume(1f, 1f)
                    mediaPlayer.setDataSource(url)
                    mediaPlayer.setOnPreparedListener{onPrepared ()}
                    mediaPlayer.prepare()
                    // The buttons are views, so they are changed on the UI thread.
                    activity.runOnUiThread {
                        setInitiated()
                        enableShare(true)
                        enableDelete(true)
                        enableEdit(true)
                    }
                    // At the end of a clip the keep-screen-on flag is cleared, the clip is stopped
                    // and rewound, and the listener is told.
                    mediaPlayer.setOnCompletionListener {
                        MyLog.d(LOG_TAG, "onCompletion()")
                        activity.runOnUiThread {
                            activity.window?.clearFlags(FLAG_KEEP_SCREEN_ON)
                            stop()
                            listener.onEndPlaying()
                        }
                    }
                    // Keeps the screen awake during playback; the flag is cleared on pause and
                    // completion.
                    activity.runOnUiThread { activity.window?.addFlags(FLAG_KEEP_SCREEN_ON) }
                    mediaPlayer.start()
                } catch (exc : Exception) {
                    exc.printStackTrace()
                    // Any failure in loading or preparing, including a bad url, is shown as
                    // ERROR_PLAYBACK on the UI thread.
                    activity.runOnUiThread { onError(Error.ERROR_PLAYBACK) }
                }
            }).start()
        }

    }

    /**
     * Each enable helper follows the same rule: half opacity and not clickable when disabled, full
     * opacity and clickable when enabled.
     */
    fun enableFavorite (enable : Boolean) {
        playerView.favoriteButton.alpha = if (enable) 1f else 0.5f
        playerView.favoriteButton.isClickable = enable
    }

    fun enableShare (enable : Boolean) {
        playerView.shareButton.alpha = if (enable) 1f else 0.5f
        playerView.shareButton.isClickable = enable
    }

    fun enableLike (enable : Boolean) {
        playerView.likeButton.alpha = if (enable) 1f else 0.5f
        playerView.likeButton.isClickable = enable
    }

    fun enableDelete (enable : Boolean) {
        playerView.deleteButton.alpha = if (enable) 1f else 0.5f
        playerView.deleteButton.isClickable = enable
    }

    fun enableEdit (enable : Boolean) {
        playerView.editButton.alpha = if (enable) 1f else 0.5f
        playerView.editButton.isClickable = enable
    }

    /**
     * Kept private because next and previous are enabled only by onPrepared.
     */
    private fun enableNext (enable : Boolean) {
        playerView.nextButton.alpha = if (enable) 1f else 0.5f
        playerView.nextButton.isClickable = enable
    }

    private fun enablePrevious (enable : Boolean) {
        playerView.prevButton.alpha = if (enable) 1f else 0.5f
        playerView.prevButton.isClickable = enable
    }

    /**
     * Each Error maps to a title and message pair in a single-button dialog; ERROR_MUTE uses the
     * low-volume title instead of the generic error title.
     */
    private fun onError (error : Error) {
        when (error) {
            Error.ERROR_PLAYBACK -> {
                SimpleDialog.show(
                    activity,
                    activity.getString(R.string.error),
                    activity.getString(R.string.error_playback),
                    activity.getString(R.string.ok)
                )
            }
            Error.ERROR_MUTE -> {
                SimpleDialog.show(
                    activity,
                    activity.getString(R.string.low_volume),
                    activity.getString(R.string.raise_volume),
                    activity.getString(R.string.ok)
                )
            }
            Error.ERROR_SD_CARD -> {
                SimpleDialog.show(
                    activity,
                    activity.getString(R.string.error),
                    activity.getString(R.string.no_sd_card_detected),
                    activity.getString(R.string.ok)
                )
            }
        }
    }
}
