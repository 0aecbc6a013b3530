/*
 * Inflates the settings layout inside a running AppCompatActivity and checks which widget classes
 * the inflater produced and which tint the check box gets.
 */
package com.cydato.sleeptalk

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSeekBar
import com.cydato.sleeptalk.databinding.SettingsFragmentBinding
import com.google.android.material.checkbox.MaterialCheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The built app inflates its own screens under its MaterialComponents theme (AppTheme). */
@RunWith(RobolectricTestRunner::class)
class AppThemeTest {
    @Test
    fun settingsLayoutInflatesWithAppTheme() {
        // setup() takes the activity through create, start and resume, so its theme and window
        // exist before inflation.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val b = SettingsFragmentBinding.inflate(activity.layoutInflater)
        activity.setContentView(b.root)
        assertTrue(b.SeekBar01 is AppCompatSeekBar)
        assertTrue(b.filterSwitch is MaterialCheckBox)
        // These are the states of an enabled, checked box; the 0 passed below is returned only if
        // the tint list has no color for them.
        val checked = intArrayOf(android.R.attr.state_enabled, android.R.attr.state_checked)
        assertEquals(activity.getColor(R.color.secondary), b.filterSwitch.buttonTintList!!.getColorForState(checked, 0))
    }
}
