package com.cydato.sleeptalk.ui.fragments

import android.app.Application
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.NumberPicker
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.android.billingclient.api.BillingClient.SkuType
import com.android.billingclient.api.Purchase
import com.cydato.sleeptalk.AppHarness
import com.cydato.sleeptalk.FreshProcess
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.data.repositories.implementations.BillingRepository
import com.cydato.sleeptalk.data.repositories.implementations.BillingRepository.AppSku
import com.cydato.sleeptalk.settings.Settings
import com.cydato.sleeptalk.ui.PagerActivity
import com.cydato.sleeptalk.utils.Session
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Job 10: the settings tab of the pager, for a user made paying by the test's own purchase. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val settings get() = Settings.getInstance(app)
    private lateinit var pager: ActivityController<PagerActivity>
    private lateinit var view: View

    @Before @After
    fun freshProcess() = FreshProcess.clear()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun settingsTab(vararg products: String, state: Int = 0) {
        // A purchase is reported only when products are given. state lets a test make it pending.
        if (products.isNotEmpty()) AppHarness.storeReports(*products, state = state)
        AppHarness.bindRecorderService()
        pager = Robolectric.buildActivity(PagerActivity::class.java).setup()
        pager.get().findViewById<View>(R.id.buttonSettings)!!.performClick()
        idle()
        view = pager.get().supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single().requireView()
    }

    private fun <T : View> v(id: Int): T = view.findViewById<T>(id)!!
    /**
     * A key-down moves the seek bar one step, as a d-pad press would.
     */
    private fun press(bar: SeekBar, key: Int) = bar.onKeyDown(key, KeyEvent(KeyEvent.ACTION_DOWN, key))

    /**
     * Picker index × 5 is the delay in minutes: 7 gives 35, the maximum 18 gives 90. A null index
     * keeps the value the picker opened with.
     */
    private fun pickDelay(index: Int?, button: Int) {
        v<View>(R.id.activation_delay).performClick()
        idle()
        val picker = pager.get().supportFragmentManager.findFragmentByTag("activation_delay") as DialogFragment
        val numberPicker = picker.requireView().findViewById<NumberPicker>(R.id.number_picker)!!
        assertEquals(settings.holdoff / 5, numberPicker.value)
        assertEquals(18, numberPicker.maxValue)
        if (index != null) numberPicker.value = index
        picker.requireView().findViewById<View>(button)!!.performClick()
        idle()
    }

    @Test
    fun paidUserSetsSensitivityDelayAndFilter() {
        settingsTab(AppSku.STANDARD_MONTLHY)
        assertEquals(View.GONE, v<View>(R.id.payBlocker).visibility)

        val main = v<SeekBar>(R.id.SeekBar01)
        assertEquals(6, main.progress)
        // Moving right lowers the stored step by one (6 to 5); moving left raises it.
        press(main, KeyEvent.KEYCODE_DPAD_RIGHT) // one step towards "high"
        assertEquals(5, settings.currentMainStep)

        pickDelay(7, R.id.save)
        assertEquals(35, settings.holdoff)
        assertEquals("35 MIN", v<TextView>(R.id.activation_delay).text.toString())

        val filter = v<CheckBox>(R.id.filterSwitch)
        filter.performClick()
        assertEquals(filter.isChecked, settings.filter)
        assertFalse(settings.filter)
    }

    @Test
    fun delayPickerOpensAtStoredValueReachesNinetyAndCancelKeepsIt() {
        settingsTab(AppSku.STANDARD_MONTLHY)
        pickDelay(18, R.id.save)
        assertEquals(90, settings.holdoff)
        pickDelay(3, R.id.cancel)
        assertEquals(90, settings.holdoff)
        assertEquals("90 MIN", v<TextView>(R.id.activation_delay).text.toString())
    }

    @Test
    fun labelSlidersAppearWithNightsAndResetRestoresEveryStep() {
        settingsTab(AppSku.STANDARD_MONTLHY)
        val dropDown = v<View>(R.id.btnDropDown)
        assertEquals(View.GONE, dropDown.visibility)

        // The label sliders are offered only once a night exists. The resume refreshes the tab.
        Session(app) // a night, as the recorder service opens one
        pager.pause().resume()
        idle()
        assertEquals(View.VISIBLE, dropDown.visibility)
        dropDown.performClick()
        assertEquals(View.VISIBLE, v<View>(R.id.seekBarSpeech).visibility)

        press(v<SeekBar>(R.id.seekBarSpeech), KeyEvent.KEYCODE_DPAD_LEFT)
        press(v<SeekBar>(R.id.seekBarMisc), KeyEvent.KEYCODE_DPAD_RIGHT)
        press(v<SeekBar>(R.id.SeekBar01), KeyEvent.KEYCODE_DPAD_LEFT)
        // The order is speech, snore, spooky, misc, main.
        assertEquals(listOf(7, 6, 6, 5, 7), steps())

        v<View>(R.id.btnResetSensitivity).performClick()
        // Reset returns all five steps to 6.
        assertEquals(listOf(6, 6, 6, 6, 6), steps())
        assertEquals(6, v<SeekBar>(R.id.seekBarSpeech).progress)
    }

    private fun steps() = settings.run {
        listOf(currentSpeechStep, currentSnoreStep, currentSpookyStep, currentMiscStep, currentMainStep)
    }

    @Test
    fun eitherEntitlementLiftsTheBlockerButAPendingPurchaseDoesNot() {
        // A pending purchase leaves the blocker up.
        settingsTab(AppSku.STANDARD_MONTLHY, state = 4) // 4: pending, not paid yet
        val blocker = v<View>(R.id.payBlocker)
        assertEquals(View.VISIBLE, blocker.visibility)
        val repository = BillingRepository.getInstance(app)
        fun owned(sku: String) = Purchase("""{"productId":"$sku","purchaseToken":"t-$sku","purchaseState":0}""", "sig")
        // Purchase queries answer per kind, each the complete owned set of its kind.
        repository.processPurchases(listOf(owned(AppSku.STANDARD_MONTLHY)), SkuType.SUBS)
        repository.processPurchases(emptyList(), SkuType.INAPP)
        assertEquals(View.GONE, blocker.visibility)
        // Either kind of entitlement lifts the blocker. Each call replaces only the owned set of
        // its own kind.
        repository.processPurchases(listOf(owned(AppSku.FULL_APP)), SkuType.INAPP)
        repository.processPurchases(emptyList(), SkuType.SUBS)
        assertEquals(View.GONE, blocker.visibility)
        // With both kinds now empty nothing is owned, and the blocker returns.
        repository.processPurchases(emptyList(), SkuType.INAPP)
        assertEquals(View.VISIBLE, blocker.visibility)
    }
}
