/*
 * Shows one recorded night as a clip list, a half-hour bar timeline of pillars, category filter
 * buttons with counts and an audio player. The view model's playbackAndSession LiveData drives the
 * screen: each emission goes through updatePlaybackAndSessionElements, which rebuilds the list and
 * timeline in onItemsLoaded and then recounts the categories. The billing LiveData sets
 * isPayingUser and re-runs that same path so that restrictions and locks are lifted. Clip
 * selection from the list, the player's next and previous buttons or the end of a clip all go
 * through onClipSelected, which scrolls, plays through StrMediaPlayer and highlights the matching
 * pillars. Views are bound in onCreateView and the player is built in onViewCreated, so the
 * methods that touch either one assume both have already run.
 */
package com.cydato.sleeptalk.ui.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.StrApplication
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter.PlaybackItem
import com.cydato.sleeptalk.ui.custom.Pillar
import com.cydato.sleeptalk.ui.dialogs.TrialDialogFragment
import com.cydato.sleeptalk.ui.fragments.player.PlayerView
import com.cydato.sleeptalk.ui.fragments.player.StrMediaPlayer
import com.cydato.sleeptalk.ui.fragments.player.StrMediaPlayerListener
import com.cydato.sleeptalk.ui.viewmodels.BillingViewModel
import com.cydato.sleeptalk.utils.MyLog
import com.cydato.sleeptalk.utils.ShareHelper
import dagger.hilt.android.AndroidEntryPoint
import org.joda.time.DateTime
import org.joda.time.Hours
import timber.log.Timber
import java.text.SimpleDateFormat
import kotlin.math.min

@AndroidEntryPoint
class PlaybackFragment : Hilt_PlaybackFragment(), ClickOnClip, StrMediaPlayerListener {
    /**
     * Built lazily with the recordings directory from the arguments. The !! throws if the fragment
     * was created without a DIRECTORY argument, which newInstance below always supplies.
     */
    private val playbackViewModel: PlaybackViewModel by viewModels {
        ViewModelFactory(
            requireActivity().application,
            requireArguments().getString(DIRECTORY)!!
        )
    }
    private val billingViewModel: BillingViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        MyLog.d(TAG, "onCreateView()")

        // Every lateinit view field is bound here, before any observer or click listener can read
        // it.
        val view = inflater.inflate(R.layout.playback_fragment, container, false)

        playerView = view.findViewById(R.id.audio_player)
        annotationLayout = view.findViewById(R.id.annotationLayout)
        visualizerLayout = view.findViewById(R.id.visualizerLayout)
        noRec = view.findViewById(R.id.no_recordings)
        lockImage = view.findViewById(R.id.lockImage)
        headerText = view.findViewById(R.id.header)
        btnAiInfo = view.findViewById(R.id.btnAllInfo)
        btnTalk = view.findViewById(R.id.btnSpeech)
        btnSnore = view.findViewById(R.id.btnSnore)
        btnSpooky = view.findViewById(R.id.btnSpooky)
        btnMisc = view.findViewById(R.id.btnMisc)

        amountTalk = view.findViewById(R.id.amountSpeech)
        amountSnore = view.findViewById(R.id.amountSnore)
        amountSpooky = view.findViewById(R.id.amountSpooky)
        amountMisc = view.findViewById(R.id.amountMisc)

        dividerTalk = view.findViewById(R.id.dividerSpeech)
        dividerSnore = view.findViewById(R.id.dividerSnore)
        dividerSpooky = view.findViewById(R.id.dividerSpooky)

        textNoClassifications = view.findViewById(R.id.txtNoCategories)

        imgTalk = view.findViewById(R.id.imgSpeech)
        imgSnore = view.findViewById(R.id.imgSnore)
        imgSpooky = view.findViewById(R.id.imgSpooky)
        imgMisc = view.findViewById(R.id.imgMisc)

        // Must run after playerView and btnAiInfo are bound, because it attaches listeners to
        // them.
        createButtons(view)

        // The adapter starts empty. onItemsLoaded later replaces its data with the clips for the
        // current label.
        clipListAdapter = FavoritesAdapter(ArrayList(), this, false, MediaMetadataRetriever(), false)

        linearLayoutManager = LinearLayoutManager(requireContext())

        val list = view.findViewById<RecyclerView>(R.id.list)

        list.adapter = clipListAdapter
        list.layoutManager = linearLayoutManager
        // Item changes are repainted without animation. onClipSelected repaints only the old row
        // and the new row when the highlight moves.
        list.itemAnimator = null
        list.setHasFixedSize(true)

        return view
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The player is created here rather than in onCreateView, so it wraps the playerView that
        // was just bound. The fragment acts as its listener, so playback events come back through
        // onStartPlaying, onEndPlaying, onNext and onPrevious.
        strMediaPlayer = StrMediaPlayer(
            requireActivity(),
            this,
            playerView,
            setOf(
                StrMediaPlayer.AvailableButtons.FAVORITE,
                StrMediaPlayer.AvailableButtons.SHARE,
                StrMediaPlayer.AvailableButtons.SPACER
            ),
            this
        )

        // Either billing source can grant entitlement. Each one calls updateForPayingUser, which
        // acts only on true.
        billingViewModel.fullAppLiveData.observe(viewLifecycleOwner) {
            it?.let {
                updateForPayingUser(it.entitled)
            }
        }

        billingViewModel.subscriptionStatusLiveData.observe(viewLifecycleOwner) {
            it?.let {
                updateForPayingUser(it.entitled)
            }
        }

        playbackViewModel.playbackAndSession.observe(viewLifecycleOwner) {
            it.session?.let { session ->
                val formatter = SimpleDateFormat("EEEE dd MMMM")

                headerText.text = formatter
                    .format(session.stop.toDate())
                    .replaceFirstChar { char ->
                        char.uppercase()
                    }
            }
        }

        // Observe playbackItems
        playbackViewModel.playbackAndSession.observe(viewLifecycleOwner) { playbackAndSession ->
            if (playbackAndSession.playbackItems != null && playbackAndSession.session != null) {
                updatePlaybackAndSessionElements(playbackAndSession)
            } else {
                showNoClassifications(true)
            }
        }

        // Starts with no category highlighted, which matches the "all" label that onItemsLoaded
        // uses by default.
        setButtonActive("all")
    }

    /**
     * Swaps the category buttons and their dividers for a single explanatory text. Misc has no
     * divider, so it toggles only its button.
     */
    private fun showNoClassifications(showText: Boolean) {
        textNoClassifications.visibility = if (showText) { View.VISIBLE } else { View.GONE }
        btnTalk.visibility = if (showText) { View.GONE } else { View.VISIBLE }
        dividerTalk.visibility = if (showText) { View.GONE } else { View.VISIBLE }
        btnSnore.visibility = if (showText) { View.GONE } else { View.VISIBLE }
        dividerSnore.visibility = if (showText) { View.GONE } else { View.VISIBLE }
        btnSpooky.visibility = if (showText) { View.GONE } else { View.VISIBLE }
        dividerSpooky.visibility = if (showText) { View.GONE } else { View.VISIBLE }
        btnMisc.visibility = if (showText) { View.GONE } else { View.VISIBLE }
    }

    /**
     * Only a true value changes state, so isPayingUser never returns to false within this fragment
     * instance. The current data is reloaded so that onItemsLoaded clears the restricted flags and
     * lateInitPillars hides the lock.
     */
    private fun updateForPayingUser(entitled: Boolean) {
        if (entitled) {
            isPayingUser = true
            lockImage.visibility = View.GONE

            playbackViewModel.playbackAndSession.value?.let { updatePlaybackAndSessionElements(it) }
        }
    }

    /**
     * Reloads the list and timeline first, then computes per-category counts from the same
     * unfiltered items. Speech, Snoring and Spooky count every clip whose label array contains
     * that label, so a clip with two labels is counted in both.
     */
    private fun updatePlaybackAndSessionElements(playbackAndSession: PlaybackAndSession) {
        val session = playbackAndSession.session
        val playbackItems = playbackAndSession.playbackItems
        if (session == null || playbackItems == null) {
            return
        }

        onItemsLoaded(session, playbackItems)

        val talks = getPlaybackItemsWithLabel("Speech", playbackItems)
        val talkAmount = talks?.size ?: 0
        val snoreAmount = getPlaybackItemsWithLabel("Snoring", playbackItems)?.size ?: 0
        val spookyAmount = getPlaybackItemsWithLabel("Spooky", playbackItems)?.size ?: 0

        val misc = getPlaybackItemsWithLabel("Misc", playbackItems) ?: emptyList()
        var otherAmount = 0

        Gson().run {
            misc.forEach {
                // Parses each Misc clip's classifications JSON again as a plain list so that the
                // number of labels can be checked.
                val list = fromJson(it.classifications, List::class.java)
                Timber.d("Misc list: ${list.joinToString(",")}")
                // Misc is counted only when it is the sole label. A clip labelled
                // ["Speech","Misc"] counts as speech and not as Misc, which matches the Misc
                // filter in getFavoritesWithLabel.
                if (list.size == 1 && list.contains("Misc")) {
                    otherAmount++
                }
            }
        }

        // If every count is zero, for example when only multi-label Misc clips exist, the filter
        // buttons are hidden, even though the list may still show clips.
        if (talkAmount == 0 && snoreAmount == 0 && spookyAmount == 0 && otherAmount == 0) {
            showNoClassifications(true)
        } else {
            showNoClassifications(false)

            setClassificationAmounts(talkAmount, snoreAmount, spookyAmount, otherAmount)
        }

        // Non-paying users see every category faded and with no counts, whatever the counts are.
        // The click handlers from setClassificationAmounts stay attached and lead to showUpgrade
        // through updateUiForLabel.
        if (!isPayingUser) {
            setAllFilterButtonsFaded()
        }
    }

    private fun setAllFilterButtonsFaded() {
        // Also makes every button fail the alpha == 1.0f checks in setButtonActive and
        // setClassificationAmounts.
        btnTalk.alpha = alphaFor(0)
        btnSnore.alpha = alphaFor(0)
        btnSpooky.alpha = alphaFor(0)
        btnMisc.alpha = alphaFor(0)

        amountTalk.visibility = View.GONE
        amountSnore.visibility = View.GONE
        amountSpooky.visibility = View.GONE
        amountMisc.visibility = View.GONE
    }

    /**
     * Returns null only when playbackItems is null. Items with null classifications are left out.
     * Malformed JSON is not caught here, so the Gson exception reaches the caller, unlike in
     * getFavoritesWithLabel.
     */
    private fun getPlaybackItemsWithLabel(
        label: String,
        playbackItems: List<PlaybackItem>?
    ): List<PlaybackItem>? {
        return playbackItems?.let { playbackItemList ->
            playbackItemList.filter {  it.classifications?.let { classifications ->
                val labels: Array<String> = Gson().fromJson(
                    classifications,
                    Array<String>::class.java
                )

                labels.contains(label)
            } ?: false }
        }
    }

    /**
     * Same label match as getPlaybackItemsWithLabel, but on list items, and with Misc matched only
     * when it is the sole label. If parsing any single item throws, the whole result is an empty
     * list.
     */
    private fun getFavoritesWithLabel(label: String, playbackItems: List<FavoriteListItem>): List<FavoriteListItem> {
        return try {
            playbackItems.filter { item ->
                item.playbackItem.classifications?.let {
                    val labels: Array<String> = Gson().fromJson(it, Array<String>::class.java)

                    if (label == "Misc") {
                        labels.contains(label) && labels.size == 1
                    } else {
                        labels.contains(label)
                    }
                } ?: false
            }
        } catch (exception: Exception) {
            emptyList()
        }
    }

    /**
     * Shows the counts and fades only the buttons with a count of zero. For example, counts (3, 0,
     * 1, 0) leave Speech and Spooky at full opacity and Snoring and Misc at half.
     */
    private fun setClassificationAmounts(talkAmount: Int, snoreAmount: Int, spookyAmount: Int, otherAmount: Int) {
        amountTalk.text = talkAmount.toString()
        amountSnore.text = snoreAmount.toString()
        amountSpooky.text = spookyAmount.toString()
        amountMisc.text = otherAmount.toString()

        amountTalk.visibility = View.VISIBLE
        amountSnore.visibility = View.VISIBLE
        amountSpooky.visibility = View.VISIBLE
        amountMisc.visibility = View.VISIBLE

        btnTalk.alpha = alphaFor(talkAmount)
        btnSnore.alpha = alphaFor(snoreAmount)
        btnSpooky.alpha = alphaFor(spookyAmount)
        btnMisc.alpha = alphaFor(otherAmount)

        // Click handlers are attached only to categories that have clips, because alphaFor returns
        // exactly 1.0f for a non-zero count. Buttons that were faded keep any handler they were
        // given earlier.
        if (btnTalk.alpha == 1.0f) {
            btnTalk.setOnClickListener {
                updateUiForLabel("Speech")
            }
        }

        if (btnSnore.alpha == 1.0f) {
            btnSnore.setOnClickListener {
                updateUiForLabel("Snoring")
            }
        }

        if (btnSpooky.alpha == 1.0f) {
            btnSpooky.setOnClickListener {
                updateUiForLabel("Spooky")
            }
        }

        if (btnMisc.alpha == 1.0f) {
            btnMisc.setOnClickListener {
                updateUiForLabel("Misc")
            }
        }
    }

    /**
     * Non-paying users get the upgrade screen instead of a filter. Tapping the label that is
     * already active switches back to "all", so each button toggles its own filter.
     */
    private fun updateUiForLabel(label: String) {
        if (!isPayingUser) {
            showUpgrade()
        } else {
            val currentSession = playbackViewModel.playbackAndSession.value?.session
            val playbackItems = playbackViewModel.playbackAndSession.value?.playbackItems

            var newLabel = label
            if (playbackViewModel.currentLabel == label) {
                newLabel = "all"
            }

            if (currentSession != null && playbackItems != null) {
                // Stops the current clip before the list is replaced, so the player never keeps
                // playing an item that may disappear from the filtered list.
                stop()
                onItemsLoaded(currentSession, playbackItems, newLabel)
                setButtonActive(newLabel)
            }
        }
    }

    /**
     * First resets every non-faded button to the inactive look (dark background, blue icon and
     * count), then gives the selected label a blue background with black icon and count. "all"
     * matches no branch, so after the reset nothing stays highlighted.
     */
    private fun setButtonActive(innerLabel: String) {
        val darkGrey = ContextCompat.getColor(requireContext(), R.color.transp_dark)
        val blue = ContextCompat.getColor(requireContext(), R.color.button_blue)
        val black = ContextCompat.getColor(requireContext(), R.color.black)

        if (btnTalk.alpha == 1.0f) {
            btnTalk.setBackgroundColor(darkGrey)
            imgTalk.setTint(blue)
            amountTalk.setTextColor(blue)
        }

        if (btnSnore.alpha == 1.0f) {
            btnSnore.setBackgroundColor(darkGrey)
            imgSnore.setTint(blue)
            amountSnore.setTextColor(blue)
        }

        if (btnSpooky.alpha == 1.0f) {
            btnSpooky.setBackgroundColor(darkGrey)
            imgSpooky.setTint(blue)
            amountSpooky.setTextColor(blue)
        }

        if (btnMisc.alpha == 1.0f) {
            btnMisc.setBackgroundColor(darkGrey)
            imgMisc.setTint(blue)
            amountMisc.setTextColor(blue)
        }

        when(innerLabel) {
            "Speech" -> {
                btnTalk.setBackgroundColor(blue)
                amountTalk.setTextColor(black)
                imgTalk.setTint(black)
            }
            "Spooky" -> {
                btnSpooky.setBackgroundColor(blue)
                amountSpooky.setTextColor(black)
                imgSpooky.setTint(black)
            }
            "Snoring" -> {
                btnSnore.setBackgroundColor(blue)
                amountSnore.setTextColor(black)
                imgSnore.setTint(black)
            }
            "Misc" -> {
                btnMisc.setBackgroundColor(blue)
                amountMisc.setTextColor(black)
                imgMisc.setTint(black)
            }
            else -> {}
        }
    }

    /**
     * A member extension, so it can be called only inside this fragment. It replaces the image's
     * tint list with a single colour for all states.
     */
    fun ImageView.setTint(color: Int) {
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color))
    }

    /**
     * pos indexes the adapter's current, possibly filtered, data. An empty list or an index past
     * the end is ignored. With play set to false, nothing happens after the index check: no
     * scroll, no playback and no change to the highlight.
     */
    private fun onClipSelected(pos: Int, play: Boolean = true) {
        if (clipListAdapter.data.isEmpty())
            return

        if (pos > clipListAdapter.data.lastIndex) {
            Timber.d("pos: $pos was bigger than ${clipListAdapter.data.lastIndex}")
            return
        }

        val clip = clipListAdapter.data[pos].playbackItem

        if (play) {
            // Scrolls only when the row is not fully visible. The custom scroller's SNAP_TO_START
            // puts the target row at the top of the list.
            if (pos < linearLayoutManager.findFirstCompletelyVisibleItemPosition() ||
                    pos > linearLayoutManager.findLastCompletelyVisibleItemPosition()) {
                val linearSmoothScroller =
                    object : LinearSmoothScroller(requireContext()) {
                        override fun getVerticalSnapPreference(): Int {
                            return SNAP_TO_START
                        }
                    }

                linearSmoothScroller.targetPosition = pos
                linearLayoutManager.startSmoothScroll(linearSmoothScroller)
            }

            // The selection moves only if playback actually started. A restricted clip or a
            // missing permission leaves currentPosition, currentRecording and the highlight
            // unchanged.
            if (playAudio(clip)) {
                val oldPosition = currentPosition
                currentPosition = pos
                currentRecording = clip

                updatePillars()

                clipListAdapter.mPosition = currentPosition
                // Repaints the row that was highlighted before and the new one. On the first
                // selection, oldPosition is the initial value 0.
                clipListAdapter.notifyItemChanged(oldPosition)
                clipListAdapter.notifyItemChanged(currentPosition)
            }
        }
    }

    /**
     * Returns false, and plays nothing, for restricted clips (after showing the upgrade screen)
     * and whenever the audio read permission is not granted yet, in which case it is requested
     * with code 101.
     */
    private fun playAudio(audioToPlay: PlaybackItem): Boolean {
        if (audioToPlay.restricted) {
            stop()
            showUpgrade()
            return false
        }

        val activity = activity ?: return false

        // Android 13 (TIRAMISU) and later use the media-audio permission; earlier versions use
        // external storage read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permission = Manifest.permission.READ_MEDIA_AUDIO

            if (ContextCompat.checkSelfPermission(
                    activity,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(
                    arrayOf(permission),
                    101
                )

                return false
            }
        } else {
            val permission = Manifest.permission.READ_EXTERNAL_STORAGE

            if (ContextCompat.checkSelfPermission(
                    activity,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(
                    arrayOf(permission),
                    101
                )

                return false
            }
        }

        strMediaPlayer.doPlay(audioToPlay.filename)
        // The favourite button is enabled only for clips that are not already favourites.
        strMediaPlayer.enableFavorite(!audioToPlay.favorite)
        strMediaPlayer.enableShare(true)

        return true
    }

    private fun createButtons(v: View) {
        v.findViewById<ImageView>(R.id.back).setOnClickListener {
            requireActivity().finish()
        }

        // Removal is confirmed and then only reported. The fragment deletes nothing itself; it
        // sets RESULT_FIRST_USER on the host activity and finishes it.
        v.findViewById<ImageView>(R.id.delete).setOnClickListener {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(getString(R.string.remove))
            builder.setMessage(getString(R.string.remove) + "?")

            builder.setPositiveButton(android.R.string.yes) { _, _ ->
                val returnIntent = Intent()
                requireActivity().setResult(Activity.RESULT_FIRST_USER, returnIntent)

                requireActivity().finish()
            }

            builder.setNegativeButton(android.R.string.no, null)
            builder.show()
        }

        // Does nothing until a clip has been selected. Playback is stopped before the restriction
        // check, so even a refused share stops the audio.
        playerView.shareButton.setOnClickListener {
            val curr = currentRecording ?: return@setOnClickListener

            strMediaPlayer.stop()

            if (curr.restricted) {
                showUpgrade()
                return@setOnClickListener
            }

            // currentRecording is passed here, which the guard above has already checked for null.
            ShareHelper.sharePlaybackItem(
                activity,
                (requireActivity().application as StrApplication),
                currentRecording,
                false
            )
        }

        // Stops playback first, then refuses when nothing is selected, when the clip is restricted
        // (showing the upgrade screen) or when it is already a favourite (showing a toast).
        playerView.favoriteButton.setOnClickListener {
            Log.d("I", "Recordings size: ${clipListAdapter.data.size}")
            strMediaPlayer.stop()

            val curr = currentRecording ?: return@setOnClickListener

            if (curr.restricted) {
                showUpgrade()
                return@setOnClickListener
            }

            if (curr.favorite) {
                Toast.makeText(
                    activity,
                    resources.getText(R.string.already_favorite),
                    Toast.LENGTH_SHORT
                ).show()

                return@setOnClickListener
            }

            playbackViewModel.makeFavoriteFlow(curr, requireActivity())
        }

        btnAiInfo.setOnClickListener {
            createSoundAnalyseAiInformationDialog().show()
        }
    }

    /**
     * The listener runs when the dialog is shown. It stretches the bottom sheet to full height and
     * expands it, so the information text opens fully rather than at the default peek height.
     */
    private fun createSoundAnalyseAiInformationDialog(): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.DialogTheme)

        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet =
                bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)

            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                setupFullHeight(it)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        // Set the content view to the custom layout
        dialog.setContentView(R.layout.dialog_sound_ai)

        // Set up button click listeners
        val btnClose = dialog.findViewById<View>(R.id.btnClose)

        btnClose?.setOnClickListener {
            dialog.dismiss()
        }

        return dialog
    }

    /**
     * Reassigns the layout params so that the new MATCH_PARENT height is applied to the sheet.
     */
    private fun setupFullHeight(bottomSheet: View) {
        val layoutParams = bottomSheet.layoutParams
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        bottomSheet.layoutParams = layoutParams
    }

    /**
     * Adds the trial screen over the whole activity content and puts it on the back stack, so Back
     * removes it and returns here.
     */
    private fun showUpgrade() {
        val trialDialogFragment: Fragment = TrialDialogFragment()

        val ft: FragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        ft.addToBackStack(null)
        ft.add(android.R.id.content, trialDialogFragment).commit()
    }

    // AUDIO PLAYER

    fun stop() {
        // Clears the player and re-applies the pillar highlight for the last selected recording.
        strMediaPlayer.stop()
        updatePillars()
    }

    /**
     * Matches by equality against the clips currently in the adapter. An item that is filtered out
     * or absent is ignored.
     */
    fun setActivePlaybackItem(playbackItem: PlaybackItem) {
        Log.d("I", "Item: $playbackItem")
        val index = clipListAdapter.data.indexOfFirst { it.playbackItem == playbackItem }

        if (index >= 0) {
            onClipSelected(index)
        }
    }

    /**
     * Drops the minutes, seconds and milliseconds and keeps the hour and time zone; used to count
     * whole hours for pillar placement.
     */
    private fun truncateToHour(dt: DateTime): DateTime {
        return dt.withMinuteOfHour(0)
                .withSecondOfMinute(0)
                .withMillisOfSecond(0)
    }

    /**
     * Rebuilds the list and timeline for one label. Restriction flags are recomputed on every
     * call, so they follow the latest value of isPayingUser. The timeline always uses all
     * recordings, while the list uses only those that match innerLabel.
     */
    private fun onItemsLoaded(
        session: RecordingDbAdapter.PlaybackSession,
        recordings: List<PlaybackItem>,
        innerLabel: String = "all"
    ) {
        playbackViewModel.currentLabel = innerLabel

        recordings.forEach {
            it.restricted = if (isPayingUser) { false }
                            else { session.isItemRestricted(it) }
        }

        Timber.d("all names: ${recordings.joinToString { it.name.toString() }}")

        var favoriteListItems = playbackItemsToFavoriteListItems(recordings, isFromPlayBack = true)

        if (innerLabel != "all") {
            favoriteListItems = getFavoritesWithLabel(innerLabel, favoriteListItems)
        }

        Timber.d("list of names: ${favoriteListItems.joinToString { it.name.toString() }}")

        clipListAdapter.data = favoriteListItems

        clipListAdapter.notifyDataSetChanged()

        // With no matching clips, the list shows the empty text, the lock is hidden and the
        // timeline is left as it was.
        if (favoriteListItems.isEmpty()) {
            lockImage.visibility = View.GONE
            noRec.visibility = View.VISIBLE
            return
        }

        noRec.visibility = View.GONE
        annotationLayout.removeAllViews()

        // The timeline starts at the hour before the session start. For a start at 22:40,
        // firstDate is 21:00 and firstHour is 21.
        val firstDate = truncateToHour(DateTime(session.start).minusHours(1))
        val firstHour = firstDate.hourOfDay

        // Both branches create 48 new pillars; the existing pillar views are removed from the
        // layout only when a timeline was built before.
        val newPillars = if (pillars.isNotEmpty()) {
            visualizerLayout.removeAllViewsInLayout()

            // create pillars
            createPillars(visualizerLayout.context)
        } else {
            // create pillars
            createPillars(visualizerLayout.context)
        }

        // add recording to pillars
        recordings.forEach { rec ->
            val dt = truncateToHour(rec.dateStart)
            // Each hour after firstDate covers two pillars, and minutes 30 to 59 take the second
            // one. With firstDate 21:00, a recording at 23:45 gives total 2 and index 2*2 + 1 = 5.
            // The modulo wraps recordings more than 24 hours later back to the start.
            val total = Hours.hoursBetween(firstDate, dt).hours
            val pillarIndex = ((total * 2) + (rec.dateStart.minuteOfHour / 30)) % newPillars.size
            newPillars[pillarIndex].addRecording(rec)
        }

        // add pillars to UI
        var longest = 0
        val lp = visualizerLayout.layoutParams as RelativeLayout.LayoutParams

        // Only the first 24 half-hour pillars, twelve hours, are added to the layout and given
        // labels. Every even index gets an hour label, so annotationLayout ends up with twelve
        // children.
        newPillars.slice(0..23).forEachIndexed { index, pillar ->
            pillar.setMaxHeight(lp.height)

            if (pillar.getTotalLength() > longest) {
                longest = pillar.getTotalLength()
            }

            visualizerLayout.addView(pillar.layout)

            if (index % 2 == 0) {
                val text = AppCompatTextView(requireContext())
                text.setTextAppearance(requireContext(), R.style.PlaybackText)

                // Zero-pads the hour to two digits. With firstHour 21, index 0 gives "21" and
                // index 6 gives (3 + 21) % 24 = 0, shown as "00".
                text.text = ("0" + (index / 2 + firstHour) % 24).takeLast(2)

                annotationLayout.addView(text)
            }
        }

        // Every pillar, shown or not, is told the longest total length so that heights are scaled
        // against the same maximum.
        newPillars.forEach {
            it.setLongestPillar(longest)
            it.updateView()
        }

        pillars = newPillars

        // Deferred to a later main-thread message, after this method returns, because
        // lateInitPillars reads on-screen positions of the pillar views that were just added.
        animationHandler.post(this::lateInitPillars)

        if (recordings.size > currentPosition && currentPosition != -1) {
            onClipSelected(currentPosition, false)
        }
    }

    private fun createPillars(context: Context): Array<Pillar> {
        // 48 slots, two per hour, which matches the half-hour index computed in onItemsLoaded.
        return Array(48) {
            Pillar(context, this)
        }
    }

    private fun getLocationOnScreen(v: View): IntArray {
        val location = IntArray(2)

        v.getLocationOnScreen(location)

        return location
    }

    /**
     * Aligns each hour label with its pillar, then places the lock over the timeline from the
     * first pillar that holds a restricted recording. firstRestricted stays Int.MAX_VALUE when no
     * recording is restricted.
     */
    private fun lateInitPillars() {
        var firstRestricted = Int.MAX_VALUE

        for ((index, pillar) in pillars.withIndex()) {
            pillar.recordings.forEach {
                if (it.restricted) {
                    firstRestricted = min(firstRestricted, index)
                }
            }

            if (index % 2 == 0 && index / 2 < 12) {
                // Child index/2 is the label that onItemsLoaded added for this even pillar, and
                // the index/2 < 12 bound matches the twelve labels there.
                val v = annotationLayout.getChildAt(index / 2)

                val viewLocation = getLocationOnScreen(pillar.layout)

                val textLp = v.layoutParams as FrameLayout.LayoutParams
                textLp.leftMargin = viewLocation[0]

                v.layoutParams = textLp
            }
        }

        // Paying users and nights without restricted clips get no lock.
        if (isPayingUser || firstRestricted == Int.MAX_VALUE) {
            lockImage.visibility = View.GONE
            return
        }

        lateinit var pos: IntArray

        // firstRestricted is a valid pillar index at this point, so this loop always assigns pos
        // before it is read.
        for ((index, v) in pillars.withIndex()) {
            if (index == firstRestricted) {
                pos = IntArray(2)

                v.section.getLocationOnScreen(pos)

                break
            }
        }

        lockImage.visibility = View.VISIBLE

        lockImage.setOnClickListener {
            showUpgrade()
        }

        val lp = lockImage.layoutParams as RelativeLayout.LayoutParams

        lp.leftMargin = pos[0]
        // The lock spans from the first restricted pillar to the 24th. For example,
        // firstRestricted 10 gives a width of 14 pillar widths.
        lp.width = pillars[firstRestricted].getWidth() * (24 - firstRestricted)

        lockImage.layoutParams = lp
    }

    /**
     * Marks as active each pillar that holds the current recording and clears the others. Before
     * any clip is selected, it does nothing.
     */
    private fun updatePillars() {
        val curr = currentRecording ?: return

        for (p in pillars) {
            p.setActive(p.hasRecording(curr), curr)
        }
    }

    // INTERFACES

    override fun clickOnItem(pos: Int) {
        onClipSelected(pos)
    }

    /**
     * Advances to the next clip in the list and stops after the last one instead of wrapping
     * around.
     */
    override fun onEndPlaying() {
        Log.d("I", "clipListAdapter size: ${clipListAdapter.data.size}")

        if (currentPosition + 1 >= clipListAdapter.data.size) {
            stop()
            return
        }

        onClipSelected(currentPosition + 1)
    }

    override fun onStartPlaying() {
        // Reads the name from the adapter at currentPosition; an index out of range is ignored.
        val clip = clipListAdapter.data.getOrNull(currentPosition) ?: return
        strMediaPlayer.setClipName(clip.name)
    }

    /**
     * Past the end, the index wraps to 0, but index > 0 is then false, so selecting the first clip
     * starts no playback.
     */
    override fun onNext() {
        var index = currentPosition + 1

        if (index >= clipListAdapter.data.size) {
            index = 0
        }

        onClipSelected(index, index > 0)
    }

    /**
     * Does nothing until a clip has been selected. Before the first clip, the index wraps to the
     * last one.
     */
    override fun onPrevious() {
        if (currentRecording == null) {
            return
        }

        var index = currentPosition - 1

        if (index < 0) {
            index = clipListAdapter.data.size - 1
        }

        onClipSelected(index)
    }

    override fun onProgress(percent: Double) {

    }

    override fun onPause() {
        super.onPause()

        // Pauses the audio whenever the fragment leaves the foreground.
        strMediaPlayer.pause()
    }

    // Faded buttons mark categories without any clips
    private fun alphaFor(amount: Int): Float {
        // Exactly 1.0f for any non-zero count; the alpha == 1.0f checks elsewhere rely on this.
        return if (amount == 0) 0.5f else 1.0f
    }

    private lateinit var playerView: PlayerView

    private lateinit var annotationLayout: FrameLayout
    private lateinit var lockImage: View
    private lateinit var visualizerLayout: ViewGroup
    private lateinit var noRec: TextView
    private lateinit var headerText: TextView
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var clipListAdapter: FavoritesAdapter

    private lateinit var btnAiInfo: View

    private lateinit var btnTalk: View
    private lateinit var btnSnore: View
    private lateinit var btnSpooky: View
    private lateinit var btnMisc: View

    private lateinit var amountTalk: TextView
    private lateinit var amountSnore: TextView
    private lateinit var amountSpooky: TextView
    private lateinit var amountMisc: TextView

    private lateinit var dividerTalk: View
    private lateinit var dividerSnore: View
    private lateinit var dividerSpooky: View

    private lateinit var imgTalk: ImageView
    private lateinit var imgSnore: ImageView
    private lateinit var imgSpooky: ImageView
    private lateinit var imgMisc: ImageView

    private lateinit var textNoClassifications: TextView

    /**
     * The clip that is playing or was last played. It drives sharing, favouriting, pillar
     * highlighting and the guard in onPrevious.
     */
    private var currentRecording: PlaybackItem? = null
    /**
     * Index into the adapter's current data. It is updated only when playback starts, so after a
     * filter change it may point at a different clip.
     */
    private var currentPosition = 0

    private lateinit var strMediaPlayer: StrMediaPlayer

    private val TAG = this.javaClass.simpleName
    /**
     * Set only by updateForPayingUser. It decides the restricted flags in onItemsLoaded and
     * whether filters and locks apply.
     */
    private var isPayingUser: Boolean = false

    /**
     * The 48 pillars from the last onItemsLoaded that had clips to show; empty until then.
     */
    private var pillars = arrayOf<Pillar>()

    private val animationHandler = android.os.Handler()

    companion object {
        const val DIRECTORY = "directory"

        // Stores the directory under DIRECTORY, which the view model factory reads with !!.
        fun newInstance(directory: String): PlaybackFragment {
            val playbackFragment = PlaybackFragment()

            val bundle = Bundle()
            bundle.putString(DIRECTORY, directory)
            playbackFragment.arguments = bundle

            return playbackFragment
        }
    }
}
