/*
 * Hosts the app's four main tabs in a ViewPager2 with swiping turned off, so a row of image
 * buttons drives it, and binds to the recorder service for as long as the activity lives. The
 * service connection registers a binder callback. State changes arrive on a binder thread, are
 * posted to mHandler and reach updateState, which opens RecorderActivity and finishes this screen
 * while the recorder is active. Starting a recording uses the same bound mService from a
 * ProgressHelper task, so it does nothing until onServiceConnected has run. Within this class the
 * billing observers only ever set isPaying to true, and onResume reads that flag to decide whether
 * to try the rate dialog.
 */
package com.cydato.sleeptalk.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.viewpager2.widget.ViewPager2
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.StrApplication
import com.cydato.sleeptalk.data.local.entities.FullApp
import com.cydato.sleeptalk.data.local.entities.SubscriptionStatus
import com.cydato.sleeptalk.service.RecorderInterface
import com.cydato.sleeptalk.service.RecorderService
import com.cydato.sleeptalk.service.RecorderServiceCallback
import com.cydato.sleeptalk.settings.Settings
import com.cydato.sleeptalk.ui.adapters.MyPagerAdapter
import com.cydato.sleeptalk.ui.dialogs.ProgressHelper
import com.cydato.sleeptalk.ui.dialogs.RateDialogFragment
import com.cydato.sleeptalk.ui.fragments.ArchiveFragment
import com.cydato.sleeptalk.ui.fragments.PreRecorderFragment
import com.cydato.sleeptalk.ui.fragments.PreRecorderFragmentListener
import com.cydato.sleeptalk.ui.fragments.SettingsFragment
import com.cydato.sleeptalk.ui.fragments.TopListFragment
import com.cydato.sleeptalk.ui.viewmodels.BillingViewModel
import com.cydato.sleeptalk.utils.MyLog
import com.cydato.sleeptalk.utils.ShareHelper
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import timber.log.Timber

@AndroidEntryPoint
class PagerActivity : Hilt_PagerActivity(), PreRecorderFragmentListener {
    /**
     * Taken from the runtime class, so a subclass would log under its own simple name.
     */
    private val LOG_TAG = this.javaClass.simpleName
    private var mIsBound: Boolean = false
    private lateinit var mPager: ViewPager2
    /**
     * Null until onServiceConnected and again after onServiceDisconnected, so callers check it
     * before use.
     */
    internal var mService: RecorderInterface? = null
    /**
     * Set to true by either billing observer. Nothing in this class sets it back to false.
     */
    var isPaying: Boolean = false
    private val billingViewModel: BillingViewModel by viewModels()

    /**
     * The same instance must be passed to bindService and unbindService, or the unbind would not
     * match the bind.
     */
    private val mConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            MyLog.d(LOG_TAG, "onServiceConnected()")
            mService = RecorderInterface.Stub.asInterface(service)
            try {
                // Registration lets the service push state changes through mRecorderCallback.
                // unbind() removes it before unbinding.
                mService!!.registerCallback(mRecorderCallback)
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

    private val mRecorderCallback = object : RecorderServiceCallback.Stub() {
        override fun stateChanged(state: String) {
            MyLog.d(LOG_TAG, "stateChanged($state)")
            // Called in the interprocess binders thread, so...
            mHandler.post { updateState(RecorderService.ServiceState.valueOf(state)) }
        }

        // Countdown and error events are only logged. This screen changes only on stateChanged.
        @Throws(RemoteException::class)
        override fun onCountdown(time: Int) {
            MyLog.d(LOG_TAG, "onCountdown($time)")
        }

        @Throws(RemoteException::class)
        override fun onError(error: Int) {
            MyLog.d(LOG_TAG, "onError($error)")
        }
    }

    /**
     * Created during activity construction on the main thread, so posted runnables run on the UI
     * thread. The callback above reads this field only when it fires, so declaring it later is
     * fine.
     */
    private val mHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

        // Window features must be requested before setContentView. Requesting one afterwards
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.pager)
        MyLog.d(LOG_TAG, "onCreate()")

        // Null or unentitled values leave isPaying as it is. Entitlement from either the one-time
        // purchase or a subscription is enough.
        billingViewModel.fullAppLiveData.observe(this) { fullApp: FullApp? ->
            if (fullApp != null) {
                if (fullApp.entitled) {
                    isPaying = true
                }
            }
        }

        billingViewModel.subscriptionStatusLiveData.observe(this) { subscriptionStatus: SubscriptionStatus? ->
            if (subscriptionStatus != null) {
                if (subscriptionStatus.entitled) {
                    isPaying = true
                }
            }
        }

        // Undone by unbind() in onDestroy.
        bind()

        // A failure only shows a popup. onCreate goes on and builds the pager anyway.
        try {
            ensureRootDir()
        } catch (e: Exception) {
            e.printStackTrace()
            ShareHelper.showPopup(
                this,
                getString(R.string.no_sd_card_detected),
                getString(R.string.error)
            )
        }

        // List order fixes the page indices: 0 pre-recorder, 1 archive, 2 top list, 3 settings.
        // trackPage and the menu buttons, matched by child index, rely on this order.
        val fragments =
            listOf(
                PreRecorderFragment::class,
                ArchiveFragment::class,
                TopListFragment::class,
                SettingsFragment::class
            )

        mPager = findViewById<View>(R.id.pager) as ViewPager2
        val adapter = MyPagerAdapter(this, fragments)
        mPager.adapter = adapter

        mPager.apply { setCurrentItem(PAGE_PRERECORDER) }

        // With swiping off, pages change only through the menu buttons or code.
        mPager.apply { isUserInputEnabled = false }


        val menuHolder = findViewById<View>(R.id.menuHolder) as LinearLayout
        // Button j selects page j, so every child of menuHolder must be an ImageButton or the cast
        // throws ClassCastException.
        for (j in 0 until menuHolder.childCount) {
            (menuHolder.getChildAt(j) as ImageButton).apply {
                setOnClickListener {
                    mPager.setCurrentItem(j)
                    this@PagerActivity.setActiveIcon()
                }
            }
        }

        // Keeps the icons in step when the page changes from code, such as the delayed switch
        // below.
        mPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                setActiveIcon()
            }
        })

        // The default of -1 means no page was requested. For example, an extra of 1 switches to
        // the archive page about 1500 ms after onCreate.
        val selectedPage = getIntent().getIntExtra(SELECTED_PAGE, -1)
        if (-1 != selectedPage) {
            mHandler.postDelayed(Runnable {
                MyLog.d(LOG_TAG, "Changing to tab " + selectedPage)
                mPager.apply { currentItem = selectedPage }
            }, 1500)
        }
        setActiveIcon()
    }

    /**
     * Paints every button ocean_blue and then repaints the current page's button str_red. With
     * currentItem 2, only the third button ends up red.
     */
    fun setActiveIcon() {
        val menuHolder = findViewById<View>(R.id.menuHolder) as LinearLayout
        for (j in 0 until menuHolder.childCount) {
            val iv = menuHolder.getChildAt(j) as ImageButton
            iv.setColorFilter(ContextCompat.getColor(this, R.color.ocean_blue))
            if (j == mPager.currentItem){
                iv.setColorFilter(ContextCompat.getColor(this, R.color.str_red))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reports the pre-recorder page on every resume, whatever page is showing.
        trackPage(PAGE_PRERECORDER)
        if (isPaying) doShowRate()
    }

    /**
     * The first call stores the current time under showRateDate_328. The dialog appears once more
     * than 172,800,000 ms (two days) have passed since then, unless hasDismissedRate_328 is true.
     * For example, with a time stored at T and a resume at T plus 49 hours, the difference of
     * 176,400,000 ms exceeds the limit and the dialog opens. It opens again on every later resume
     * until that flag is set.
     */
    fun doShowRate() {
        if (hasRatedThisVersion(this)) return
        val s = PreferenceManager.getDefaultSharedPreferences(this)
        var showRateDate = s.getLong("showRateDate_328", 0)
        Log.w("get showRateDate_328", "" + showRateDate)
        if (showRateDate == 0L) {
            showRateDate = Date().time
            Log.w("set showRateDate_328", "" + showRateDate)
            s.edit().putLong("showRateDate_328", showRateDate).apply()
        }
        Log.w("diff showRateDate_328", "" + (Date().time - showRateDate))
        if (Date().time - showRateDate > 2 * 24 * 60 * 60 * 1000) {
            RateDialogFragment.showFullscreen(supportFragmentManager)
        }
    }

    /**
     * Reads hasDismissedRate_328 with a default of false. This class never writes it.
     */
    private fun hasRatedThisVersion(activity: Activity): Boolean {
        val s = PreferenceManager.getDefaultSharedPreferences(activity)
        val r = s.getBoolean("hasDismissedRate_328", false)
        Log.w("hasRatedThisVersion", "" + r)
        return r
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MyLog.w("onActivityResult ", "" + requestCode)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    /**
     * After unbinding, startService delivers an intent to RecorderService carrying the extra
     * kill=true.
     */
    override fun onDestroy() {
        unbind()
        Timber.d("onDestroy Pager activity")
        val i = Intent(this, RecorderService::class.java)
        i.putExtra("kill", true)
        startService(i)
        super.onDestroy()
    }



    /**
     * The indices match the fragment list order in onCreate. Any other value only logs a warning.
     */
    private fun trackPage(page: Int) {
        when (page) {
            0 -> (application as StrApplication).trackActivity("Pre-recorder")
            1 -> (application as StrApplication).trackActivity("Archive")
            2 -> (application as StrApplication).trackActivity("TopList")
            3 -> (application as StrApplication).trackActivity("Settings")
            else -> MyLog.w(LOG_TAG, "Unkown page in onPageSelected()!")
        }
    }


    /**
     * Creates SleepTalkRecorder under the app-specific external files directory. mkdir makes one
     * level only, so the parent must already exist. onCreate ignores the returned absolute path.
     */
    @Throws(IOException::class)
    private fun ensureRootDir(): String {
        val root =
            File(getExternalFilesDir(null), "SleepTalkRecorder")
        if (!root.exists()) {
            if (!root.mkdir())
                throw FileNotFoundException("Cannot create directory " + root.absolutePath)
        }

        return root.absolutePath
    }

    /**
     * IDLE and ERROR keep this screen. Every other state hands over to RecorderActivity with its
     * opening animation and closes this activity.
     */
    private fun updateState(state: RecorderService.ServiceState) {
        MyLog.d(LOG_TAG, "updateState(): " + state)

        // Only an active recorder needs the recorder screen
        when (state) {
            RecorderService.ServiceState.IDLE -> {
            }
            RecorderService.ServiceState.ERROR -> {
            }
            else -> {
                MyLog.w(LOG_TAG, "Recorder active in state $state")
                val recorderIntent = Intent().setClass(this, RecorderActivity::class.java)
                recorderIntent.putExtra(RecorderActivity.ANIMATE_ON_CREATION, true)
                startActivity(recorderIntent)
                finish()
            }
        }
    }

    /**
     * Returns false on the first call and stores calibrated_before, so every later call returns
     * true.
     */
    private fun hasStartedBefore(): Boolean {
        val p = PreferenceManager.getDefaultSharedPreferences(this)
        val ret = p.getBoolean("calibrated_before", false)
        if (!ret) {
            p.edit().putBoolean("calibrated_before", true).apply()
        }
        return ret
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running. mIsBound takes bindService's
     * result, so a refused bind is never unbound.
     */
    private fun bind() {
        MyLog.d(LOG_TAG, "bind()")
        val i = Intent(this, RecorderService::class.java)
        mIsBound = this.bindService(i, mConnection, Context.BIND_AUTO_CREATE)
    }

    private fun unbind() {
        MyLog.d(LOG_TAG, "unbind()")
        // mIsBound is set by bind() once bindService was called, so the bind made in onCreate is
        // undone even if onDestroy runs before the connection arrives.
        if (mIsBound) {
            // Unregistering is possible only while connected. A bind still waiting for its
            // connection just skips this step.
            if (mService != null) {
                try {
                    mService!!.unregisterCallback(mRecorderCallback)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }

            }

            // Detach our existing connection.
            unbindService(mConnection)
            // Cleared so a second unbind() call does nothing.
            mIsBound = false

        }
    }

    /**
     * Without a connected service the request is dropped silently.
     */
    private fun startRecording() {
        MyLog.d(LOG_TAG, "start()")
        if (mService != null) {
            object : ProgressHelper<Unit>(this, "Please wait", "Please wait") {

                override fun doInBackground() {
                    try {
                        val s = Settings.getInstance(this@PagerActivity)
                        // The holdoff setting is passed to the service as a Long when recording
                        // starts.
                        mService!!.start(s.holdoff.toLong())
                        val d = Date()
                        // Gives a minute-resolution start time, which is sent as the label of the
                        // recording-start event.
                        val f = SimpleDateFormat("yyyy-MM-dd HH:mm")
                        (application as StrApplication).trackEvent(StrApplication.Event.RECORDING_START, f.format(d), 0)
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }

                }

                /**
                 * Reads the service state after the start call. Any non-null state other than
                 * ERROR switches to RecorderActivity and closes this screen.
                 */
                override fun onPostExecuteEx(aVoid: Unit) {
                    val state = if (mService != null){
                        val s = mService!!.serviceState
                        if (s != null) RecorderService.ServiceState.valueOf(s) else null
                    } else null
                    Timber.d("state: $state")
                    if (state != null && state != RecorderService.ServiceState.ERROR) {
                        val recorderIntent = Intent().setClass(this@PagerActivity, RecorderActivity::class.java)
                        recorderIntent.putExtra(RecorderActivity.ANIMATE_ON_CREATION, true)
                        startActivity(recorderIntent)
                        finish()
                    }
                }
            }.execute()
        }
    }

    /**
     * Entry point for PreRecorderFragment through PreRecorderFragmentListener.
     */
    override fun onStartRecording() {
        MyLog.d(LOG_TAG, "onStartRecording()")
        startRecording()
    }

    companion object {

        /**
         * Intent extra key read in onCreate to pick the page shown after launch.
         */
        val SELECTED_PAGE = "page"
        val PAGE_PRERECORDER = 0
        val PAGE_HISTORY = 1
        val PAGE_SETTINGS = 5

        val ACTION = "action"
        val ACTION_UPDATE_HISTORY = 1
        val ACTION_UPDATE_FAVORITES = 1
    }
}
