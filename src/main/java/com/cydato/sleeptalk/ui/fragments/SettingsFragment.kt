/*
 * A settings screen that ties five sensitivity sliders, an activation-delay picker and a
 * quiet-filter checkbox to the shared Settings object, and lays a touch-catching overlay over them
 * for users without an entitlement. onCreate gets the Settings instance, onCreateView binds the
 * views and listeners, and onResume (with onActivationDelaySet) copies the stored values back into
 * the views through updateViews. Each slider shows its step reversed, with progress equal to 12
 * minus the stored step. BillingViewModel entitlement updates show or hide the overlay, and
 * touching the overlay opens the trial dialog.
 */
package com.cydato.sleeptalk.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.settings.Settings
import com.cydato.sleeptalk.ui.dialogs.ActivationDelayPickerFragment
import com.cydato.sleeptalk.ui.dialogs.TrialDialogFragment
import com.cydato.sleeptalk.ui.viewmodels.BillingViewModel
import com.cydato.sleeptalk.ui.viewmodels.SettingsViewModel
import com.cydato.sleeptalk.utils.MyLog
import timber.log.Timber

/**
 * Implements the picker's listener so the delay chosen in ActivationDelayPickerFragment comes back
 * through onActivationDelaySet.
 */
class SettingsFragment : Fragment(), ActivationDelayPickerFragment.ActivationDelayListener {
    /**
     * Nullable: the slider callbacks skip their writes when it is null, but updateViews, the
     * picker and the checkbox use !! and would throw.
     */
    private var mSettings: Settings? = null
    private lateinit var sensitivityBar: SeekBar
    private lateinit var seekBarSpeech: SeekBar
    private lateinit var seekBarSnore: SeekBar
    private lateinit var seekBarSpooky: SeekBar
    private lateinit var seekBarMisc: SeekBar
    private var mActivationDelay: TextView? = null
    private var mRemoveQuietToggle: CheckBox? = null
    private var mView: View? = null
    private lateinit var btnDropDown: ImageView
    private lateinit var btnResetSens: TextView
    private lateinit var subSensitivitySettingsGroup: Group
    private lateinit var payBlocker: View

    private var isPayingUser = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Obtained here, before onCreateView, because the listeners and updateViews read it.
        mSettings = Settings.getInstance(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        MyLog.d(LOG_TAG, "onCreateView()")

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.settings_fragment, container, false)

        payBlocker = mView!!.findViewById(R.id.payBlocker)

        btnResetSens = mView!!.findViewById(R.id.btnResetSensitivity)

        sensitivityBar = mView!!.findViewById<View>(R.id.SeekBar01) as SeekBar
        // Progress runs 0 to 12 and is stored reversed: dragging to progress 10 stores step 12 -
        // 10 = 2, and the default step 6 sits in the middle.
        sensitivityBar.max = 12
        sensitivityBar.incrementProgressBy(1)
        sensitivityBar.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, newValue: Int, fromUser: Boolean) {
                // Only drags by the user are stored; progress set in code (updateViews, reset)
                // must not write back, so the reset button stores its values itself.
                if (fromUser) {
                    mSettings?.setNewMainStep(sensitivityBar.max - newValue) } }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {} })

        // Connect the sub sensitivity settings
        subSensitivitySettingsGroup = mView!!.findViewById(R.id.grpSubSensitivitySettings)

        seekBarSpeech = mView!!.findViewById(R.id.seekBarSpeech)
        seekBarSpeech.max = 12
        seekBarSpeech.incrementProgressBy(1)
        seekBarSpeech.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, newValue: Int, fromUser: Boolean) {
                if (!fromUser) return
                mSettings?.setNewSpeechStep(seekBarSpeech.max - newValue)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        seekBarSnore = mView!!.findViewById(R.id.seekBarSnore)
        seekBarSnore.max = 12
        seekBarSnore.incrementProgressBy(1)
        seekBarSnore.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, newValue: Int, fromUser: Boolean) {
                if (!fromUser) return
                mSettings?.setNewSnoreStep(seekBarSnore.max - newValue)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        seekBarSpooky = mView!!.findViewById(R.id.seekBarSpooky)
        seekBarSpooky.max = 12
        seekBarSpooky.incrementProgressBy(1)
        seekBarSpooky.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, newValue: Int, fromUser: Boolean) {
                if (!fromUser) return
                mSettings?.setNewSpookyStep(seekBarSpooky.max - newValue)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        seekBarMisc = mView!!.findViewById(R.id.seekBarMisc)
        seekBarMisc.max = 12
        seekBarMisc.incrementProgressBy(1)
        seekBarMisc.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, newValue: Int, fromUser: Boolean) {
                if (!fromUser) return
                mSettings?.setNewMiscStep(seekBarMisc.max - newValue)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // Setup general settings
        mRemoveQuietToggle = mView!!.findViewById<View>(R.id.filterSwitch) as CheckBox

        btnDropDown = mView!!.findViewById(R.id.btnDropDown)

        setupButtons()

        initObservers()

        // The entitlement may not be known yet; null counts as not paying, so the overlay stays up
        // until an observer reports an entitlement.
        val subStatus = billingViewModel.subscriptionStatusLiveData.value
        isPayingUser = subStatus?.entitled ?: false

        // If you are not a paying user we will block all user interactions so you are invited to upgrade
        payBlocker.setOnTouchListener { _: View, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Reacts only to the first touch of a gesture, so move and up events do not open
                // more dialogs.
                showUpgrade()
            }
            false // Allow the event to continue dispatching
        }

        // Make sure you can see the blocker layer if you are not a paying user
        payBlocker.visibility = if (isPayingUser) View.GONE else View.VISIBLE


        return mView
    }

    private fun initObservers() {

        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed;
        // either entitlement source runs the same visibility update.
        billingViewModel.fullAppLiveData.observe(viewLifecycleOwner) { entitlement ->
            entitlement?.let {
                updateForPayingUser(it.entitled)
            }
        }

        billingViewModel.subscriptionStatusLiveData.observe(viewLifecycleOwner) { status ->
            status?.let {
                updateForPayingUser(it.entitled)
            }
        }

        // Observe if the user has recordings for the advanced sensitivity settings.
        settingsViewModel.hasNights.observe(viewLifecycleOwner) { hasNights ->
            if (hasNights) {
                // User has night data, show the drop down button
                btnDropDown.visibility = View.VISIBLE
            } else {
                // With no recorded nights the drop-down button is hidden, so the detailed sliders
                // cannot be opened.
                btnDropDown.visibility = View.GONE
            }
        }

    }

    /**
     * Both the full-app and the subscription observers call this; either entitlement makes a
     * paying user, so a report that the other kind is not owned does not bring the blocker back.
     */
    private fun updateForPayingUser(entitled: Boolean) {
        Timber.d("isPaying user: $entitled")
        // The argument is only logged. The decision rereads both LiveData values, so a full-app
        // entitlement keeps the overlay hidden even when the subscription reports false.
        isPayingUser = billingViewModel.fullAppLiveData.value?.entitled == true ||
            billingViewModel.subscriptionStatusLiveData.value?.entitled == true
        payBlocker.visibility = if (isPayingUser) View.GONE else View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // Asks for a fresh hasNights value and moves the views back to the stored settings, which
        // may have changed while the screen was away.
        settingsViewModel.checkIfUserHasNights()
        updateViews()
    }

    /**
     * Property initialisers run while the fragment is constructed, so the tag is set before
     * onCreateView uses it, even though it is declared further down.
     */
    private val LOG_TAG = javaClass.getSimpleName()

    /**
     * Both view models are scoped to this fragment and created lazily on first use in
     * onCreateView.
     */
    private val billingViewModel: BillingViewModel by viewModels()
    private val settingsViewModel: SettingsViewModel by viewModels()

    internal var mMaxVolume = 1
    internal var mMinVolume = 6666

    private fun updateViews() {
        // Converts each stored step back to slider progress. With no Settings the default step 6
        // gives progress 6.
        sensitivityBar.progress = sensitivityBar.max - (mSettings?.getCurrentMainStep() ?: 6)
        seekBarSpeech.progress = seekBarSpeech.max - (mSettings?.getCurrentSpeechStep() ?: 6)
        seekBarSnore.progress = seekBarSnore.max - (mSettings?.getCurrentSnoreStep() ?: 6)
        seekBarSpooky.progress = seekBarSpooky.max - (mSettings?.getCurrentSpookyStep() ?: 6)
        seekBarMisc.progress = seekBarMisc.max - (mSettings?.getCurrentMiscStep() ?: 6)
        // Needs setupButtons to have run first, since that is where mActivationDelay is assigned.
        mActivationDelay!!.text = "${mSettings!!.holdoff} MIN"
        mRemoveQuietToggle!!.isChecked = mSettings!!.filter
    }

    private fun setupButtons() {
        // Bound here and not in onCreateView, which is why setupButtons must come before any
        // updateViews call.
        mActivationDelay = mView!!.findViewById<View>(R.id.activation_delay) as TextView
        mActivationDelay!!.setOnClickListener {
            val pickerFragment = ActivationDelayPickerFragment()
            pickerFragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog)
            // The target fragment lets the picker report back through the listener. The current
            // holdoff goes in the "delay" argument so the picker can start from it.
            pickerFragment.setTargetFragment(this@SettingsFragment, 0)
            val arg = Bundle()
            arg.putInt("delay", mSettings!!.holdoff)
            pickerFragment.arguments = arg
            pickerFragment.show(getParentFragmentManager(), "activation_delay")
        }

        // When updateViews changes isChecked, this listener also fires and writes the value it
        // just read back into Settings.
        mRemoveQuietToggle!!.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            mSettings!!.filter = isChecked
        }

        btnDropDown.setOnClickListener {
            // Toggle the sub sensitivity settings
            subSensitivitySettingsGroup.visibility =
                if (subSensitivitySettingsGroup.visibility == View.VISIBLE) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            // Update the button icon based on group visibility
            if (subSensitivitySettingsGroup.visibility == View.VISIBLE) {
                btnDropDown.setImageResource(R.drawable.baseline_keyboard_arrow_up_24)
            } else {
                btnDropDown.setImageResource(R.drawable.baseline_keyboard_arrow_down_24)
            }
        }

        // Reset all sensitivity bars to the default step and store it
        btnResetSens.setOnClickListener {
            // Progress max - 6 puts every slider back at step 6. Because these are not user
            // changes, the slider listeners do not store them.
            sensitivityBar.progress = sensitivityBar.max - 6
            seekBarSpeech.progress = seekBarSpeech.max - 6
            seekBarSnore.progress = seekBarSnore.max - 6
            seekBarSpooky.progress = seekBarSpooky.max - 6
            seekBarMisc.progress = seekBarMisc.max - 6

            // Each bar is stored from its own progress, so every step becomes 12 - 6 = 6.
            mSettings?.setNewMainStep(sensitivityBar.max - sensitivityBar.progress)
            mSettings?.setNewSpeechStep(seekBarSpeech.max - seekBarSpeech.progress)
            mSettings?.setNewSnoreStep(seekBarSnore.max - seekBarSnore.progress)
            mSettings?.setNewSpookyStep(seekBarSpooky.max - seekBarSpooky.progress)
            mSettings?.setNewMiscStep(seekBarMisc.max - seekBarMisc.progress)

        }

    }

    private fun showUpgrade() {
        // The trial dialog is added on top of the activity's content view and put on the back
        // stack, so Back removes it.
        val transaction: FragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()

        // Apply transition
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)

        // Add the fragment to the container and add to back stack
        transaction.addToBackStack(null)
        transaction.add(android.R.id.content, TrialDialogFragment())
            .commit()
    }

    override fun onActivationDelaySet(minutes: Int) {
        // Stores the chosen minutes and refreshes the views so the label shows the new value.
        mSettings!!.holdoff = minutes
        updateViews()
    }
}
