/*
 * Checks the rate prompt that PagerActivity shows on resume, using the default shared preferences
 * that hold its wait start and dismissal flag. start can make the store report a paid SKU, then
 * binds the recorder service, builds the pager and idles. twoDaysLater rewinds the stored wait
 * start and pauses and resumes the pager so onResume checks again. prompt returns the
 * RateDialogFragment's view or null. The tests cover the review path, the feedback path, closing,
 * and an unpaid user.
 */
package com.cydato.sleeptalk.ui.dialogs

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.cydato.sleeptalk.AppHarness
import com.cydato.sleeptalk.FreshProcess
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.data.repositories.implementations.BillingRepository.AppSku
import com.cydato.sleeptalk.ui.PagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Job 12: the rate prompt PagerActivity.onResume shows to paying users. */
@RunWith(RobolectricTestRunner::class)
class RatePromptTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    private lateinit var pager: ActivityController<PagerActivity>

    /**
     * Runs before and after each test, so no state carries over between tests.
     */
    @Before @After
    fun freshProcess() = FreshProcess.clear()

    private fun start(paid: Boolean) {
        // Only a paid start makes the store report the standard monthly SKU.
        if (paid) AppHarness.storeReports(AppSku.STANDARD_MONTLHY)
        AppHarness.bindRecorderService()
        pager = Robolectric.buildActivity(PagerActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Moves the start of the wait back as if two days and a minute had passed. */
    private fun twoDaysLater() {
        val since = prefs.getLong("showRateDate_328", 0)
        // The first resume must already have stored a wait start.
        assertTrue(since > 0)
        // Worked numbers: 2 × 24 × 3600 × 1000 = 172,800,000 ms, plus 60,000, moves the start back
        // 172,860,000 ms.
        prefs.edit().putLong("showRateDate_328", since - 2 * 24 * 3600 * 1000L - 60_000).commit()
        pager.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Null when no prompt fragment is showing.
     */
    private fun prompt() = pager.get().supportFragmentManager.fragments.filterIsInstance<RateDialogFragment>().singleOrNull()?.requireView()
    private fun click(id: Int) { prompt()!!.findViewById<View>(id)!!.performClick(); shadowOf(Looper.getMainLooper()).idle() }
    private fun text(id: Int) = prompt()!!.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun paidUserIsAskedAfterTwoDaysAndLoveItLeadsToTheReview() {
        start(paid = true)
        // No prompt right after the first start.
        assertNull(prompt())
        twoDaysLater()
        assertEquals("I love it!", text(R.id.button_left_text))
        click(R.id.button_left)
        // The same left button changes to the review step after the first tap.
        assertEquals("Leave a review", text(R.id.button_left_text))
        click(R.id.button_left)
        val review = shadowOf(pager.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, review.action)
        assertEquals("market://details?id=com.cydato.sleeptalk", review.dataString)
        assertNull(prompt())
        // Reaching the review sets the dismissal flag, so a further two days bring no prompt.
        assertTrue(prefs.getBoolean("hasDismissedRate_328", false))
        twoDaysLater()
        assertNull(prompt())
    }

    @Test
    fun couldBeBetterLeadsToFeedbackMail() {
        start(paid = true)
        twoDaysLater()
        click(R.id.button_right)
        assertEquals("Send feedback!", text(R.id.button_left_text))
        click(R.id.button_left)
        val chooser = shadowOf(pager.get()).nextStartedActivity
        // The feedback button opens a chooser around an ACTION_SENDTO mail intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:feedback@clips.example", mail.dataString)
    }

    @Test
    fun closingPostponesByTwoDays() {
        start(paid = true)
        twoDaysLater()
        click(R.id.closeButton)
        assertNull(prompt())
        // Closing does not set the dismissal flag; it only restarts the two-day wait.
        assertFalse(prefs.getBoolean("hasDismissedRate_328", false))
        pager.pause().resume()
        // An immediate resume shows nothing; after another two days the prompt returns.
        assertNull(prompt())
        twoDaysLater()
        assertNotNull(prompt())
    }

    @Test
    fun unpaidUserIsNotAsked() {
        start(paid = false)
        // A wait start of 1 ms after the epoch lies far in the past, so only the unpaid state can
        // keep the prompt away.
        prefs.edit().putLong("showRateDate_328", 1L).commit()
        pager.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(prompt())
    }
}
