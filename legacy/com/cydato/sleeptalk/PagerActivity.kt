/*
 * Hosts the main four-page screen: a ViewPager2 of pre-recorder, archive, top list and settings
 * fragments, switched through the button strip in menuHolder. On creation it binds to
 * RecorderService and registers a callback; whenever the service reports a non-idle state, it
 * opens RecorderActivity and finishes. A recording start comes in through onStartRecording, which
 * pushes AppSettings to the bound service in a ProgressTask and opens RecorderActivity only if
 * that call succeeded. Billing state from BillingViewModel sets hasPremium, which decides on each
 * resume whether the rate prompt is checked.
 */
package com.cydato.sleeptalk

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import android.view.Window
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.viewpager2.widget.ViewPager2
import com.cydato.sleeptalk.helpers.ProgressTask
import com.cydato.sleeptalk.helpers.RateHelper
import com.cydato.sleeptalk.fragments.ArchiveFragment
import com.cydato.sleeptalk.fragments.PreRecorderFragment
import com.cydato.sleeptalk.fragments.RecordingStartListener
import com.cydato.sleeptalk.fragments.SettingsFragment
import com.cydato.sleeptalk.fragments.TopListFragment
import com.cydato.sleeptalk.settings.AppSettings
import com.cydato.sleeptalk.util.Dialogs
import com.cydato.sleeptalk.util.Logger
import com.cydato.sleeptalk.billing.BillingViewModel
import com.cydato.sleeptalk.service.IRecorderService
import com.cydato.sleeptalk.service.RecorderService
import com.cydato.sleeptalk.service.RecorderServiceCallbacks
import java.io.File
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.reflect.KClass

class PagerActivity: FragmentActivity(), RecordingStartListener {
    private val tag = PagerActivity::class.java.simpleName

    /**
     * True from a successful bindService call until unbindRecorderService runs;
     * unbindRecorderService checks it so unbindService is called at most once per bind.
     */
    private var bound: Boolean = false
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; while it is null,
     * startRecording returns at once.
     */
    private var service: IRecorderService? = null
    /**
     * Only ever set to true, from either billing observer, so once set it stays true for the life
     * of this activity.
     */
    private var hasPremium = false

    private lateinit var mPager: ViewPager2
    private lateinit var billingViewModel: BillingViewModel

    companion object {
        private const val EXTRA_PAGE = "page"
        private const val DEFAULT_PAGE = 0
        /**
         * Index 1 in the fragments list built in onCreate is ArchiveFragment; an intent carrying
         * this value under pageExtra makes onCreate switch to that tab after a delay.
         */
        val archivePage = 1
        val pageExtra = EXTRA_PAGE
    }


    /**
     * Receives reports from the service through the binder; state changes are posted to handler so
     * that updateState runs on the main thread, while errors and countdowns are only logged.
     */
    private val recorderCallback: RecorderServiceCallbacks.RecorderCallback = object : RecorderServiceCallbacks.RecorderCallback() {

        override fun onStateChanged(state: String) {
            Logger.debug(tag, "stateChanged($state)")

            // Post the action on the UI thread.
            handler.post { updateState(RecorderService.RecorderState.valueOf(state)) }
        }

        override fun onError(code: Int) {
            Logger.debug(tag, "onError($code)")
        }
        override fun onCountdown(seconds: Int) {
            Logger.debug(tag, "onCountdown($seconds)")
        }

    }

    private fun bindRecorderService() {
        Logger.debug(tag, "bind()")
        val i = Intent(this, RecorderService::class.java)
        // The return value only says whether the bind request was accepted; the connection arrives
        // later in onServiceConnected, so service is still null right after this.
        bound = bindService(i, serviceConnection, BIND_AUTO_CREATE)
    }

    /**
     * Creates a single SleepTalkRecorder directory under the app's external files directory if it
     * is absent, and returns its absolute path. A failed mkdir becomes FileNotFoundException,
     * which onCreate turns into the no SD card alert.
     */
    private fun ensureRecordingDirectory(): String {
        val directory = getExternalFilesDir(null)

        val recordingDirectory = File(directory, "SleepTalkRecorder")

        if (!recordingDirectory.exists()) {
            val created = recordingDirectory.mkdir()
            if (!created) {
                throw FileNotFoundException("Cannot create directory ${recordingDirectory.absolutePath}")
            }
        }

        return recordingDirectory.absolutePath
    }


    /**
     * Returns false when the flag was never written; the value read is also logged.
     */
    private fun hasDismissedRate(activity: Activity): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(activity)
            .getBoolean("hasDismissedRate_312", false).also{
              Log.w("hasRatedThisVersion", "$it")
            }
    }
    private val handler = Handler()

    /**
     * Shows the rate dialog once more than 48 hours have passed since the first call. The first
     * call stores the current time, so its own difference is near zero. For example, a first call
     * at T and a later call at T + 49 hours give 176,400,000 ms, which is above 172,800,000, so
     * RateHelper shows the dialog.
     */
    fun showRateDialogIfNeeded(){
        if(hasDismissedRate(this)) return
        val preferences =  PreferenceManager.getDefaultSharedPreferences(this)
        var showRateDate = preferences.getLong("showRateDate_312", 0)
        Log.w("get showRateDate_312","$showRateDate")
        if(showRateDate == 0L ) {
            Log.w("set showRateDate_312","${Date().time}")
            preferences.edit().putLong("showRateDate_312", Date().time).apply()
            // The value is read back after apply because apply updates the in-memory preferences
            // at once, so this returns the time just stored.
            showRateDate = preferences.getLong("showRateDate_312", 0)
        }

        Log.w("diff showRateDate_312","${Date().time-showRateDate}")
        if(Date().time-showRateDate > 172800000) {// 48 hours
            RateHelper.showDialog(supportFragmentManager)
        }
    }
    /**
     * The RecordingStartListener entry point; all the work is in startRecording.
     */
    override fun onStartRecording() {
        Logger.debug(tag, "onStartRecording()")

        startRecording()
    }

    private fun startRecording() {
        Logger.debug(tag, "start()")

        // Without a connected service, no progress dialog appears and nothing else happens.
        service ?: return

        // Apply the settings in a background thread, then open the recorder.
        object : ProgressTask<Void?, Unit>(this@PagerActivity, "Please wait", "Please wait") {
            // Set when the settings could not be applied; the recorder then does not open.
            private var failed = false

            /**
             * The result is only Unit; success or failure is carried by the failed field.
             */
            override fun doInBackground(): Unit {
                runTask()
            }

            protected fun runTask() {
                try {
                    // Set settings.
                    val settings: AppSettings = AppSettings.getInstance(this@PagerActivity)

                    // Reached only after the null check in startRecording, but the service may
                    // disconnect before the background work runs; that is handled as a failed call.
                    val service = getService() ?: throw RemoteException("Service disconnected")
                    service.setSettings(settings.values)

                    // The timestamp has minute precision and uses the default locale and time
                    // zone; it is the payload of the RECORDING_START event.
                    val date = Date()
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")

                    (application as StrApplication).logEvent(StrApplication.ApplicationEvent.RECORDING_START,
                            sdf.format(date), 0)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                    // This keeps onPostExecute from opening the recorder, so the user stays on the
                    // pager.
                    failed = true
                }
            }

            override fun onPostExecute(aVoid: Unit) {
                if (!failed) openRecorder(aVoid)
            }

            /**
             * Opens RecorderActivity with COM_MDS_AUTAPLAY set to true and finishes this activity,
             * whose onDestroy then unbinds the service.
             */
            protected fun openRecorder(aVoid: Unit) {
                val intent = Intent().setClass(this@PagerActivity, RecorderActivity::class.java)
                intent.putExtra(RecorderActivity.COM_MDS_AUTAPLAY, true)
                startActivity(intent)
                finish()
            }

        }.execute()

    }

    /**
     * The indices follow the order of the fragments list in onCreate: 0 pre-recorder, 1 archive, 2
     * top list, 3 settings.
     */
    private fun trackPage(pageIdx: Int) {
        when(pageIdx){
            0 -> (application as StrApplication).trackScreen("Pre-recorder")
            1 -> (application as StrApplication).trackScreen("Archive")
            2 -> (application as StrApplication).trackScreen("TopList")
            3 -> (application as StrApplication).trackScreen("Settings")
            else -> Logger.warn(tag, "Unkown page in onPageSelected()!")
        }
    }

    /**
     * The callback is unregistered before unbinding; a RemoteException there is logged and the
     * unbind still happens.
     */
    private fun unbindRecorderService() {
        Logger.debug(tag, "unbind()")

        if (!bound) return

        try {
            service?.unregisterCallback(recorderCallback)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

        unbindService(serviceConnection)

        bound = false
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            Logger.debug(tag, "onServiceConnected()")

            // asInterface wraps the raw binder in the IRecorderService interface that
            // startRecording and unbindRecorderService use.
            setService(IRecorderService.RecorderServiceStub.asInterface(service))

            // Register callback.
            try {
                // No state reports reach updateState until this registration has run.
                getService()!!.registerCallback(recorderCallback)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }

            // bound is already set by bindRecorderService; it stays true even if registration
            // threw.
            bound = true
        }

        override fun onServiceDisconnected(className: ComponentName) {
            Logger.debug(tag, "onServiceDisconnected()")

            // Dropping the reference makes startRecording a no-op until the service reconnects.
            // The binding itself stays, so bound stays set and onDestroy still unbinds.
            setService(null)
        }
    }

    /**
     * IDLE keeps the user on the pager. Any other state opens the recorder screen with autoplay
     * set and finishes this activity, the same as a successful startRecording.
     */
    private fun updateState(state: RecorderService.RecorderState) {
        Logger.debug(tag, "updateState()")

        when (state) {
            RecorderService.RecorderState.IDLE -> {

            }
            else -> {
                Logger.warn(tag, "Recorder active in state $state")
                val intent = Intent().setClass(this@PagerActivity, RecorderActivity::class.java)
                intent.putExtra(RecorderActivity.COM_MDS_AUTAPLAY, true)
                startActivity(intent)
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.warn("onActivityResult ", "$requestCode")

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.pager)
        Logger.debug(tag, "onCreate()")

        // Either a premium purchase or an active subscription is enough to set hasPremium; null
        // emissions are ignored, and false values never reset it.
        billingViewModel = ViewModelProvider(this).get(BillingViewModel::class.java)
        billingViewModel.premiumState().observe(this, Observer {
            if(it == null) return@Observer

            if(it.isPremium) {
                setHasPremium(true)
            }
        })

        billingViewModel.subscriptionState().observe(this, Observer {
            if(it == null) return@Observer

            if(it.isSubscribed) {
                setHasPremium(true)
            }
        })

        bindRecorderService()

        // Ensure that directory exists.
        try {
            // Only the side effect is used here; the returned path is discarded.
            ensureRecordingDirectory()
        } catch (e: Exception) {
            e.printStackTrace()
            Dialogs.showAlert(this, getString(R.string.no_sd_card_detected), getString(R.string.error))
        }

        // This order defines the page indices used by trackPage, archivePage and the menu buttons.
        val fragments: List<KClass<out Fragment>> = listOf(
                PreRecorderFragment::class,
                ArchiveFragment::class,
                TopListFragment::class,
                SettingsFragment::class)

        mPager = findViewById(R.id.pager)
        mPager.adapter = PagerAdapter(this, fragments)

        mPager.currentItem = DEFAULT_PAGE

        // With swiping off, pages change only through the menu buttons or code that sets
        // currentItem.
        mPager.isUserInputEnabled = false

        var menu = findViewById<LinearLayout>(R.id.menuHolder)

        // Button i selects page i, so menuHolder's children must be ImageButtons in the same order
        // as the fragments; any other child type makes the cast throw.
        for (i in 0 until menu.childCount) {
            (menu.getChildAt(i) as ImageButton).setOnClickListener {
                mPager.currentItem = i
                updateMenuHighlight()
            }
        }
        // Fires for button taps and for the delayed jump below; after a tap, updateMenuHighlight
        // can run both here and in the click handler.
        mPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                trackPage(position)
                updateMenuHighlight()
            }
        })

        // The value -1 means no page was requested; a requested index is applied 1500 ms later
        // through handler rather than at once.
        val page = intent.getIntExtra(EXTRA_PAGE, -1)

        if (-1 != page) {
            handler.postDelayed({
                Logger.debug(tag, "Changing to tab $page")
                mPager.currentItem = page
            }, 1500)
        }

        updateMenuHighlight()
    }

    /**
     * Tints every menu button ocean blue, then tints the one at the current page red; on page 2,
     * for example, only the third button is red.
     */
    fun updateMenuHighlight(){

        var menu = findViewById<LinearLayout>(R.id.menuHolder)

        for (i in 0 until menu.childCount) {
            val item = (menu.getChildAt(i) as ImageButton)
            item.setColorFilter(ContextCompat.getColor(this, R.color.ocean_blue))

            if(i==mPager.currentItem) {
                item.setColorFilter(ContextCompat.getColor(this, R.color.str_red))
            }
        }
    }

    override fun onDestroy() {

        // This pairs with the bindRecorderService call in onCreate.
        unbindRecorderService()

        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // The page actually showing is reported.
        trackPage(mPager.currentItem)

        // Only premium users are checked for the rate dialog, and the check runs on every resume.
        if(hasPremium) {
            showRateDialogIfNeeded()
        }
    }

    fun getService(): IRecorderService? {
        return service
    }

    fun setService(service: IRecorderService?) {
        this.service = service
    }
    fun setHasPremium(value: Boolean){
        hasPremium = value
    }
}
