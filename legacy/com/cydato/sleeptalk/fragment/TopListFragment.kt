/*
 * Shows a paged, filterable list of top entries and plays the audio clip behind each row. Locale,
 * time range and sort order are read from TopListSettings in onCreate, bound to three spinners on
 * each onResume, and written back on every selection, and a changed value reloads from offset 0.
 * loadPage asks TopListRepository for one page and applies the result on the UI thread, adding a
 * trailing load-more row when more exist, and scrolling to the end asks for the next page. Play
 * presses arrive through onPlayButton2, which tracks the playing row in playingPosition and hands
 * player work to a single-thread executor whose runnables post icon changes back to the UI thread.
 * One MediaPlayer lives from onCreate to onDestroy.
 */
package com.cydato.sleeptalk.fragment

import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import android.content.Context
import androidx.fragment.app.Fragment
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.data.TopListEntry
import com.cydato.sleeptalk.data.toplist.SortOrder
import com.cydato.sleeptalk.data.toplist.TimeSetting
import com.cydato.sleeptalk.data.toplist.TopListRepository
import com.cydato.sleeptalk.data.toplist.TopListResultCallback
import com.cydato.sleeptalk.util.AppLogger
import com.cydato.sleeptalk.util.TopListSettings
import java.util.Locale
import java.util.concurrent.Executors

/**
 * Implements PlayButtonListener so the TopListAdapter built in onResume can send play presses back
 * here.
 */
class TopListFragment : Fragment(), PlayButtonListener, FragmentTab {
    private var rootView: View? = null
    private var listView: ListView? = null
    /**
     * Null until the first onResume, so a page that arrives earlier is only stored in entries.
     */
    private var listAdapter: TopListAdapter? = null
    private var mediaPlayer: MediaPlayer? = null
    /** The one thread that drives mediaPlayer, so a stop or a new clip waits for a clip still preparing. */
    private val playerExecutor = Executors.newSingleThreadExecutor()
    private var tabTitle: String? = null
    /**
     * Kept across recreation under the key "curChoice" through onSaveInstanceState and
     * onActivityCreated.
     */
    private var currentChoice: Int = 0
    private var localeAdapter: LocaleAdapter? = null
    /**
     * True from a loadPage call until its result or error is applied; the scroll listener checks
     * it so scrolling starts no second request while one is open.
     */
    private var loading = false
    /**
     * True when the last page held 21 entries, the signal that another page exists.
     */
    private var hasMore = false
    /**
     * Null means no locale filter, which is what position 0 of the locale spinner selects.
     */
    private var localeCode: String? = null
    /**
     * True between onResume and onPause; LocaleSpinnerUpdater checks it before touching the
     * spinner.
     */
    private var resumed = false
    private val tag = javaClass.simpleName
    /**
     * Backing list shared with the adapter: the loaded entries, then at most one load-more row at
     * the end. It is cleared only when a load starts at offset 0.
     */
    private val entries = ArrayList<TopListEntry>()
    /**
     * List position of the row whose clip was last started, or -1 when none; read and written on
     * the UI thread.
     */
    private var playingPosition = -1
    private var timeSetting = TimeSetting.ALL
    private var sortOrder = SortOrder.THUMBS

    /**
     * Runs in onCreate, before the spinners exist, so their first selection matches the stored
     * values.
     */
    private fun loadSettings() {
        AppLogger.log(tag, "getSettings()")

        localeCode = TopListSettings.getLocale(activity)
        timeSetting = TopListSettings.getTime(activity)
        sortOrder = TopListSettings.getSortOrder(activity)
    }

    private fun setupLocaleSpinner() {
        val spinner = rootView!!.findViewById<View>(R.id.localeSpinner) as Spinner
        val activity = this.activity ?: return
        // The adapter starts empty; LocaleLoader fills it on a new thread and LocaleSpinnerUpdater
        // then selects the stored locale.
        this.localeAdapter = LocaleAdapter(activity, arrayOf())
        spinner.adapter = this.localeAdapter
        Thread(LocaleLoader(this, spinner)).start()
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                if (view != null) {
                    val textView = view as TextView
                    val previous = localeCode
                    // The locale code comes from the row view's tag; position 0 or a tag that is
                    // not a String clears the filter.
                    if (position != 0) {
                        if (textView.tag is String) {
                            localeCode = textView.tag as String
                        } else {
                            localeCode = null
                        }
                    } else {
                        localeCode = null
                    }

                    persistSettings()
                    // Only a changed code reloads, so restoring the stored selection does not
                    // start a second load.
                    if (previous != localeCode) {
                        loadPage(0)
                    }
                } else {
                    // With no row view the locale stays as it was and only the settings are
                    // written.
                    persistSettings()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    /**
     * Called on every onResume, so adapters and listeners are rebuilt each time the fragment
     * returns.
     */
    private fun setupSpinners() {
        setupSortSpinner()
        setupLocaleSpinner()
        setupTimeSpinner()
    }

    private fun setupTimeSpinner() {
        val spinner = rootView!!.findViewById<View>(R.id.timeSpinner) as Spinner
        val list = ArrayList<String>()
        // The titles are listed in ordinal order, which lets onItemSelected map a position
        // straight back through values()[position].
        for (setting in TimeSetting.values()) {
            val s = getString(setting.getTitleRes())
            list.add(s)
        }
        val adapter = ArrayAdapter<String>(requireContext(), R.layout.top_list_spinner_text, list.toTypedArray())
        adapter.setDropDownViewResource(R.layout.top_list_spinner_text)
        spinner.adapter = adapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val previous = timeSetting
                timeSetting = TimeSetting.values()[position]
                AppLogger.log(tag, "Time setting set to ${getString(timeSetting.getTitleRes())}")

                persistSettings()
                if (previous !== timeSetting) {
                    loadPage(0)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        // The spinner reports this selection with the stored setting, so previous equals
        // timeSetting and no reload follows.
        spinner.setSelection(timeSetting.ordinal)
    }

    private fun setupSortSpinner() {
        val spinner: Spinner = this.rootView!!.findViewById<View>(R.id.sortSpinner) as Spinner
        // The order here fixes the mapping below: position 1 is DATE and any other position is
        // THUMBS.
        val ss = arrayOf(getString(R.string.funniest), getString(R.string.latest))
        val adapter = ArrayAdapter<String>(rootView!!.context, R.layout.top_list_spinner_text, ss)
        adapter.setDropDownViewResource(R.layout.top_list_spinner_text)
        spinner.adapter = adapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val previous = sortOrder
                if (position != 1) {
                    sortOrder = SortOrder.THUMBS
                } else {
                    sortOrder = SortOrder.DATE
                }

                persistSettings()
                if (previous !== sortOrder) {
                    loadPage(0)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        // The selection callback then finds sortOrder unchanged and does not reload.
        if (sortOrder === SortOrder.DATE) {
            spinner.setSelection(1)
        } else {
            spinner.setSelection(0)
        }
    }

    /**
     * All three values are written together whenever any spinner reports a selection.
     */
    private fun persistSettings() {
        AppLogger.log(tag, "setSettings()")

        TopListSettings.setLocale(activity, localeCode)
        TopListSettings.setTime(activity, timeSetting)
        TopListSettings.setSortOrder(activity, sortOrder)
    }

    private fun stopPlayback() {
        // -1 means nothing is playing. Exceptions are logged rather than thrown, so pausing never
        // fails because of player state. The stop is queued on the player's thread.
        if (playingPosition != -1) {
            try {
                // Only the row's flag changes here; playingPosition and the icon are left to the
                // caller.
                entries[playingPosition].setPlaying(false)
                playerExecutor.execute { try { mediaPlayer!!.stop() } catch (e: Exception) { AppLogger.log(tag, e.toString()) } }
            } catch (e: Exception) {
                AppLogger.log(tag, e.toString())
            }
        }
    }

    override fun onDestroy() {
        // The player is made in onCreate and released only here, so one instance serves every
        // clip; queued player work is dropped and its thread ends first.
        playerExecutor.shutdownNow()
        mediaPlayer!!.release()
        super.onDestroy()
    }

    /**
     * Stops the clip and hands the volume keys back to the default stream that onResume replaced.
     */
    override fun onPause() {
        stopPlayback()
        resumed = false
        activity?.volumeControlStream = AudioManager.USE_DEFAULT_STREAM_TYPE
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        setupSpinners()
        // The list and its scroll listener are bound again on each resume.
        listView = rootView!!.findViewById<View>(android.R.id.list) as ListView
        listView!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                if (totalItemCount != 0) {
                    // Paging starts only when the last row is visible, a previous request has
                    // finished and the last page reported more. The offset passed is
                    // totalItemCount less the load-more row, i.e. the entries loaded.
                    if (hasMore && !loading && firstVisibleItem + visibleItemCount == totalItemCount) {
                        // Example: 20 entries plus the load-more row give a total of 21; once row
                        // 20 is visible, loadPage(20) asks for the page starting at offset 20.
                        loadPage(totalItemCount - 1)
                    }
                }
            }

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {

            }
        })

        // A new adapter over the same entries list, so pages already loaded survive a pause and
        // resume.
        this.listAdapter = TopListAdapter(requireActivity(), R.layout.top_list_list_item, entries, this)
        listView!!.adapter = this.listAdapter
        // While resumed, the hardware volume keys control the music stream the player uses.
        requireActivity().volumeControlStream = AudioManager.STREAM_MUSIC
    }

    /**
     * ListView only keeps children for visible rows, so the index is relative to the first visible
     * one: with first visible 5, position 7 is child 2. An off-screen position gives null.
     */
    private fun getViewAt(position: Int): View? {
        return listView!!.getChildAt(position - listView!!.firstVisiblePosition)
    }

    /**
     * An offset of 0 starts a fresh list with the wait layout showing; any other offset appends to
     * what is loaded.
     */
    private fun loadPage(from: Int) {
        if (from == 0) {
            val wait = rootView!!.findViewById<View>(R.id.wait_layout)
            wait.visibility = View.VISIBLE
            entries.clear()
        }

        loading = true
        println("getTopList $from")
        // Both callbacks move to the UI thread before touching entries, flags or views.
        TopListRepository.getTopList(localeCode, timeSetting, sortOrder, from,
                object: TopListResultCallback {
                    override fun onTopList(f: List<TopListEntry>?) {
                        activity?.runOnUiThread(object : Runnable {
                            override fun run() {
                                // Results are applied while the fragment is added, resumed or not;
                                // an adapter not yet made in onResume picks the entries up there.
                                if (isAdded) {
                                    AppLogger.log(tag, "didGetTopList()")

                                    loading = false
                                    // A full page has 20 entries; a 21st one means more can be loaded
                                    hasMore = f!!.size == 21
                                    // The old load-more row is dropped before appending so it only
                                    // ever sits at the end. Example: 20 entries plus load-more,
                                    // then a page of 21 arrives: remove gives 20, append gives 40,
                                    // load-more gives 41 rows.
                                    if (entries.isNotEmpty()) {
                                        val last = entries[entries.size - 1]
                                        if (last.isLoadMore()) {
                                            entries.removeAt(entries.size - 1)
                                        }
                                    }

                                    // The 21st entry only signals more and is not shown; a short
                                    // page is added whole.
                                    entries.addAll(f.subList(0, Math.min(f.size, 20)))

                                    if (hasMore) {
                                        entries.add(TopListEntry.createLoadMoreEntry())
                                    }

                                    // Safe call because the adapter may not exist yet when the
                                    // first page arrives.
                                    listAdapter?.notifyDataSetChanged()
                                    val wait = rootView!!.findViewById<View>(R.id.wait_layout)
                                    wait.visibility = View.GONE
                                }
                            }
                        })
                    }

                    override fun onError(error: String) {
                        // A failed request ends loading like a result does and is shown to the user.
                        activity?.runOnUiThread {
                            loading = false
                            rootView!!.findViewById<View>(R.id.wait_layout).visibility = View.GONE
                            Toast.makeText(rootView!!.context, error, Toast.LENGTH_LONG).show()
                        }
                    }
                })
    }

    /**
     * The player is made before any view so every clip reuses this one instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mediaPlayer = MediaPlayer()

        loadSettings()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("curChoice", currentChoice)
    }

    /**
     * Only currentChoice is restored here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val llPlayback: View? = requireActivity().findViewById(R.id.playback)
        val visibility = llPlayback?.visibility
        if (savedInstanceState != null) {
            currentChoice = savedInstanceState.getInt("curChoice", 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        // rootView must be set before loadPage, which reads the wait layout from it; the spinners
        // are bound later in onResume.
        rootView = inflater.inflate(R.layout.top_list_fragment, group, false)
        loadPage(0)
        return rootView
    }

    /**
     * Sets the entry's flag and, if the row is on screen, its button image; showStopIcon works the
     * same way.
     */
    private fun showPlayIcon(entry: TopListEntry, position: Int) {
        entry.setPlaying(false)
        val v = getViewAt(position)
        if (v != null) {
            val button = v.findViewById<View>(R.id.button_play) as ImageView
            button.setImageResource(R.drawable.icon_play)
        }
    }

    private fun showStopIcon(entry: TopListEntry, position: Int) {
        entry.setPlaying(true)
        val v = getViewAt(position)
        if (v != null) {
            val button = v.findViewById<View>(R.id.button_play) as ImageView
            button.setImageResource(R.drawable.icon_stop)
        }
    }

    /**
     * Example: nothing playing, press row 3: playingPosition becomes 3 and a task is queued. Press
     * row 3 again: the clip stops and playingPosition returns to -1. Press row 5 while row 3
     * plays: row 3 stops and row 5 starts.
     */
    override fun onPlayButton2(position: Int, entryView: View, entry: TopListEntry) {
        AppLogger.log(tag, "onPlayButton()")
        val path = entry.getUrl()

        if (playingPosition != -1) {
            stopPlayback()
            showPlayIcon(entry, playingPosition)
        }

        // A different row starts playback on the player's thread, since prepare() blocks until the
        // source is ready.
        if (playingPosition != position) {
            // The row is marked listened and redrawn before the clip is queued.
            entry.setListened(activity, true)
            listAdapter!!.updateEntryView(entryView, entry)
            playingPosition = position
            val task = PlaybackTask(this, path, entry, position)
            playerExecutor.execute(task)
        } else {
            playingPosition = -1
        }
    }

    /**
     * Runs on the player's thread. The player is reset before each new source, and the stop icon
     * is posted to the UI thread before start().
     */
    private class PlaybackTask(val fragment: TopListFragment, val url: String?, val entry: TopListEntry, val position: Int) : Runnable {
        override fun run() {
            try {
                fragment.mediaPlayer!!.reset()
                fragment.mediaPlayer!!.setVolume(1f, 1f)
                fragment.mediaPlayer!!.setDataSource(url)
                fragment.mediaPlayer!!.prepare()
                // The listener is tied to this task, so the row marked done on completion is the
                // row this task started.
                fragment.mediaPlayer!!.setOnCompletionListener(PlaybackCompletionListener(this))
                fragment.activity?.runOnUiThread(PlaybackStartRunnable(this))
                fragment.mediaPlayer!!.start()
            } catch (e2: Exception) {
                e2.printStackTrace()
                // A clip that cannot be loaded ends like a finished one and is reported, unless
                // another press has changed the playing row since.
                fragment.activity?.runOnUiThread {
                    if (fragment.playingPosition == position) {
                        PlaybackCompletionRunnable(PlaybackCompletionListener(this)).run()
                        Toast.makeText(fragment.rootView!!.context, R.string.error_playback, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Called by MediaPlayer when a clip ends; the UI work is posted to the UI thread. A failed
     * load calls the same path directly.
     */
    private class PlaybackCompletionListener(val task: PlaybackTask) : MediaPlayer.OnCompletionListener {
        override fun onCompletion(player: MediaPlayer?) {
            AppLogger.log(task.fragment.tag, "onCompletion()")
            task.fragment.activity?.runOnUiThread(PlaybackCompletionRunnable(this))
        }
    }

    /**
     * Shows the play icon for the task's row and clears playingPosition, so the next press on any
     * row starts a clip.
     */
    private class PlaybackCompletionRunnable(val listener: PlaybackCompletionListener) : Runnable {
        override fun run() {
            listener.task.fragment.showPlayIcon(listener.task.entry, listener.task.position)
            listener.task.fragment.playingPosition = -1
        }
    }

    /**
     * Shows the stop icon for the row the task is about to start.
     */
    private class PlaybackStartRunnable(val task: PlaybackTask) : Runnable {
        override fun run() {
            task.fragment.showStopIcon(task.entry, task.position)
        }
    }

    /**
     * Fills the adapter's locales on the thread setupLocaleSpinner starts, then posts the spinner
     * refresh to the UI thread.
     */
    private class LocaleLoader(val fragment: TopListFragment, val spinner: Spinner) : Runnable {
        override fun run() {
            fragment.localeAdapter!!.setLocales(Locale.getAvailableLocales())
            fragment.activity?.runOnUiThread(LocaleSpinnerUpdater(this))
        }
    }

    private class LocaleSpinnerUpdater(val loader: LocaleLoader) : Runnable {
        override fun run() {
            // When the fragment is not resumed the refresh is skipped; the next onResume builds a
            // new adapter and loader.
            if (loader.fragment.resumed) {
                loader.fragment.localeAdapter!!.notifyDataSetChanged()
                loader.spinner.setSelection(loader.fragment.localeAdapter!!.positionOf(loader.fragment.localeCode))
            }
        }
    }

    companion object {
        /**
         * Sets tabTitle from the string resource, which the plain constructor leaves null.
         */
        fun newInstance(c: Context): TopListFragment {
            val f = TopListFragment()
            f.tabTitle = c.getString(R.string.toplist_tab_text)
            return f
        }
    }
}
