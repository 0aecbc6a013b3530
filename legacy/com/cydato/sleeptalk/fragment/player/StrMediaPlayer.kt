/*
 * Plays audio clips from a URL through one MediaPlayer and keeps a PlayerView's buttons,
 * elapsed-time label and progress in step with it, reporting events to a PlayerListener. play()
 * queues the work on a single-thread executor, which resets the player, sets the source, prepares
 * it and starts it, and posts view changes back to the UI thread. startPlaybackTimer() then ticks
 * every 20 ms to update time and progress until the player stops playing. The prepared flag is
 * written from the load thread, the UI thread and the error listener, and it gates seeking and
 * resuming. A lifecycle observer stops playback on pause, sends the volume keys to the music
 * stream on resume, and releases the player on destroy, after which the instance cannot play
 * again.
 */
package com.cydato.sleeptalk.fragment.player

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Environment
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.util.Dialogs
import com.cydato.sleeptalk.util.Logger
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executors

/**
 * Only the buttons named in enabledButtons are shown; the lifecycle observer is registered here,
 * so no separate teardown call is needed.
 */
class StrMediaPlayer(
        private val activity: Activity,
        lifecycleOwner: LifecycleOwner,
        private val view: PlayerView,
        enabledButtons: Set<ButtonType>,
        val listener: PlayerListener) {

    private val mediaPlayer: MediaPlayer
    /**
     * The current progress timer; each startPlaybackTimer() replaces it, and a tick sets it to
     * null once the player is no longer playing.
     */
    private var timer: Timer? = null
    /** Loads clips one after another, so a second play waits for the load before it. */
    private val loadExecutor = Executors.newSingleThreadExecutor()
    /**
     * True from the end of a successful prepare() until the next reset, either in play() or in the
     * error listener; seekTo and resuming are allowed only while it is set.
     */
    private var prepared = false
    private val tag: String = javaClass.simpleName

    /**
     * Every optional button is hidden first, so an empty enabledButtons set leaves them all
     * hidden.
     */
    init {
        view.deleteButton.visibility = View.GONE
        view.editButton.visibility = View.GONE
        view.shareButton.visibility = View.GONE
        view.favoriteButton.visibility = View.GONE
        view.reportButton.visibility = View.GONE
        view.likeButton.visibility = View.GONE
        view.spacerButton.visibility = View.GONE
        for (button in enabledButtons) {
            when (button) {
                ButtonType.DELETE -> view.deleteButton.visibility = View.VISIBLE
                ButtonType.EDIT -> view.editButton.visibility = View.VISIBLE
                ButtonType.SHARE -> view.shareButton.visibility = View.VISIBLE
                ButtonType.FAVORITE -> view.favoriteButton.visibility = View.VISIBLE
                ButtonType.REPORT -> view.reportButton.visibility = View.VISIBLE
                ButtonType.LIKE -> view.likeButton.visibility = View.VISIBLE
                ButtonType.SPACER -> view.spacerButton.visibility = View.VISIBLE
            }
        }
        // Transport buttons start dimmed and unclickable (below); startPlaybackTimer() enables them
        // once playback begins.
        view.prevButton.alpha = 0.5f
        view.playButton.alpha = 0.5f
        view.nextButton.alpha = 0.5f
        view.prevButton.setOnClickListener {
            if (view.prevButton.isClickable) {
                // Example: at 3,500 ms the clip restarts from 1 ms and the label goes back to
                // 0:00; at 1,500 ms, or before any clip is prepared, the player stops and the
                // listener is asked for the previous clip.
                if (prepared && mediaPlayer.currentPosition > 2000) {
                    mediaPlayer.seekTo(1)
                    listener.onProgress(0.000001)
                    view.playerTime.text = "0:00"
                } else {
                    stop()
                    listener.onPrevious()
                }
            }
        }
        view.nextButton.setOnClickListener {
            if (view.nextButton.isClickable) {
                stop()
                listener.onNext()
            }
        }
        view.playButton.setOnClickListener {
            // After an error has reset the player, prepared is false and this does nothing until
            // play() loads a clip again.
            if (view.playButton.isClickable && prepared) {
                mediaPlayer.start()
                startPlaybackTimer()
            }
        }
        // Unlike the transport buttons, this is not gated on isClickable; it only shows while a
        // clip is playing.
        view.pauseButton.setOnClickListener {
            pause()
            activity.runOnUiThread { activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
        }
        // Made unclickable after the listeners are set, because setOnClickListener makes a view
        // clickable again.
        view.prevButton.isClickable = false
        view.playButton.isClickable = false
        view.nextButton.isClickable = false
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                // Hand the volume keys back to the default stream while paused.
                activity.volumeControlStream = AudioManager.USE_DEFAULT_STREAM_TYPE
                // stop() pauses and rewinds, so a clip does not keep playing in the background.
                stop()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                activity.volumeControlStream = AudioManager.STREAM_MUSIC
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun release() {
                // After release the MediaPlayer cannot be used again, so this instance is done
                // once its owner is destroyed; loads not yet started are dropped first.
                loadExecutor.shutdownNow()
                mediaPlayer.release()
            }
        })

        mediaPlayer = MediaPlayer()
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener for it.
        mediaPlayer.setOnErrorListener { _, what, extra ->
            Logger.error(tag, "Caught a MediaPlayer error:\n   what: $what\n   extra:$extra")
            // reset() returns the player to the idle state so a later play() can set a new data
            // source; until then play and stop leave it alone.
            mediaPlayer.reset()
            prepared = false
            // Uses the external storage state only to choose which message to show: the playback
            // error when storage is mounted, the SD card message otherwise.
            val state = Environment.getExternalStorageState()
            if (Environment.MEDIA_MOUNTED == state) {
                showErrorDialog(PlayerError.ERROR_PLAYBACK)
            } else {
                showErrorDialog(PlayerError.ERROR_SD_CARD)
            }
            true
        }
    }

    /**
     * Only an exact zero on the music stream counts as muted; any nonzero volume passes.
     */
    private val isVolumeAudible: Boolean
        get() {
            val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            return volume != 0
        }

    /**
     * Enabled means full opacity and clickable, disabled means half opacity and not clickable; the
     * click listeners check isClickable.
     */
    private fun setNextEnabled(enabled: Boolean) {
        view.nextButton.alpha = if (enabled) 1.0f else 0.5f
        view.nextButton.isClickable = enabled
    }

    private fun setPrevEnabled(enabled: Boolean) {
        view.prevButton.alpha = if (enabled) 1.0f else 0.5f
        view.prevButton.isClickable = enabled
    }

    private fun showErrorDialog(error: PlayerError) {
        when (error) {
            PlayerError.ERROR_PLAYBACK -> Dialogs.showDialog(
                        activity,
                        activity.getString(R.string.error),
                        activity.getString(R.string.error_playback),
                        activity.getString(R.string.ok))
            PlayerError.ERROR_MUTE -> {
                Dialogs.showDialog(
                        activity,
                        activity.getString(R.string.low_volume),
                        activity.getString(R.string.raise_volume),
                        activity.getString(R.string.ok))
            }
            PlayerError.ERROR_SD_CARD -> Dialogs.showDialog(
                        activity,
                        activity.getString(R.string.error),
                    activity.getString(R.string.no_sd_card_detected),
                        activity.getString(R.string.ok))
        }
    }

    /**
     * Enables all three transport buttons, swaps play for pause, and reads the duration once for
     * every progress tick of this clip.
     */
    private fun startPlaybackTimer() {
        timer?.cancel()
        timer = Timer()
        setNextEnabled(true)
        setPrevEnabled(true)
        view.playButton.isClickable = true
        view.playButton.alpha = 1.0f
        view.playButton.visibility = View.GONE
        view.pauseButton.visibility = View.VISIBLE
        val duration = mediaPlayer.duration
        timer!!.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                activity.runOnUiThread {
                    try {
                        // When the clip has been paused or has finished, the tick cancels its own
                        // timer, which is how the timer ends after pause() or completion.
                        if (!mediaPlayer.isPlaying) {
                            timer?.cancel()
                            timer = null
                            return@runOnUiThread
                        }
                        val currentPosition = mediaPlayer.currentPosition
                        // Example: at 75,432 ms, the whole seconds are 75, so s is "15", m is 1
                        // and the label reads 1:15; with a duration of 150,000 ms the progress is
                        // about 0.503.
                        val s = (currentPosition / 1000 % 60).toString().padStart(2, '0')
                        val m = currentPosition / 1000 / 60
                        val progress = currentPosition.toDouble() / duration
                        view.playerTime.text = "$m:$s"
                        listener.onProgress(progress)
                    } catch (e: Throwable) {
                        timer?.cancel()
                        timer = null
                    }
                }
            }
        }, 0, 20)
        // Posted to the UI thread because this method can be reached from the player's prepared
        // callback as well as from a button click.
        activity.runOnUiThread { listener.onPlaybackStarted() }
    }

    /**
     * The current clip is stopped before the new one is queued. When the music stream is muted,
     * only the dialog is shown and nothing is loaded.
     */
    fun play(url: String) {
        timer?.cancel()
        stop()
        if (!isVolumeAudible) {
            showErrorDialog(PlayerError.ERROR_MUTE)
            return
        }
        // prepare() blocks until the source is ready, so loading and starting run on the load
        // thread, one clip after another; view and window flag changes are posted back to the UI
        // thread.
        val runnable = Runnable {
            try {
                // reset() returns the player to the idle state from any earlier state, and
                // setDataSource is only valid in that state.
                mediaPlayer.reset()
                prepared = false
                //audio will play relative to system volume
                mediaPlayer.setVolume(1.0f, 1.0f)
                mediaPlayer.setDataSource(url)
                // Set before prepare() so that it is in place when preparation finishes.
                mediaPlayer.setOnPreparedListener {
                    startPlaybackTimer()
                }
                mediaPlayer.prepare()
                activity.runOnUiThread {
                    markPrepared()
                    setShareEnabled(true)
                    setDeleteEnabled(true)
                    setEditEnabled(true)
                }
                // Registered again for each clip. On completion it clears the keep-screen-on flag,
                // rewinds the player and tells the listener.
                mediaPlayer.setOnCompletionListener {
                    Logger.debug(tag, "onCompletion()")
                    activity.runOnUiThread {
                        activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        stop()
                        listener.onCompleted()
                    }
                }
                activity.runOnUiThread { activity.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
                mediaPlayer.start()
            } catch (e: Exception) {
                e.printStackTrace()
                // Reported unless the failure comes from the release at destroy.
                if (!loadExecutor.isShutdown) activity.runOnUiThread { showErrorDialog(PlayerError.ERROR_PLAYBACK) }
            }
        }
        // After release() has shut the executor down, execute rejects new tasks with a
        // RejectedExecutionException.
        loadExecutor.execute(runnable)
    }

    /**
     * Delete, edit, favorite, like and share follow the same dim-and-unclickable pattern;
     * markPrepared() turns on share, delete and edit, and the host can toggle any of these.
     */
    fun setDeleteEnabled(enabled: Boolean) {
        view.deleteButton.alpha = if (enabled) 1.0f else 0.5f
        view.deleteButton.isClickable = enabled
    }

    fun setEditEnabled(enabled: Boolean) {
        view.editButton.alpha = if (enabled) 1.0f else 0.5f
        view.editButton.isClickable = enabled
    }

    fun setFavoriteEnabled(enabled: Boolean) {
        view.favoriteButton.alpha = if (enabled) 1.0f else 0.5f
        view.favoriteButton.isClickable = enabled
    }

    fun setLikeEnabled(enabled: Boolean) {
        view.likeButton.alpha = if (enabled) 1.0f else 0.5f
        view.likeButton.isClickable = enabled
    }

    fun setShareEnabled(enabled: Boolean) {
        view.shareButton.alpha = if (enabled) 1.0f else 0.5f
        view.shareButton.isClickable = enabled
    }

    /**
     * The player is paused only while it is playing, but the play button is always shown again;
     * the cancelled timer is replaced on the next start.
     */
    fun pause() {
        if (mediaPlayer.isPlaying) {
            timer?.cancel()
            mediaPlayer.pause()
        }
        view.playButton.visibility = View.VISIBLE
        view.pauseButton.visibility = View.GONE

    }

    fun setClipName(clipName: String) {
        view.playerText.text = clipName
    }

    /**
     * Public so the host can mark the player ready; the load thread calls it on the UI thread
     * after prepare() returns.
     */
    fun markPrepared() {
        prepared = true
        setShareEnabled(true)
        setDeleteEnabled(true)
        setEditEnabled(true)
    }

    /**
     * The player is rewound to 1 ms only when it is prepared, because seekTo is not valid on a
     * player that has just been reset. The label and the reported progress return to zero either
     * way.
     */
    fun stop() {
        pause()
        if (prepared) {
            mediaPlayer.seekTo(1)
        }
        view.playerTime.text = "0:00"
        listener.onProgress(0.0)
    }


    /**
     * Each value matches one optional button in PlayerView that init shows; SPACER is shown like
     * the others.
     */
    enum class ButtonType {
        DELETE, EDIT, SHARE, FAVORITE, REPORT, LIKE, SPACER
    }

}
