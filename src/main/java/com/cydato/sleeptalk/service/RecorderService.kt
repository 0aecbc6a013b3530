/*
 * Runs audio recording as an Android service that clients bind to through the RecorderInterface
 * stub. Start posts onRecorderStart to the main thread. That runnable takes a partial wake lock
 * and then either records at once or enters COUNTDOWN, running a CountdownHandler for per-second
 * ticks beside a delayHandler that starts recording when the delay ends. Stop posts
 * mOnRecorderStop, which cancels both timers, stops the audio manager, drops the foreground
 * notification and releases the wake lock. Every assignment to internalServiceState is broadcast
 * by name to the registered callbacks.
 */
package com.cydato.sleeptalk.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.widget.Toast
import androidx.core.app.NotificationCompat
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.ui.RecorderActivity
import com.cydato.sleeptalk.utils.MyLog
import timber.log.Timber
import java.util.concurrent.CopyOnWriteArrayList

class RecorderService: Service() {

    /**
     * Clients see these values by name through stateChanged and getServiceState. ERROR is set only
     * when starting the audio manager throws IllegalStateException.
     */
    enum class ServiceState {
        RECORDING, COUNTDOWN, IDLE, ERROR;


    }

    companion object {
        /**
         * Shared by every service instance, since it lives in the companion object. Binder threads
         * add and remove callbacks while the main thread walks the list, so it is copied on write.
         */
        private var recorderCallbackList: MutableList<RecorderServiceCallback> = CopyOnWriteArrayList()
    }

    /**
     * Created by the first binder start or by onStartCommand, then released and nulled in
     * onDestroy. It stays null if its constructor threw.
     */
    private var audioManager: AudioManager? = null
    /**
     * True from delayRecording until delayRunnable fires or stop runs. onStartCommand checks it so
     * the service does not stop itself while waiting.
     */
    private var isInDelay = false
    /**
     * Minutes from the latest start call. They are converted to milliseconds as minutes * 60 *
     * 1000, so 5 gives 300000.
     */
    private var delayMinutes: Long = 0
    private val LOG_TAG = this.javaClass.simpleName

    /**
     * Start and stop runnables are posted here, so they run on the main thread in the order the
     * binder calls arrived.
     */
    private var handler = Handler(Looper.getMainLooper())

    var onRecorderStart = Runnable {
        // A lock is created and held from the start until mOnRecorderStop releases it.
        if (wakeLock == null) {
            wakeLock = (getSystemService(Context.POWER_SERVICE) as PowerManager).run {
                newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        LOG_TAG)
            }
            wakeLock?.acquire()
        }

        // Zero minutes means start recording at once.
        if (delayMinutes == 0L) {
            startRecordingInstantly()
        } else {
            internalServiceState = ServiceState.COUNTDOWN
            // A start during a countdown replaces it, so stop can still cancel the running one.
            countdownHandler?.stop()
            // The deadline is in epoch milliseconds. With delayMinutes 2 it is now + 120000, and
            // the first tick reports 119 or 120, since the result is truncated to whole seconds.
            countdownHandler = CountdownHandler(System.currentTimeMillis() + delayMinutes * 60 * 1000, recorderCallbackList)
            countdownHandler?.start()
            // The countdown only reports progress; the timer scheduled in delayRecording is what
            // actually starts recording.
            delayRecording()
        }
    }

    var mOnRecorderStop = Runnable {
        Timber.d("STOP REC RAN")

        audioManager?.stop()

        countdownHandler?.stop()

        // Passing true also removes the notification.
        stopForeground(true)

        // Removing the pending delayRunnable means a stop during the countdown keeps the delayed
        // recording from ever starting.
        delayHandler?.removeCallbacks(delayRunnable)
        delayHandler = null
        isInDelay = false

        if (wakeLock?.isHeld ?: false) {
            wakeLock?.let { it.release()}
            wakeLock = null
        }
        internalServiceState = ServiceState.IDLE
    }

    /**
     * The setter broadcasts every assignment, even a repeat of the same value. An exception from
     * one callback is printed and does not keep the others from being told.
     */
    var internalServiceState = ServiceState.IDLE
        set(value) {
            field = value
            for (rc in recorderCallbackList) {
                try {
                    rc.stateChanged(field.toString())
                } catch(e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    private var countdownHandler: CountdownHandler? = null
    private var delayHandler: android.os.Handler? = null

    /**
     * These methods run on binder threads. Start records delayMinutes and may build the
     * AudioManager there, but all state changes are handed to the main-thread handler.
     */
    private val mRecorderInterfaceStub: RecorderInterface.Stub =
        object : RecorderInterface.Stub() {
            private val LOG_TAG = "RecorderInterface.Stub"
            override fun getServiceState(): String {
                return internalServiceState.toString()
            }

            // The delay is in minutes. The first start builds the AudioManager. If construction
            // throws, stop is posted, a toast is shown, and onRecorderStart is not posted. Later
            // starts reuse the manager after it reinitialises its recorder if needed.
            override fun start(delay: Long) {
                MyLog.d(LOG_TAG, "start() with delay: $delay")
                delayMinutes = delay

                Timber.d("is AudioManager null in start? = $audioManager")
                if (audioManager == null) {
                    try {
                        audioManager = AudioManager(this@RecorderService)
                        handler.post(onRecorderStart)

                    } catch (e: Exception) {
                        Timber.d("ERROR IN START")
                        // This is the stub's own stop, so it posts mOnRecorderStop rather than
                        // running it here.
                        stop()
                        reportErrorWithToast()
                    }
                } else {
                    audioManager?.initAudioRecordIfNeeded(this@RecorderService)
                    handler.post(onRecorderStart)
                }

            }

            override fun stop() {
                Timber.d("interface stop")
                handler.post(mOnRecorderStop)
            }

            override fun registerCallback(rc: RecorderServiceCallback) {
                // Callbacks are kept in the companion-level list, so they stay registered across
                // service instances in the process until they are unregistered.
                recorderCallbackList.add(rc)
            }

            override fun unregisterCallback(rc: RecorderServiceCallback) {
                recorderCallbackList.remove(rc)
            }
        }

    private var wakeLock: PowerManager.WakeLock? = null


    override fun onBind(intent: Intent): IBinder {
        // Every bind returns the same stub instance.
        return mRecorderInterfaceStub
    }

    override fun onStartCommand(intent: Intent?,
                                flags: Int,
                                startId: Int): Int {

        // kill is null when the system restarts the sticky service with a null intent, and null
        // passes the kill != false test below just as true does.
        val kill = intent?.getBooleanExtra("kill", false)
        // Stop the service when idle, unless explicitly told not to kill or waiting for a delayed start
        if ((audioManager == null || (audioManager?.collectAudio == false))
            && kill != false && !isInDelay) {
            stopForeground(true)
            stopSelf()
        }

        Timber.d("is AudioManager null in on start command? = $audioManager")

        // Creating the manager here lets a later binder start take the reuse branch. On failure
        // the field stays null and only a toast is shown.
        if (audioManager == null) {
            try {
                audioManager = AudioManager(this)
            } catch (e: Exception) {
               reportErrorWithToast()
            }
        }

        // After the process is killed, START_STICKY lets the system recreate the service with a
        // null intent, which the kill check above treats as a request to stop.
        return START_STICKY
    }

    override fun onDestroy() {
        // Nulling the manager makes the next start on this instance construct a fresh one.
        audioManager?.releaseResources()
        audioManager = null
        Timber.d("Set audio manager to null")
        stopForeground(true)
        super.onDestroy()
    }

    /**
     * Puts the service in the foreground with the delay text, then schedules delayRunnable after
     * delayMinutes. Any earlier pending run is removed first, so only one delayed start is ever
     * queued.
     */
    private fun delayRecording() {
        isInDelay = true

        val title = getString(R.string.notification_title)
        // The minute count is the format argument of the delay text, for example 5 for a
        // five-minute wait.
        val message = getString(R.string.notification_delay_text, delayMinutes)

        startForeground(NOTIFICATION_ID, createNotification(title, message))

        delayHandler?.removeCallbacks(delayRunnable)
        delayHandler = android.os.Handler(Looper.getMainLooper())

        delayHandler?.postDelayed(delayRunnable, delayMinutes * 60 * 1000)
    }

    /**
     * Fires on the main looper when the delay ends. It reuses NOTIFICATION_ID, so the foreground
     * notification's text changes in place to the recording text, and then recording starts.
     */
    private var delayRunnable = Runnable {
        isInDelay = false

        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val title = getString(R.string.notification_title)
        val text = getString(R.string.notification_text)

        manager.notify(NOTIFICATION_ID, createNotification(title, text))

        startRecording()
    }


    /**
     * On Android O and later the channel is registered on every call, and registering an existing
     * id is allowed. The channel is high importance but has no sound. Tapping the notification
     * opens RecorderActivity, reusing it when it is already on top.
     */
    private fun createNotification(title: String, text: String): Notification {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.notification_title)
            val description = getString(R.string.notification_popup_start)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance)
            mChannel.setSound(null, null)
            mChannel.description = description
            notificationManager.createNotificationChannel(mChannel)
        }

        val notificationIntent = Intent(this, RecorderActivity::class.java)
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val pendingIntent = PendingIntent.getActivity(this,
                NOTIFICATION_REQUEST_CODE,
                notificationIntent,
                PendingIntent.FLAG_IMMUTABLE)

        val notification = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_icon)
                .setTicker(getText(R.string.notification_popup_start))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build()
        notification.flags = notification.flags or Notification.FLAG_ONGOING_EVENT
        return notification
    }

    /**
     * Only IllegalStateException is caught here. The state becomes ERROR and then stop is posted,
     * which later sets IDLE, so clients see ERROR followed by IDLE.
     */
    private fun startRecording() {

        try {
            audioManager?.start(this)
            Timber.d("set state recording")
            internalServiceState = ServiceState.RECORDING
        } catch (e: IllegalStateException) {
            Timber.d("Error in start recording")
            internalServiceState = ServiceState.ERROR
            mRecorderInterfaceStub.stop()
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(this, "Error initializing audio recorder, try restarting your phone", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Recording starts before the foreground notification is posted, whereas on the delayed path
     * the notification is already up before recording begins.
     */
    private fun startRecordingInstantly() {
        startRecording()
        val title = getString(R.string.notification_title)
        val text = getString(R.string.notification_text)
        startForeground(NOTIFICATION_ID, createNotification(title, text))
    }

    /**
     * Posts to the main looper because binder start calls this, and a Toast needs a thread with a
     * Looper.
     */
    private fun reportErrorWithToast() {
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(this, "Error initializing audio recorder, try restarting your phone", Toast.LENGTH_SHORT).show()
        }
    }
}
