/*
 * Shows the recording screen for a bound recorder service and lets the user stop recording and
 * move on to the pager screen. The activity binds to the service in onResume and unbinds in
 * onPause. On connect it registers stateCallback and applies the service's current state.
 * Callbacks are posted through handler to updateState, showCountdown or showError, which change
 * the button, click listeners and countdown text. A click or the back key runs a preparing dialog
 * task that is given a stop step and an open-pager step, while billing observers show or hide the
 * free-info panel.
 */
package com.cydato.sleeptalk

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.RemoteException
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cydato.sleeptalk.billing.BillingViewModel
import com.cydato.sleeptalk.service.IRecorderService
import com.cydato.sleeptalk.service.RecorderService
import com.cydato.sleeptalk.service.RecorderService.RecorderState
import com.cydato.sleeptalk.service.RecorderServiceCallbacks.RecorderCallback
import com.cydato.sleeptalk.logging.Logger
import com.cydato.sleeptalk.viewmodels.localdb.BillingState
import com.cydato.sleeptalk.viewmodels.localdb.SubscriptionState
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

class RecorderActivity : FragmentActivity() {
    private val logTag = javaClass.simpleName
    /**
     * Pads the seconds part of the countdown to two digits, so 5 becomes "05".
     */
    private val timeFormat = DecimalFormat("00")
    private lateinit var billingViewModel: BillingViewModel
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, so each use checks
     * it or returns early.
     */
    private var service: IRecorderService? = null
    private lateinit var application: StrApplication
    private var bound = false
    /**
     * Holds the last state given to updateState; openPager reads it to choose the target page.
     */
    private var serviceState: RecorderState? = null
    private var countdownView: TextView? = null
    private lateinit var button: ImageView
    private lateinit var pressToDeactivateView: View
    private lateinit var freeInfoLayout: RelativeLayout
    private lateinit var freeInfoCloseButton: Button

    /**
     * While in COUNTDOWN the pager opens without a page extra; in any other state, including null,
     * it asks for the archive page. finish() then removes this screen from the back stack.
     */
    private fun openPager() {
        val pagerIntent = Intent(this@RecorderActivity, PagerActivity::class.java)
        if (serviceState != RecorderState.COUNTDOWN) {
            println("STATE SELECTED_PAGE $serviceState" )
            pagerIntent.putExtra(PagerActivity.PAGE_EXTRA, PagerActivity.ARCHIVE_PAGE)
        }
        startActivity(pagerIntent)
        finish()
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, binder: IBinder) {
            Logger.log(logTag, "onServiceConnected()")
            service = IRecorderService.RecorderServiceStub.asInterface(binder)
            try {
                service!!.registerCallback(stateCallback)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
            try {
                // The service reports its state as a string, and valueOf needs it to match a
                // RecorderState name exactly.
                updateState(RecorderState.valueOf(service!!.serviceState))
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
            // Set only after both remote calls, and kept true even if either of them threw.
            bound = true
        }

        override fun onServiceDisconnected(className: ComponentName) {
            Logger.log(logTag, "onServiceDisconnected()")
            // The binding stays, so bound stays set and onPause still unbinds.
            service = null
        }
    }

    private fun bindToService() {
        Logger.log(logTag, "bind()")
        val serviceIntent = Intent(this, RecorderService::class.java)
        // bindService returns false when binding fails, which leaves bound false so
        // unbindFromService skips unbindService.
        bound = bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE)
    }

    private fun setButtonTopMargin(topMargin: Int) {
        // The cast requires the button's parent to be a RelativeLayout.
        val layoutParams = button.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = topMargin
        button.layoutParams = layoutParams
    }

    private fun stopRecording() {
        Logger.log(logTag, "stop()")
        // Without a connected service, stopping does nothing and no stop event is logged.
        val c = service ?: return
        try {
            c.stop()
            val d = Date()
            val f = SimpleDateFormat("yyyy-MM-dd HH:mm")
            // The stop time is logged to minute precision in the form year-month-day hour:minute,
            // with a value of 0.
            application.logEvent(StrApplication.ApplicationEvent.RECORDING_STOP, f.format(d), 0)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    private val clickListener = View.OnClickListener {
        Logger.log(logTag, "onClick()")
        runPreparation()
    }

    /**
     * Both paths run this method: a tap on the button or label and the back key. It wraps
     * stopRecording and openPager in runnables and hands them to PreparingDialogTask, which
     * decides when each runs.
     */
    private fun runPreparation() {
        val saveMessage = resources.getString(R.string.preparing)
        val dialogMessage = resources.getString(R.string.preparing)
        val stopTask = Runnable {
            stopRecording()
        }
        val openPagerTask: Runnable = object: Runnable {
            override fun run() {
                openPager()
            }
        }
        val dialogTask = PreparingDialogTask(
            this@RecorderActivity,
            saveMessage,
            dialogMessage,
            stopTask,
            openPagerTask
        )
        dialogTask.execute()
    }

    private fun unbindFromService() {
        Logger.log(logTag, "unbind()")
        // Because bound is cleared, a second call does nothing until bindToService succeeds again.
        if (bound) {
            // After a disconnect the binding can remain while service is null, so the callback is
            // skipped but unbindService still runs.
            if (service != null) {
                try {
                    service!!.unregisterCallback(stateCallback)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
            unbindService(serviceConnection)
            bound = false
        }
    }

    /**
     * A null state is ignored. States other than RECORDING and COUNTDOWN are stored in
     * serviceState but leave the views unchanged.
     */
    private fun updateState(state: RecorderState?) {
        if (state == null) {
            Logger.log(logTag, "updateState(is NULL)")
            return
        }
        serviceState = state
        Logger.log(logTag, "updateState($state)")
        when (state) {
            RecorderState.RECORDING -> {
                button.setImageResource(R.drawable.deactivate)
                button.setOnClickListener(clickListener)
                pressToDeactivateView.setOnClickListener(clickListener)
                countdownView!!.visibility = View.INVISIBLE
            }
            RecorderState.COUNTDOWN -> {
                button.setImageResource(R.drawable.deactivate)
                button.setOnClickListener(clickListener)
                pressToDeactivateView.setOnClickListener(clickListener)
                // The text is cleared until the first onCountdown fills it in.
                countdownView!!.text = ""
                countdownView!!.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    private val stateCallback: RecorderCallback = object : RecorderCallback() {
        override fun onStateChanged(state: String) {
            Logger.log(logTag, "stateChanged($state)")
            // Posting moves the view change onto handler's looper, so updates run in the order the
            // service sent them.
            handler.post { updateState(RecorderState.valueOf(state)) }
        }

        override fun onError(error: Int) {
            Logger.log(logTag, "onError($error)")
            handler.post { showError(error) }
        }

        override fun onCountdown(seconds: Int) {
            Logger.log(logTag, "onCountdown($seconds)")
            handler.post { showCountdown(seconds) }
        }
    }

    /**
     * Created with the activity, so it posts to the looper of the thread that constructed the
     * activity.
     */
    private val handler = Handler()
    fun setFreeInfoHidden(hidden: Boolean) {
        freeInfoLayout.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Splits the seconds into minutes and seconds. For example, 125 gives "2:05" after the
     * activating_in text.
     */
    fun showCountdown(seconds: Int) {
        Logger.log(logTag, "onCountdown()")
        val countdownView = countdownView
        if (countdownView != null) {
            countdownView.visibility = View.VISIBLE
            countdownView.text = (getString(R.string.activating_in) + " "
                    + seconds / 60 + ":" + timeFormat.format((seconds % 60).toLong()))
        }
    }

    /**
     * Errors are only logged, and no view changes.
     */
    fun showError(error: Int) {
        Logger.log(logTag, "onError($error)")
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        billingViewModel = ViewModelProvider(this).get(BillingViewModel::class.java)
        // Shared by both observers: once either reports premium, it stays set
        var isPremium = false

        val extras = intent.extras
        // Callers set this flag, using the key from getAnimateKey, to get the fade transition.
        if (extras != null && extras.getBoolean(ANIMATE_EXTRA, false)) {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
        setContentView(R.layout.recorder)
        application = getApplication() as StrApplication
        button = findViewById(R.id.button)
        pressToDeactivateView = findViewById(R.id.press_to_deactive)
        countdownView = findViewById(R.id.text)
        freeInfoLayout = findViewById(R.id.freeInfo)
        freeInfoCloseButton = findViewById(R.id.freeInfoClose)
        // The panel stays hidden until a billing observer reports a non-premium state.
        freeInfoLayout.visibility = View.GONE
        freeInfoCloseButton.setOnClickListener {
            freeInfoLayout.visibility = View.GONE
        }
        // The UI starts in the recording look before the service connects. onServiceConnected then
        // applies the real state.
        updateState(RecorderState.RECORDING)

        // Adjusts the button's top margin for some display sizes
        val w = windowManager
        val d = w.defaultDisplay
        val displaysize = Point()
        d.getSize(displaysize)
        val width = displaysize.x
        val height = displaysize.y
        if (width == 320) {
            setButtonTopMargin(52)
        } else if (width == 240) {
            setButtonTopMargin(43)
        }

        // Runs after the width checks, so a height of 854 overrides any margin they set.
        if (height == 854) {
            setButtonTopMargin(145)
        }
        billingViewModel.getBillingState().observe(this,
            Observer<BillingState?> { billingState ->
                if (billingState != null && billingState.isPremium) {
                    isPremium = true
                }
                // Either observer can hide the panel, but neither can show it again once premium
                // has been seen.
                setFreeInfoHidden(isPremium)
            })
        billingViewModel.getSubscriptionState().observe(this,
            Observer<SubscriptionState?> { subscriptionState ->
                if (subscriptionState != null && subscriptionState.isPremium) {
                    isPremium = true
                }
                setFreeInfoHidden(isPremium)
            })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Starts the preparing flow and still passes the key to the default handling.
            runPreparation()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        Logger.log(logTag, "onPause()")
        // Unbinding before super.onPause means no callbacks reach this screen while it is paused.
        unbindFromService()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        Logger.log(logTag, "onResume()")
        // Binding again on each resume registers the callback anew and refreshes the state.
        bindToService()
        application.trackScreen("Recorder")
    }

    companion object {
        private const val ANIMATE_EXTRA = "animate"
        /**
         * Exposes the private extra key so other screens can request the fade-in animation.
         */
        fun getAnimateKey(): String {
            return ANIMATE_EXTRA
        }
    }
}
