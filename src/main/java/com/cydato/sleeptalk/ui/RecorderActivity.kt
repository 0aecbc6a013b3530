/*
 * Shows the screen for a recording that is counting down or running. It binds to RecorderService
 * in onResume and unbinds in onPause. While bound, it registers a binder callback whose calls are
 * reposted through mHandler, and updateState redraws the button and text for each state the
 * service reports. Stopping goes through stopAndBack, which hands stop() and backToMain() to
 * ProgressStop. Two billing LiveData sources decide whether a one-time free-version info panel
 * appears.
 */
package com.cydato.sleeptalk.ui

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.RemoteException
import android.view.Display
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.StrApplication
import com.cydato.sleeptalk.StrApplication.Event
import com.cydato.sleeptalk.service.RecorderInterface
import com.cydato.sleeptalk.service.RecorderService
import com.cydato.sleeptalk.service.RecorderService.ServiceState
import com.cydato.sleeptalk.service.RecorderServiceCallback
import com.cydato.sleeptalk.ui.viewmodels.BillingViewModel
import com.cydato.sleeptalk.utils.MyLog
import dagger.hilt.android.AndroidEntryPoint
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import timber.log.Timber

@AndroidEntryPoint
class RecorderActivity : Hilt_RecorderActivity() {

    companion object {
        /**
         * Key of a boolean intent extra; when it is true, onCreate applies the fade-in/fade-out
         * transition.
         */
        val ANIMATE_ON_CREATION= "animate"
    }

    private val LOG_TAG = this.javaClass.simpleName
    private var mViewButton: ImageView? = null
    private var mDeActiveButton: View? = null
    private var mViewText: TextView? = null
    private var mIsBound = false
    /**
     * Last non-null state given to updateState; backToMain reads it to choose the page
     * PagerActivity opens on.
     */
    private var cachedState: ServiceState? = null
    /**
     * Pads seconds to two digits, so 5 becomes "05".
     */
    private val mDf = DecimalFormat("00")
    private var mFreeInfoLayout: RelativeLayout? = null
    private var mButtonFreeInfoClose: Button? = null
    private var mService: RecorderInterface? = null
    private var mApplication: StrApplication? = null
    @Inject lateinit var sharedPreference: SharedPreferences

    private val billingViewModel: BillingViewModel by viewModels()


    /**
     * Registers the callback first and then reads the current state, so the screen shows whatever
     * state the service is already in when the connection arrives.
     */
    private val mConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            MyLog.d(LOG_TAG, "onServiceConnected()")
            mService = RecorderInterface.Stub.asInterface(service)
            try {
                mService!!.registerCallback(mCallback)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
            try {
                val serviceState: String = mService!!.getServiceState()
                updateState(ServiceState.valueOf(serviceState))
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }

        override fun onServiceDisconnected(className: ComponentName) {
            MyLog.d(LOG_TAG, "onServiceDisconnected()")
            // The binding stays (Android reconnects it), so mIsBound is left for unbind().
            mService = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both observers capture and share this local. Once either billing source reports
        // entitled, it stays true for this screen. A later report without entitlement from the
        // other source therefore does not switch the panel back on.
        var mIsPaying = false
        if(intent.extras?.getBoolean(ANIMATE_ON_CREATION, false)==true)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

        setContentView(R.layout.recorder)

        mApplication = this.application as StrApplication
        mViewButton = findViewById<View>(R.id.button) as ImageView?
        mDeActiveButton = findViewById<View>(R.id.press_to_deactive)
        mViewText = findViewById<View>(R.id.text) as TextView?
        mFreeInfoLayout = findViewById<View>(R.id.freeInfo) as RelativeLayout?
        mButtonFreeInfoClose = findViewById<View>(R.id.freeInfoClose) as Button?
        mFreeInfoLayout!!.visibility = View.GONE
        mButtonFreeInfoClose!!.setOnClickListener {
            mFreeInfoLayout!!.visibility = View.GONE
        }
        // Shows the recording layout right away; onServiceConnected replaces it with the real
        // service state once the binding arrives.
        updateState(ServiceState.RECORDING)

        // Adjust the button position for a few specific screen sizes
        val display: Display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width: Int = size.x
        val height: Int = size.y
        // The checks run in order, so a 320x854 screen ends with a margin of 145 because the
        // height check overwrites the width one. The margins are pixel values.
        if (width == 320) setTopMargin(52) else if (width == 240) setTopMargin(43)
        if (height == 854) setTopMargin(145)

        billingViewModel.fullAppLiveData.observe(this, Observer { product ->
            product?.let {
                if (product.entitled)
                    mIsPaying = true
            }
            display_is_paying(mIsPaying)
        })

        billingViewModel.subscriptionStatusLiveData.observe(this, Observer { product ->
            product?.let {
                if (product.entitled)
                    mIsPaying = true
            }
            display_is_paying(mIsPaying)
        })

    }

    private fun setTopMargin(topMargin: Int) {
        // Relies on the button's parent being a RelativeLayout; any other parameter type makes
        // this cast throw.
        val layoutParams = mViewButton!!.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = topMargin
        mViewButton!!.layoutParams = layoutParams
    }


    /** Read once per screen, so the second billing report does not hide what the first showed. */
    private val mInfoWasDisplayed by lazy { sharedPreference.getBoolean("info-was-displayed", false) }

    /**
     * Shows the panel only when the user is not paying and the stored flag was false at the lazy
     * read. The first call writes the flag as true, but later calls on this screen still see the
     * cached false. A second non-paying report therefore keeps the panel, and a paying report
     * hides it. A new instance of this screen reads true and never shows the panel.
     */
    fun display_is_paying(mIsPaying: Boolean) {
        mFreeInfoLayout?.visibility =  if (!mIsPaying && !mInfoWasDisplayed) View.VISIBLE else View.GONE

        if (!mInfoWasDisplayed) sharedPreference.edit().putBoolean("info-was-displayed", true).apply()
    }

    /**
     * Pairs with onPause, so the callback is registered only while this screen is resumed.
     */
    override fun onResume() {
        super.onResume()
        MyLog.d(LOG_TAG, "onResume()")
        bind()
        mApplication!!.trackActivity("Recorder")
    }

    override fun onPause() {
        MyLog.d(LOG_TAG, "onPause()")
        unbind()
        super.onPause()
    }

    private fun backToMain() {
        val intent = Intent(this, PagerActivity::class.java)
        // Opens the history page unless the user leaves during the countdown; in that case
        // PagerActivity gets no page extra.
        if (cachedState != ServiceState.COUNTDOWN) {
            println("STATE SELECTED_PAGE $cachedState")
            intent.putExtra(PagerActivity.SELECTED_PAGE, PagerActivity.PAGE_HISTORY)
        }
        startActivity(intent)
        finish()
    }

    private fun updateState(state: ServiceState?) {
        if (state == null) {
            MyLog.d(LOG_TAG, "updateState(is NULL)")
            return
        }
        cachedState = state
        MyLog.d(LOG_TAG, "updateState($state)")
        // COUNTDOWN empties the text and makes it visible for onCountdown to fill. RECORDING hides
        // the text. ERROR leaves the screen. Any other state is cached but changes nothing on
        // screen.
        when (state) {
            ServiceState.COUNTDOWN -> {
                mViewButton!!.setImageResource(R.drawable.deactivate)
                mViewButton!!.setOnClickListener(mStopListener)
                mDeActiveButton!!.setOnClickListener(mStopListener)
                mViewText!!.text = ""
                mViewText!!.visibility = View.VISIBLE
            }
            ServiceState.RECORDING -> {
                mViewButton!!.setImageResource(R.drawable.deactivate)
                mViewButton!!.setOnClickListener(mStopListener)
                mDeActiveButton!!.setOnClickListener(mStopListener)
                mViewText!!.visibility = View.INVISIBLE
            }
            ServiceState.ERROR -> backToMain()
            else -> {}
        }
    }

    private fun bind() {
        MyLog.d(LOG_TAG, "bind()")
        // bindService returns false when the service cannot be bound; mIsBound then stays false
        // and unbind skips the cleanup.
        mIsBound = bindService(Intent(this@RecorderActivity, RecorderService::class.java), mConnection, BIND_AUTO_CREATE)
    }

    /**
     * The callback is unregistered before unbinding while the binder is still usable; mIsBound is
     * set by bind() once bindService was called, whether or not the connection has arrived.
     */
    private fun unbind() {
        MyLog.d(LOG_TAG, "unbind()")
        if (mIsBound) {
            if (mService != null) {
                try {
                    mService!!.unregisterCallback(mCallback)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
            unbindService(mConnection)
            mIsBound = false
        }
    }

    private fun stop() {
        MyLog.d(LOG_TAG, "stop()")
        if (mService != null) {
            try {
                mService!!.stop()
                // The stop is tracked only after mService.stop() returns without a
                // RemoteException. It is labelled with the local time to the minute and given a
                // value of 0.
                val now = Date()
                val smpf = SimpleDateFormat("yyyy-MM-dd HH:mm")
                mApplication!!.trackEvent(Event.RECORDING_STOP, smpf.format(now), 0)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * These methods are called through the binder rather than by this activity's own code. Each
     * one posts its work to mHandler so that every view change runs on the thread that created the
     * handler.
     */
    private val mCallback: RecorderServiceCallback = object : RecorderServiceCallback.Stub() {
        override fun stateChanged(state: String) {
            MyLog.d(LOG_TAG, "stateChanged($state)")
            mHandler.post { updateState(ServiceState.valueOf(state)) }
        }

        override fun onCountdown(time: Int) {
            MyLog.d(LOG_TAG, "onCountdown($time)")
            mHandler.post { this@RecorderActivity.onCountdown(time) }
        }

        override fun onError(error: Int) {
            MyLog.d(LOG_TAG, "onError($error)")
            mHandler.post { this@RecorderActivity.onError(error) }
        }
    }

    fun onCountdown(time: Int) {
        MyLog.d(LOG_TAG, "onCountdown()")
        if (mViewText != null) {
                mViewText!!.visibility = View.VISIBLE
                // time is in seconds, split into minutes and padded seconds: 125 shows "2:05"
                // after the activating text.
                mViewText!!.text = getString(R.string.activating_in) + " " + time / 60 + ":" + mDf.format((time % 60).toLong())
        }
    }

    /**
     * Only logs the error code; it changes nothing on screen.
     */
    fun onError(error: Int) {
        MyLog.d(LOG_TAG, "onError($error)")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key also stops the recording and returns to the main screen; the event still
        // goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopAndBack()
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun stopAndBack() {
        // Passes the stop and return steps as two separate runnables, with the preparing text used
        // for both string arguments.
        val mProgressStop = ProgressStop(
                this,
                resources.getString(R.string.preparing),
                resources.getString(R.string.preparing),
                Runnable { stop() },
                Runnable { backToMain() })
        mProgressStop.execute()
    }

    override fun onDestroy() {
        Timber.d("onDestroy Recorder activity")
        super.onDestroy()
    }

    /**
     * Shared by the main button and the deactivate view, both wired in updateState.
     */
    private val mStopListener = View.OnClickListener {
        MyLog.d(LOG_TAG, "onClick()")
        stopAndBack()
    }

    /**
     * Created while the activity is constructed, so it posts to that thread's looper, which is the
     * one that owns the views.
     */
    private val mHandler = Handler()
}
