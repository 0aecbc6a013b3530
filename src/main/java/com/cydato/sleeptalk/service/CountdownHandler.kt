/*
 * Reports the whole seconds left until a deadline to every recorder callback, once a second on the
 * main thread. Each tick reposts itself until the deadline passes or stop is called. After stop,
 * the instance cannot be started again.
 */
package com.cydato.sleeptalk.service

import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import com.cydato.sleeptalk.utils.MyLog

class CountdownHandler(endTime: Long, private val mRecorderCallbackList: Collection<RecorderServiceCallback>) {
    private val LOG_TAG = this.javaClass.simpleName

    var handler = Handler(Looper.getMainLooper())
    /**
     * While now is before endTime, each tick sends the truncated seconds left and reposts itself.
     * For example, 90 500 ms left reports 90. Once the deadline has passed, a tick neither reports
     * nor reposts.
     */
    var holdOffTimer: Runnable? = Runnable {
        val holdoff: Long = endTime - System.currentTimeMillis()
        MyLog.d(LOG_TAG, "run(), holdoff = $holdoff")
        if (System.currentTimeMillis() < endTime) {
            for (rc in mRecorderCallbackList) {
                try {
                    rc.onCountdown(((endTime - System.currentTimeMillis()) / 1000).toInt())
                } catch (e: RemoteException) {
                    // A failing remote callback is only printed, and the loop goes on to the
                    // remaining callbacks.
                    e.printStackTrace()
                }
            }

            // Re-post this runnable once per second until the end time is reached
            holdOffTimer?.let{ handler.postDelayed(it, 1000) }
        }
    }

    fun start() {
        MyLog.d(LOG_TAG, "enterState() called for state $LOG_TAG")
        // The first tick runs synchronously on the caller's thread, and later ticks run on the
        // main looper.
        holdOffTimer?.run()
    }

    fun stop() {
        MyLog.d(LOG_TAG, "exitState() called for state $LOG_TAG")
        holdOffTimer?.let { handler.removeCallbacks(it) }
        // Nulling the runnable stops a tick that is already running from reposting itself, and it
        // makes any later start a no-op.
        holdOffTimer = null
    }
    
}
