/*
 * Shows a paged, filterable list of clips with one shared audio player below it. The sort, locale
 * and time spinners each write a new TopListArguments with offset 0 into the view model's
 * configuration and save the choice through TopListSettings. When topListItems reports a reset
 * that is loading, the fragment shows the wait layout and installs a scroll listener that asks for
 * the next page. mPlaying holds the index of the playing row, and the player's callbacks resolve
 * it to an entry through activeEntry. onCreateView must bind the views before onViewCreated uses
 * them.
 */
package com.cydato.sleeptalk.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.backend.TopListApi
import com.cydato.sleeptalk.backend.TopListEntry
import com.cydato.sleeptalk.ui.adapters.TopListAdapter
import com.cydato.sleeptalk.ui.adapters.TopListAdapterListener
import com.cydato.sleeptalk.ui.adapters.TopListLocaleAdapter
import com.cydato.sleeptalk.ui.fragments.player.PlayerView
import com.cydato.sleeptalk.ui.fragments.player.StrMediaPlayer
import com.cydato.sleeptalk.ui.fragments.player.StrMediaPlayerListener
import com.cydato.sleeptalk.ui.utils.LoadMoreScrollListener
import com.cydato.sleeptalk.utils.MyLog
import com.cydato.sleeptalk.utils.ShareHelper
import com.cydato.sleeptalk.utils.TopListSettings

import dagger.hilt.android.AndroidEntryPoint

import java.util.ArrayList

/**
 * A fragment representing a list of Items.
 */
@AndroidEntryPoint
class TopListFragment : Hilt_TopListFragment(), TopListAdapterListener,
    StrMediaPlayerListener {
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var mTopListView: RecyclerView
    private lateinit var strMediaPlayer: StrMediaPlayer
    /**
     * Index into the view model's current item list, or -1 when nothing is playing; every player
     * callback resolves its row through this value.
     */
    private var mPlaying = -1
    private lateinit var playerView: PlayerView
    private lateinit var topListAdapter: TopListAdapter
    private lateinit var sortSpinner: Spinner
    private lateinit var countrySpinner: Spinner
    private lateinit var timeSpinner: Spinner
    private lateinit var waitLayout: View
    private var mLocaleAdapter: TopListLocaleAdapter? = null
    private val LOG_TAG = this.javaClass.simpleName
    private val viewModel: TopListViewModel by viewModels()

    /**
     * Null when nothing is playing or when mPlaying lies past the end of the current list, because
     * getOrNull returns null instead of throwing.
     */
    private val activeEntry: TopListEntry?
        get() {
            var activeEntry: TopListEntry? = null
            if (mPlaying >= 0) {
                activeEntry = viewModel.topListItems.value?.items?.getOrNull(mPlaying)
            }
            return activeEntry
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val enabledButtons = setOf(
            StrMediaPlayer.AvailableButtons.LIKE,
            StrMediaPlayer.AvailableButtons.SHARE,
            StrMediaPlayer.AvailableButtons.SPACER
        )

        // The fragment is passed in as the listener, so the player's start, end, progress, next
        // and previous events come back to the overrides below; playerView must already be bound
        // by onCreateView.
        strMediaPlayer = StrMediaPlayer(requireActivity(), this, playerView, enabledButtons, this)

        linearLayoutManager = LinearLayoutManager(requireActivity())
        val topListItems = viewModel.topListItems
        topListAdapter = TopListAdapter(
            requireActivity(),
            viewLifecycleOwner,
            topListItems,
            this
        )
        mTopListView = view.findViewById<View>(R.id.list) as RecyclerView
        mTopListView.adapter = topListAdapter
        mTopListView.layoutManager = linearLayoutManager

        // With no item animator, the frequent notifyItemChanged calls made by onProgress redraw
        // the row in place, without the default change animation.
        mTopListView.itemAnimator = null

        mTopListView.setHasFixedSize(true)
        // Seeds the configuration from the saved locale, time and sort settings, with offset 0 for
        // the first page. This must come before populateSpinners and before the scroll callback,
        // which read configuration.value with !!.
        viewModel.configuration.value =
            TopListArguments(
                TopListSettings.getLocale(requireActivity()),
                TopListSettings.getTime(requireActivity()),
                TopListSettings.getSortOrder(requireActivity()),
                0
            )

        viewModel.topListItems.observe(viewLifecycleOwner, Observer {
            if (it.isReset && it.isLoading) {
                // A fresh list has new indices, so the playing clip no longer has one.
                mPlaying = -1
                waitLayout.visibility = View.VISIBLE
                // Clearing first keeps exactly one LoadMoreScrollListener after each reset.
                // Without it, every reload would stack another listener and each scroll would
                // request the same page several times.
                mTopListView.clearOnScrollListeners()
                mTopListView.addOnScrollListener(
                    LoadMoreScrollListener(
                        linearLayoutManager,
                        topListAdapter,
                        fun() {
                            MyLog.d(LOG_TAG, "On scroll. Loading more")
                            // The offset is the number of items already loaded. For example, with
                            // 20 items the next request uses offset 20, and country, time filter
                            // and order stay as they are.
                            viewModel.configuration.value = TopListArguments(
                                viewModel.configuration.value!!.country,
                                viewModel.configuration.value!!.timeFilter,
                                viewModel.configuration.value!!.order,
                                viewModel.topListItems.value!!.items.size
                            )
                        })
                )
            } else
                waitLayout.visibility = View.GONE
        }
        )

        // Runs after the configuration is seeded, since every spinner reads its current selection
        // from it.
        populateSpinners()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.top_list_fragment, container, false)

        playerView = view.findViewById(R.id.audio_player)
        timeSpinner = view.findViewById(R.id.timeSpinner)
        waitLayout = view.findViewById(R.id.wait_layout)
        sortSpinner = view.findViewById(R.id.sortSpinner)
        countrySpinner = view.findViewById(R.id.countrySpinner)

        return view
    }


    private
    fun populateSpinners() {
        populateSortSpinner()
        populateCountrySpinner()
        populateTimeSpinner()
    }

    private
    /**
     * Labels are added in TimeFilter.values() order, so a spinner position equals the filter's
     * ordinal in both directions.
     */
    fun populateTimeSpinner() {
        val entries = ArrayList<String>()
        for (timeFilter in TopListApi.TimeFilter.values()) {
            entries.add(getString(timeFilter.label))

        }
        val adapter = ArrayAdapter<String>(
            requireContext(),
            R.layout.top_list_spinner_text, entries.toTypedArray<String>()
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        timeSpinner.adapter = adapter
        // Passing false selects the saved filter without animating; the listener is attached only
        // after this.
        timeSpinner.setSelection(viewModel.configuration.value!!.timeFilter.ordinal, false)
        timeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Maps the position back through the same values() order that built the labels.
                val timeFilter = TopListApi.TimeFilter.values()[position]

                MyLog.d(LOG_TAG, "Time setting set to " + getString(timeFilter.label))
                // A changed filter always restarts from offset 0 while keeping the current country
                // and order.
                viewModel.configuration.value = TopListArguments(
                    viewModel.configuration.value!!.country, timeFilter,
                    viewModel.configuration.value!!.order, 0
                )
                // Saving the choice lets the next onViewCreated restore it.
                TopListSettings.setTime(activity, timeFilter)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // empty due to interface requirements
            }
        }
    }

    private
    /**
     * The labels are in a fixed order: position 0 is "funniest" (THUMBS) and position 1 is
     * "latest" (DATE).
     */
    fun populateSortSpinner() {
        val adapter = ArrayAdapter<String>(
            requireContext(),
            R.layout.top_list_spinner_text, arrayOf(getString(R.string.funniest), getString(R.string.latest))
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sortSpinner.adapter = adapter
        // Every order other than DATE maps to position 0.
        if (viewModel.configuration.value!!.order === TopListApi.Order.DATE) {
            sortSpinner.setSelection(1, false)
        } else {
            sortSpinner.setSelection(0, false)
        }
        sortSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                val order = if (position == 1) TopListApi.Order.DATE else TopListApi.Order.THUMBS
                MyLog.d(LOG_TAG, "Sort setting set to $order")
                viewModel.configuration.value = TopListArguments(
                    viewModel.configuration.value!!.country,
                    viewModel.configuration.value!!.timeFilter,
                    order,
                    0
                )

                TopListSettings.setSortOrder(activity, order)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // Unused
            }
        }
    }

    private
    fun populateCountrySpinner() {
        // Returns without setting anything up when the fragment is not attached to an activity.
        if (activity == null) return
        // Starts empty; rows arrive when the locales LiveData emits.
        mLocaleAdapter = TopListLocaleAdapter(requireActivity(), listOf())
        countrySpinner.adapter = mLocaleAdapter
        // Each emission refills the adapter, reselects the saved country and replaces the
        // selection listener.
        viewModel.locales.observe(viewLifecycleOwner, Observer {
            val adapter = mLocaleAdapter
            adapter!!.update(it)
            countrySpinner.setSelection(adapter.indexOf(viewModel.configuration.value!!.country), false)
            countrySpinner.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The locale code is read from the row view's tag, or from the adapter's item
                    // when the spinner reports no row view; a selection whose tag is not a String is
                    // ignored and triggers no reload.
                    val countrySpinnerText = view as TextView?
                    val country = countrySpinnerText?.tag ?: (parent.getItemAtPosition(position) as TopListLocaleAdapter.LanguageListItem).country
                    // The `is String` check already excludes null, so the selection only counts
                    // when the code is a String.
                    if (country != null && country is String) {
                        TopListSettings.setLocale(activity, country)
                        MyLog.d(LOG_TAG, "Locale setting set to $country")
                        // The setting is saved before the reload is requested, and the list
                        // restarts at offset 0.
                        viewModel.configuration.value = TopListArguments(country,
                            viewModel.configuration.value!!.timeFilter, viewModel.configuration.value!!.order, 0)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            }
        }
        )
    }

    /**
     * Tapping the playing row stops it and clears mPlaying. Tapping any other row stops the
     * current clip, if one is playing, and starts the tapped one.
     */
    override fun onClickPlay(listIndex: Int, entry: TopListEntry) {
        val path = entry.clipPath
        playerView.shareButton.alpha = 1f
        playerView.shareButton.setOnClickListener {
            ShareHelper.shareClipWithUrl(
                entry.clipPath, entry.clipName, context, entry.length, false
            )
        }
        strMediaPlayer.enableShare(true)
        // Like is enabled only while the user's own rating is 3 or lower.
        strMediaPlayer.enableLike(entry.getOwnRating(context) <= 3)

        val animation = AnimationUtils.loadAnimation(context, R.anim.like)

        // The like handler is attached only if the button is clickable at this point.
        if (playerView.likeButton.isClickable) {
            playerView.likeButton.setOnClickListener {
                val ownRating = entry.getOwnRating(context)
                // Toggles between 3 and 4. For example, rating 3 becomes 4 and the button is then
                // disabled, while rating 4 or higher is set back to 3; the vote is sent for the
                // entry's key either way.
                entry.setOwnRating(context, if (ownRating <= 3) 3 + 1 else 3)
                viewModel.voteForClipById(entry.key)
                strMediaPlayer.enableLike(entry.getOwnRating(context) <= 3)
                playerView.likeButton.startAnimation(animation)
            }
        }
        // Stops playback before switching clips or toggling off, so two clips never overlap.
        if (mPlaying != -1) strMediaPlayer.stop()
        // mPlaying still holds the old index here, so this clears the old row's progress and
        // redraws it.
        onProgress(0.0)

        if (mPlaying != listIndex) {
            playerView.playerText.text = entry.clipName + " (" + "Loading..." + ")"

            strMediaPlayer.doPlay(path)
            // From this line on, activeEntry resolves to the tapped entry.
            mPlaying = listIndex

            // Sets a tiny nonzero progress on the newly active entry before any real progress
            // arrives.
            activeEntry?.progress = 0.000001

            // Marks the clip as listened to as soon as playback is requested.
            entry.setListenedTo(activity, true)
        } else
            mPlaying = -1
    }

    /**
     * Puts the finished entry back to the same tiny progress value set when it started, and leaves
     * mPlaying unchanged.
     */
    override fun onEndPlaying() {
        activeEntry?.progress = 0.000001
    }

    override fun onStartPlaying() {
        // Does nothing if the list was reset while the clip was loading.
        val e = activeEntry
        e?.let { strMediaPlayer.setClipName(e.clipName) }
    }

    override fun onProgress(percent: Double) {
        val e = activeEntry
        // Stores the percentage on the active entry, if any, and redraws the row at mPlaying.
        e?.let { e.progress = percent }
        topListAdapter.notifyItemChanged(mPlaying)
    }

    override fun onNext() {
        // When nothing is playing, mPlaying is -1, so this plays the first entry; past the last
        // item, getOrNull yields null and nothing happens.
        val nextPlayIndex = mPlaying + 1
        val entry = viewModel.topListItems.value?.items?.getOrNull(nextPlayIndex)
        entry?.let {
            onClickPlay(nextPlayIndex, entry)
        }
    }

    override fun onPrevious() {
        // The first row has no previous entry. When nothing is playing the index becomes -2,
        // getOrNull returns null and nothing happens.
        if (mPlaying == 0) return
        val previousPlayIndex = mPlaying - 1
        val entry = viewModel.topListItems.value?.items?.getOrNull(previousPlayIndex)
        entry?.let {
            onClickPlay(previousPlayIndex, entry)
        }
    }
}
