/*
 * Shows one recording session's recordings one at a time, plays them through a single MediaPlayer,
 * and draws a bar chart of when in the session each recording was made. onCreate opens the
 * database adapter and creates the player. onCreateView then looks up the session and starts a
 * cursor loader. Each onLoadFinished rebuilds the recordings list, the bars and the hour labels,
 * and posts label layout and reselection so they run after the new views are measured. The
 * buttons, the completion listener and the progress timer all read and move the shared position
 * and currentRecording.
 */
package com.cydato.sleeptalk.fragment

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.cydato.sleeptalk.PlaybackActivity
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.StrApplication
import com.cydato.sleeptalk.billing.BillingViewModel
import com.cydato.sleeptalk.database.DatabaseAdapter
import com.cydato.sleeptalk.database.DatabaseAdapter.Recording
import com.cydato.sleeptalk.dialog.FavoriteDialog
import com.cydato.sleeptalk.settings.Settings
import com.cydato.sleeptalk.util.AppLogger
import com.cydato.sleeptalk.util.ShareHelper
import com.cydato.sleeptalk.util.VisualizerBar
import com.cydato.sleeptalk.view.TextViewThin
import com.cydato.sleeptalk.viewmodels.localdb.BillingState
import com.cydato.sleeptalk.viewmodels.localdb.PurchaseState
import org.joda.time.DateTime
import org.joda.time.Hours
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * Serves as the loader callbacks for the recordings cursor and as the FavoriteDialog listener,
 * which forwards saved favorites to the PlaybackListener.
 */
class PlaybackFragment : Fragment(), LoaderManager.LoaderCallbacks<Cursor>, FavoriteDialog.OnFavoriteListener {

    /**
     * Index into recordings of the selected item. The next and last buttons wrap it within
     * 0..count-1, and selectPosition stores it before checking for an empty list.
     */
    private var position: Int = 0
    private val tag = PlaybackFragment::class.java.simpleName
    /**
     * Uses the looper of the thread that constructs the fragment. Runnables posted from
     * onLoadFinished run on it after the current pass, in the order they were posted.
     */
    private val handler = Handler()
    private lateinit var player: MediaPlayer
    private lateinit var adapter: PlaybackAdapter
    private lateinit var dbAdapter: DatabaseAdapter
    private var currentRecording: DatabaseAdapter.Recording? = null
    private lateinit var session: DatabaseAdapter.Session
    /**
     * Either billing observer can set this to true, and nothing here sets it back to false.
     * updateFavoriteStates and layoutVisualizer read it.
     */
    private var unlocked: Boolean = false
    /**
     * Stays null until a load returns at least one recording. refreshVisualizerBars needs it set,
     * so stopPlayback and selectPosition depend on such a load having happened.
     */
    private var visualizerBars: Array<VisualizerBar>? = null

    private lateinit var counterView: TextViewThin
    private lateinit var playButton: ImageView
    private lateinit var visualizerLayout: ViewGroup
    private lateinit var annotationLayout: LinearLayout
    private lateinit var favoriteButton: ImageView
    private lateinit var fragmentView: View
    /**
     * startPlayback replaces it on each start. onPause cancels it, and its own task cancels it
     * once the player is no longer playing.
     */
    var timer: Timer? = null

    /**
     * Holds the rows of the latest cursor, in cursor order. The same list instance is handed to
     * PlaybackAdapter, so every change must be followed by notifyDataSetChanged.
     */
    private val recordings = ArrayList<DatabaseAdapter.Recording>()
    private lateinit var billingViewModel: BillingViewModel

    private var listener: PlaybackListener? = null

    fun setListener(listener: PlaybackListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppLogger.log(tag, "onCreateView()")

        billingViewModel = ViewModelProvider(this).get(BillingViewModel::class.java)

        // An unlocked state from either the billing or the purchase LiveData sets the flag; a
        // later locked state leaves it set.
        billingViewModel.getBillingState().observe(viewLifecycleOwner, Observer<BillingState> { state ->
            if (state != null && state.isUnlocked) {
                unlocked = true
            }
        })

        billingViewModel.getPurchaseState().observe(viewLifecycleOwner, Observer<PurchaseState> { purchaseState ->
            if (purchaseState != null && purchaseState.isUnlocked) {
                unlocked = true
            }
        })

        fragmentView = inflater.inflate(R.layout.playback_fragment, container, false)

        annotationLayout = fragmentView.findViewById<View>(R.id.annotationLayout) as LinearLayout
        visualizerLayout = fragmentView.findViewById<View>(R.id.visualizerLayout) as ViewGroup

        val sessionName = getDirectory()

        // dbAdapter was opened in onCreate, so the lookup can run here. The !! makes a session
        // missing for this directory throw.
        session = dbAdapter.findSession(sessionName, Settings.getInstance(activity).sortOrder)!!

        adapter = PlaybackAdapter(requireActivity(), recordings, session)

        // The click handlers wired here read player and adapter, which are both set by this point.
        bindViews(fragmentView)

        // When a recording ends, this advances to the next one, or stops after the last one.
        player.setOnCompletionListener {
            AppLogger.log(tag, "onCompletion()")
            playNextRecording()
        }


        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener and skip ahead.
        player.setOnErrorListener { mediaPlayer, what, extra ->
            AppLogger.warn(tag, "Caught a MediaPlayer error:" +
                             "\n   what: " + what +
                             "\n   extra:" + extra)

            stopPlayback()

            // Storage that is not mounted is reported as an SD card error rather than as a general
            // playback error.
            val state = Environment.getExternalStorageState()

            if (Environment.MEDIA_MOUNTED == state) {
                listener?.let {listener ->
                    listener.onError(PlaybackListener.ErrorType.ERROR_PLAYBACK)
                }
            }
            else {
                listener?.let {listener ->
                    listener.onError(PlaybackListener.ErrorType.ERROR_SD_CARD)
                }
            }

            true
        }

        initLoader()

        return fragmentView
    }


    private fun getScreenLocation(view: View): IntArray {
        // Filled by getLocationOnScreen as x at index 0 and y at index 1.
        val result = IntArray(2);

        view.getLocationOnScreen(result);

        return result;
    }

    private fun createVisualizerBars(context: Context): Array<VisualizerBar> {
        // Each bar covers a half-hour slot, so 48 bars span 24 hours. onLoadFinished adds only the
        // first 24 of them (12 hours) to the layout.
        return Array(48, {VisualizerBar(context, this)})
    }

    private fun isVolumeAudible(): Boolean {
        // The cast needs an attached activity. The check reads only the music stream, which is the
        // stream startPlayback plays on.
        val audioManager = activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0
    }

    private fun bindViews(view: View) {

        counterView = view.findViewById<View>(R.id.counter) as TextViewThin
        favoriteButton = view.findViewById<View>(R.id.favorite) as ImageView
        playButton = view.findViewById<View>(R.id.play) as ImageView

        view.findViewById<ImageView>(R.id.back).setOnClickListener { listener?.onBack() }

        // Playback is stopped before sharing. A locked recording opens the upgrade screen instead.
        view.findViewById<ImageView>(R.id.share).setOnClickListener {
            val recording = currentRecording ?: return@setOnClickListener

            if (player.isPlaying)
                stopPlayback()

            if (recording.isLocked)
                showUpgrade()
            else
                ShareHelper.share(activity, requireActivity().application as StrApplication, recording)
        }

        // Unlike share, this stops playback before checking for a current recording. Locked
        // recordings open the upgrade screen, and existing favorites only show a toast.
        favoriteButton.setOnClickListener {
            Log.d("I", "Recordings size: " +recordings.size)

            if (player.isPlaying)
                stopPlayback()

            val recording = currentRecording ?: return@setOnClickListener

            if (recording.isLocked)
                showUpgrade()
            else if (recording.isFavorite)
                Toast.makeText(activity, resources.getText(R.string.already_favorite), Toast.LENGTH_SHORT).show()
            else
                listener?.onFavorite(recording)
        }

        // Toggles playback. A muted music stream is reported as ERROR_MUTE, and a recording with
        // an empty filePath is ignored.
        playButton.setOnClickListener {
            if (!player.isPlaying) {
                if (isVolumeAudible()) {
                    if(currentRecording != null){
                        if("" != currentRecording!!.filePath){
                            startPlayback()
                        }
                    }
                }

                else
                    listener?.onError(PlaybackListener.ErrorType.ERROR_MUTE)
            } else
                stopPlayback()
        }

        (view.findViewById<View>(R.id.nextButton) as ImageView).setOnClickListener {
            // Moves forward with wraparound, e.g. count 5 at position 4 goes to 0. Playback
            // resumes only if it was already playing.
            if (currentRecording == null) return@setOnClickListener

            var playing = false

            if (player.isPlaying) {
                stopPlayback()
                playing = true
            }

            position++
            if(position >= adapter.count){
                position = 0
            }

            selectPosition(position)

            if (playing)
                startPlayback()

        }

        (view.findViewById<View>(R.id.lastButton) as ImageView).setOnClickListener {
            if (currentRecording == null) return@setOnClickListener

            // Moves back with wraparound to count-1. Unlike next, this always leaves playback
            // stopped.
            position--

            if(position < 0) {
                position = adapter.count-1
            }

            stopPlayback()
            selectPosition(position)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val sessionFileRemover = DatabaseAdapter.sessionFileRemover
        // The adapter and the player are created here, before onCreateView uses them, and are tied
        // to the fragment's lifetime rather than its view's.
        dbAdapter = DatabaseAdapter(requireActivity())

        dbAdapter.open(false)

        player = MediaPlayer()

        super.onCreate(savedInstanceState)

        AppLogger.log(tag, "onCreate()")
    }

    override fun onDestroy() {
        AppLogger.log(tag, "onDestroy()")

        // After release the player cannot be used again, so no playback may run after this point.
        player.reset()
        player.release()

        dbAdapter.close()

        super.onDestroy()
    }

    override fun onDestroyView() {
        AppLogger.log(tag, "onDestroyView()")

        super.onDestroyView()
    }

    override fun onPause() {
        AppLogger.log(tag, "onPause()")

        // Hands the volume keys back to the default stream while the fragment is not in front.
        activity?.let { activity ->
            activity.volumeControlStream = AudioManager.USE_DEFAULT_STREAM_TYPE
        }

        // halt the player
        if (currentRecording != null)
            stopPlayback()

        // Stops the progress task so it no longer posts UI updates while paused.
        timer?.cancel()

        super.onPause()
    }

    override fun onResume() {
        AppLogger.log(tag, "onResume()")

        super.onResume()

        // prep the activity for volume button management
        activity?.let { activity ->
            activity.volumeControlStream = AudioManager.STREAM_MUSIC
        }
    }

    /**
     * The argument is set by newInstance; if it is missing, the !! throws.
     */
    fun getDirectory(): String = requireArguments().getString(directoryKey)!!

    fun stopPlayback() {
        // reset returns the player to the idle state, so the next startPlayback must set the data
        // source again. The call also stops the timer indirectly, because its task sees isPlaying
        // false.
        player.reset()
        playButton.setImageResource(R.drawable.button_big_play)

        // Undoes the keep-screen-on flag that startPlayback sets.
        activity?.let { activity ->
            activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        refreshVisualizerBars()


    }

    fun selectRecording(playbackItem: Recording){

        Log.d("I", "Item: " + playbackItem)

        // The recording must be in recordings; indexOf compares with equals.
        selectPosition(recordings.indexOf(playbackItem))
    }

    fun selectPosition(position: Int) {
        // Stored even when the list is empty, so a later load can reselect it.
        this.position = position

        if (recordings.isEmpty()) return

        currentRecording = recordings[this.position]

        // The counter is 1-based, e.g. position 0 shows 1.
        counterView.text = (this.position+1).toString()
        updateTimeDisplay(null)

        context ?: return

        // The favorite icon is tinted red for favorites and dark blue otherwise.
        favoriteButton.setColorFilter(ContextCompat.getColor(this.requireContext(),
                                                              if (currentRecording!!.isFavorite)
                                                                  R.color.str_red
                                                              else
                                                                  R.color.dark_blue))
        refreshVisualizerBars()
    }

    /**
     * Runs the locked check, then the permission check, then a synchronous prepare and start, and
     * finally starts the progress timer.
     */
    private fun startPlayback() {

        val recording = currentRecording ?: return


        // cancel if the user is trying to play a locked recording
        if (recording.isLocked) {
            stopPlayback()
            showUpgrade()
            return
        }

        activity?: return


        // Without read permission, this requests it with code 101 and returns without playing.
        if (ContextCompat.checkSelfPermission(
                        activity!!,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED)
        {
            AppLogger.warn(tag," checkSelfPermission" )

                // Permission is not granted
                AppLogger.warn(tag," WRITE_EXTERNAL_STORAGE2" )
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 101)

                return

        }


        playButton.setImageResource(R.drawable.button_big_stop)

        try {
            // Each start resets the player first, because it may still hold an earlier recording
            // or be in an error state.
            player.reset()
            player.setAudioStreamType(AudioManager.STREAM_MUSIC)
            player.setVolume(1.0f, 1.0f)
            player.setDataSource(recording.filePath)
            // prepare is synchronous, so a slow or unreadable file blocks here or throws into the
            // catch below.
            player.prepare()
            player.start()

            // Every 50 ms the task posts to the UI thread. While the player plays, it shows the
            // elapsed time; once playback stops, e.g. after completion or a reset, it cancels
            // itself and shows the length only.
            timer?.cancel()
            timer = Timer()
            timer!!.scheduleAtFixedRate(object : TimerTask()  {
                override fun run() {
                    activity?.runOnUiThread( object : Runnable {
                        override fun run() {
                            try{
                                if (player.isPlaying) {
                                    updateTimeDisplay(player.currentPosition)
                                } else {
                                    timer?.cancel()
                                    timer = null
                                    updateTimeDisplay(null)
                                }
                            } catch (t: Throwable) {
                                timer?.cancel()
                                timer = null
                            }
                        }
                    })
                }

            }, 0, 50)

            // Keeps the screen on while playing; stopPlayback clears this flag.
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        } catch (e: Exception) {
            AppLogger.log(tag, e.toString())
            // A recording that cannot be loaded resets the play button and is reported like a
            // player error.
            stopPlayback()
            listener?.onError(PlaybackListener.ErrorType.ERROR_PLAYBACK)
        }
    }

    fun initLoader(){
        // The layout id doubles as the loader id. initLoader reuses an existing loader with that
        // id and redelivers its last cursor.
        activity?.supportLoaderManager?.initLoader(R.layout.playback_fragment, null, this)
    }

    fun formatSeconds(millis: Int): String {
        // Converts milliseconds to seconds with one decimal, e.g. 12345 becomes 12.3.
        return DecimalFormat("0.0").format((millis / 1000f).toDouble())
    }

    /**
     * Needs currentRecording set. It shows the start time, then the elapsed seconds if given, then
     * the length; e.g. 4200 and a 10000 ms recording give 4.2 and " / 10.0 SEC", while null gives
     * " 10.0 SEC".
     */
    fun updateTimeDisplay(timeMs: Int?) {
        val timeView = fragmentView.findViewById<View>(R.id.playback_time) as TextView

        if (activity != null) {
            timeView.text = "${DateFormat.getTimeFormat(activity).format(currentRecording!!.dateStart.toDate())} -"
        }

        var leadText: String

        val timeLabel = fragmentView.findViewById<View>(R.id.playback_currentTime) as TextView
        if (timeMs == null) {
            timeLabel.visibility = View.GONE
            leadText = ""
        } else {
            timeLabel.visibility = View.VISIBLE
            timeLabel.text =  formatSeconds(timeMs)
            leadText = " /"
        }

        val lengthLabel = fragmentView.findViewById<View>(R.id.playback_length) as TextView

        lengthLabel.text = "$leadText ${formatSeconds(currentRecording!!.duration.toInt())} SEC"
        lengthLabel.visibility = View.VISIBLE
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // Queries the session's recordings in the sort order currently set in Settings.
        return dbAdapter.createRecordingsLoader(session.name, Settings.getInstance(activity).sortOrder)
    }

    private fun truncateToHour(dateTime: DateTime): DateTime {
        // e.g. 23:47:12.500 becomes 23:00:00.000.
        return dateTime.withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        if (cursor.isClosed) return

        // The loader may hand back the same cursor again, so it is rewound before reading all
        // rows, and it is left open because the loader owns and closes it.
        cursor.moveToPosition(-1)
        recordings.clear()
        // The hour labels are added again further down, so the old ones are cleared first.
        annotationLayout.removeAllViews()

        while (cursor.moveToNext())
            recordings.add(Recording(cursor))

        // Favorite flags are derived from unlocked as it stands when the load arrives.
        updateFavoriteStates()

        adapter.notifyDataSetChanged()

        val noRecordingsDisplay = fragmentView.findViewById<View>(R.id.no_recordings) as TextView

        // With no recordings, the lock is hidden and the empty message is shown; bars from an
        // earlier load are left in place.
        if (recordings.size == 0) {

            fragmentView.findViewById<View>(R.id.lockImage).visibility = View.GONE

            noRecordingsDisplay.visibility = View.VISIBLE
        } else {
            noRecordingsDisplay.visibility = View.GONE

            // The chart starts one hour before the session, on a whole hour, e.g. a session
            // starting at 23:20 puts the first bar at 22:00.
            val start = DateTime(session.start).minusHours(1)
            val startHour = truncateToHour(start)
            val startHourOfDay = startHour.hourOfDay

            if (visualizerBars != null) {
                visualizerLayout.removeAllViewsInLayout()
            }

            val context = visualizerLayout.context
            val bars = createVisualizerBars(context)

            // create the visualizer
            for (recording in recordings) {
                val diff = Hours.hoursBetween(startHour, truncateToHour(recording.dateStart)).hours

                // half hour offset
                val position = (diff * 2) + (recording.dateStart.minuteOfHour / 30)

                bars[position % bars.size].add(recording)
            }

            val parms = visualizerLayout.layoutParams as RelativeLayout.LayoutParams

            var maxPeak = 0

            // normalize
            for ((i, bar) in bars.slice(0..23).withIndex()) {
                bar.setMaxHeight(parms.height)

                if (bar.peak > maxPeak) {
                    maxPeak = bar.peak
                }

                visualizerLayout.addView(bar.getView())

                // place annotations
                if (i % 2 == 0) {
                    val annotation = TextView(this.context)
                    val hour = (startHourOfDay + (i / 2)) % 24

                    if (hour < 10) {
                        annotation.text = "0" + hour
                    } else {
                        annotation.text = hour.toString() + ""
                    }

                    annotationLayout.addView(annotation)
                }
            }

            for (bar in bars) {
                bar.setScale(maxPeak)
                bar.finish()
            }

            visualizerBars = bars

            // Posted so the bars and labels have been laid out before layoutVisualizer reads their
            // screen positions.
            handler.post {
                layoutVisualizer()
            }

            // After a reload, reselects the previous position if it is still in range. Because it
            // is posted after layoutVisualizer, it runs after that layout step.
            if (recordings.size > this.position) {

                handler.post {
                    selectPosition(this.position)
                }

            }
        }
    }

    private fun layoutVisualizer() {
        val bars = visualizerBars!!
        // Index of the first bar holding a locked recording; it stays MAX_VALUE when there is
        // none.
        var minimumMarkedPosition = Integer.MAX_VALUE
        var sum = 0

        for ((i, bar) in bars.withIndex()) {
            for (recording in bar.recordings) {
                if (recording.isLocked) {
                    minimumMarkedPosition = Math.min(minimumMarkedPosition, i)
                }
            }
            if (i % 2 == 0) {
                val index = i / 2

                // only put 12 annotation labels on the screen (by keeping these hours limited)
                if (index < 12) {
                    val annotationLabel = annotationLayout.getChildAt(index)
                    val leftMargin = getScreenLocation(bar.anchor)[0]
                    val leftEdge = getScreenLocation(annotationLabel)[0]
                    val labelLp = LinearLayout.LayoutParams(annotationLabel.width, annotationLabel.height)

                    // All positions are read before the new margins take effect, so each margin is
                    // the label's needed shift minus the previous label's shift, e.g. shifts of 10
                    // and 25 give margins of 10 and 15. This compensates for the earlier label's
                    // shift being carried along in the row.
                    labelLp.setMargins(leftMargin - leftEdge - sum, 0, 0, 0)
                    sum = leftMargin - leftEdge

                    annotationLabel.layoutParams = labelLp
                }
            }

        }

        // lay out the lock
        val lockImageView = fragmentView.findViewById<View>(R.id.lockImage)
        // The lock covers from the first bar holding a locked recording to the end of the 24
        // visible bars, e.g. first locked bar 18 gives a width of 6 bars; a first locked bar past
        // the visible ones leaves the lock hidden.
        if (!unlocked && minimumMarkedPosition < 24) {
            val location = IntArray(2)
            bars[minimumMarkedPosition].anchor.getLocationOnScreen(location)
            lockImageView.visibility = View.VISIBLE
            lockImageView.setOnClickListener{ showUpgrade() }
            val lp = lockImageView.layoutParams as RelativeLayout.LayoutParams
            lp.leftMargin = location[0]
            lp.width = (24 - minimumMarkedPosition) * bars[minimumMarkedPosition].getWidth()
            lockImageView.layoutParams = lp
        } else {
            lockImageView.visibility = View.GONE
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Drops the rows taken from a cursor that the loader is about to invalidate.
        recordings.clear()
        adapter.notifyDataSetChanged()
    }

    override fun onFavoriteSaved(name: String) {
        // Passes the saved favorite's name on to the host's listener.
        listener?.onFavoriteSaved(name)
    }

    private fun updateFavoriteStates() {

        for (recording: Recording in recordings)
                recording.isFavorite = if (unlocked)
            false
        else
                adapter.favoriteAdapter.contains(recording)
    }

    private fun refreshVisualizerBars() {
        // Needs both a current recording and built bars. Each bar then redraws at the level it
        // reports for that recording.
        val recording = currentRecording!!
        val selectedBars = visualizerBars

        for (bar in selectedBars!!) {
            bar.update(bar.levelOf(recording), recording)
        }
    }

    /**
     * Unlike the next button, this does not wrap: after the last recording it stops.
     */
    private fun playNextRecording() {
        Log.d("I", "mAdapter count: " +adapter.count)

        if(position + 1 >= adapter.count) {
            stopPlayback()
            return
        }

        selectPosition(position + 1)
        startPlayback()
        refreshVisualizerBars()
    }

    private fun showUpgrade() {
        (activity as PlaybackActivity).onLockedRecording()
    }

    companion object {
        private var directoryKey: String = "directory"

        fun getDirectoryKey() = directoryKey

        /**
         * Stores the directory under directoryKey, and getDirectory reads it back from the
         * arguments.
         */
        fun newInstance(directory: String): PlaybackFragment {
            val fragment = PlaybackFragment()
            val args = Bundle()
            args.putString(getDirectoryKey(), directory)
            fragment.arguments = args
            return fragment
        }
    }
}
