/*
 * Robolectric tests of start-up. They check which activity the splash screen opens, that the
 * pager's menu buttons and page extra select pages, and that a busy recorder service sends both
 * splash and pager to the recorder screen. Each test binds the one real RecorderService first, so
 * the screens' bindService calls reach a service whose state the test can set. The top-list check
 * compares against TopServer, which is seeded with one clip before any test runs.
 */
package com.cydato.sleeptalk

import com.cydato.sleeptalk.toplist.TopServer
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cydato.sleeptalk.service.RecorderService.ServiceState
import com.cydato.sleeptalk.ui.PagerActivity
import com.cydato.sleeptalk.ui.RecorderActivity
import com.cydato.sleeptalk.ui.SplashActivity
import com.cydato.sleeptalk.ui.fragments.ArchiveFragment
import com.cydato.sleeptalk.ui.fragments.PreRecorderFragment
import com.cydato.sleeptalk.ui.fragments.SettingsFragment
import com.cydato.sleeptalk.ui.fragments.TopListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        /**
         * Runs once when the class is initialized, before any test, so TopServer already holds a
         * clip when the top list fetches.
         */
        init {
            TopServer.upload(TopServer.user("DE"), "Start clip", "2026-01-01T03:00:00Z")
        }
    }

    /**
     * A getter, so each use takes the shadow of the current main looper rather than one captured
     * at construction.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Test
    fun splashOpensPagerWhoseButtonsSwitchPages() {
        AppHarness.bindRecorderService()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Runs main-looper work due within the next 1.1 s, letting the splash's posted start of
        // the next activity happen.
        looper.idleFor(Duration.ofMillis(1100))
        val next: Intent = shadowOf(splash).nextStartedActivity
        assertEquals(PagerActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val pager = Robolectric.buildActivity(PagerActivity::class.java, next).setup().get()
        val menu = pager.findViewById<LinearLayout>(R.id.menuHolder)!!
        val pages = pager.findViewById<ViewPager2>(R.id.pager)!!
        val kinds = listOf(PreRecorderFragment::class, ArchiveFragment::class, TopListFragment::class, SettingsFragment::class)
        // The order 1, 2, 3, 0 makes every click a real page change away from the first page and
        // ends by returning to it.
        for (i in listOf(1, 2, 3, 0)) {
            menu.getChildAt(i).performClick()
            looper.idle()
            assertEquals(i, pages.currentItem)
            // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id,
            // which here equals the position.
            val page = pager.supportFragmentManager.findFragmentByTag("f$i")!!
            assertEquals(kinds[i], page::class)
            assertTrue(page.isResumed)
        }

        // The top list page (its view model from Hilt's factory) shows the stand-in server's list.
        val top = pager.supportFragmentManager.findFragmentByTag("f2")!!.requireView()
        val wait = top.findViewById<View>(R.id.wait_layout)!!
        // Polls for up to 5 s while the app's own threads fetch the list; the wait layout turns
        // GONE once loading ends.
        AppHarness.waitFor("the top list", 5) { wait.visibility == View.GONE }
        val shown = top.findViewById<RecyclerView>(R.id.list)!!.adapter!!.itemCount
        assertTrue(shown > 0)
        // The adapter must hold exactly as many items as TopServer lists for this query, no fewer
        // and no more.
        assertEquals(TopServer.list("order=thumbs&time=all&offset=0").size, shown)
    }

    @Test
    fun pageExtraJumpsToThatPage() {
        AppHarness.bindRecorderService()
        val intent = Intent(RuntimeEnvironment.getApplication(), PagerActivity::class.java)
            .putExtra(PagerActivity.SELECTED_PAGE, 3)
        val pager = Robolectric.buildActivity(PagerActivity::class.java, intent).setup().get()
        looper.idleFor(Duration.ofMillis(1600))
        assertEquals(3, pager.findViewById<ViewPager2>(R.id.pager)!!.currentItem)
        // "f3" is the fourth page's tag, so SELECTED_PAGE 3 must have opened the settings page.
        assertTrue(pager.supportFragmentManager.findFragmentByTag("f3") is SettingsFragment)
    }

    @Test
    fun activeRecorderLeadsSplashAndPagerToRecorderScreen() {
        val service = AppHarness.bindRecorderService().get()
        // Set before the splash starts, so the splash finds the recorder counting down as soon as
        // it connects.
        service.internalServiceState = ServiceState.COUNTDOWN
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        looper.idle()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(RecorderActivity::class.java.name, next.component!!.className)
        // The default passed here is true, so reading false proves the splash explicitly asked for
        // no opening animation.
        assertFalse(next.getBooleanExtra(RecorderActivity.ANIMATE_ON_CREATION, true))

        // The pager follows the service's state callbacks: a recording that starts leads there too.
        service.internalServiceState = ServiceState.IDLE
        // Built while the service is idle, so the pager has no reason to leave until the state
        // changes below.
        val pager = Robolectric.buildActivity(PagerActivity::class.java).setup().get()
        looper.idle()
        service.internalServiceState = ServiceState.RECORDING
        // Delivers the posted state callback to the pager before the assertions run.
        looper.idle()
        assertEquals(RecorderActivity::class.java.name, shadowOf(pager).nextStartedActivity.component!!.className)
        // The pager finishes itself as it hands over to the recorder screen.
        assertTrue(pager.isFinishing)
    }
}
