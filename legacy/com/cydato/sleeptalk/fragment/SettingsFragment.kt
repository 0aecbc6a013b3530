/*
 * Shows a settings tab whose three controls (a seek bar, a clickable delay label and a checkbox)
 * each write straight to the shared Settings instance. Settings is fetched in onCreate, before
 * onCreateView attaches the listeners that dereference it. The delay label opens a picker dialog,
 * and the picker reports back through onDelayPicked. updateViews rereads all three values on
 * resume and after a pick, so the widgets mirror what is stored.
 */
package com.cydato.sleeptalk.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.dialog.ActivationDelayPickerFragment
import com.cydato.sleeptalk.settings.Settings
import com.cydato.sleeptalk.util.AppLogger

class SettingsFragment : Fragment(), ActivationDelayPickerFragment.OnDelaySetListener, FragmentTab {
    private val tag: String = javaClass.simpleName

    private var rootView: View? = null
    private var activationDelayText: TextView? = null
    private var seekBar: SeekBar? = null
    private var filterSwitch: CheckBox? = null
    private var title: String? = null
    private var settings: Settings? = null

    companion object {
        /**
         * The title is assigned on the new instance inside apply, before the fragment is returned.
         */
        fun create(c: Context): SettingsFragment = SettingsFragment().apply {
            title = c.getString(R.string.settings_tab_text)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        settings = Settings.getInstance(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppLogger.d(tag, "onCreateView()")
        rootView = inflater.inflate(R.layout.settings_fragment, container, false)

        seekBar = rootView!!.findViewById<View>(R.id.SeekBar01) as SeekBar
        // With max 4 the progress, and so the stored sample count, is limited to 0 through 4.
        seekBar!!.max = 4
        seekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The progress is stored as is, with no offset. This also runs when updateViews
                // sets the progress, which writes the same value back.
                settings!!.setNrSamplesPerAudioEvent(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        filterSwitch = rootView!!.findViewById<View>(R.id.filterSwitch) as CheckBox

        // This must run after rootView and filterSwitch are assigned, because setupListeners
        // dereferences both with !!.
        setupListeners()

        return rootView
    }

    private fun setupListeners() {
        val mActivationDelayClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                val fragment = ActivationDelayPickerFragment()
                fragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog)
                // Registering this fragment as the target lets the dialog deliver its result to
                // onDelayPicked.
                fragment.setTargetFragment(this@SettingsFragment, 0)
                val b = Bundle()
                // The current delay goes in under the key "delay" so the picker can start from the
                // stored value.
                b.putInt(
                    "delay",
                    settings!!.getPredetectionEventActivationDelayInMin()
                )
                fragment.arguments = b
                fragment.show(fragmentManager, "activation_delay")
            }
        }

        activationDelayText = rootView!!.findViewById<View>(R.id.activation_delay) as TextView
        activationDelayText!!.setOnClickListener(mActivationDelayClickListener)

        val isCheckedListener = object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                settings!!.setIsFilterOccurrencesEnabled(isChecked)
            }
        }
        // Setting isChecked in updateViews can also fire this listener, which stores the same
        // value again.
        filterSwitch!!.setOnCheckedChangeListener(isCheckedListener)
    }

    override fun onResume() {
        super.onResume()
        updateViews()
    }

    private fun updateViews() {
        seekBar!!.progress = settings!!.nrSamplesPerAudioEvent
        // A stored delay of 15 is shown as "15 MIN".
        activationDelayText!!.text = "${settings!!.getPredetectionEventActivationDelayInMin()} MIN"
        filterSwitch!!.isChecked = settings!!.isFilterOccurrencesEnabled()
    }

    override fun onDelayPicked(delay: Int) {
        settings!!.setPredetectionEventActivationDelayInMin(delay)
        // The views are refreshed here so the label shows the new delay straight away.
        updateViews()
    }
}
