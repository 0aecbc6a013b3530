/*
 * Runs PagerActivity's top-list tab under Robolectric against the local clips server, after
 * seeding another user's clips through TopServer. seed uploads clips one minute apart, and
 * openTopList saves the country, binds the recorder service, taps the top-list button and waits
 * for the fragment tagged "f2" to have a view. The row helpers bind a fresh view holder at a
 * position directly, so names and votes can be read without laying the list out. Each test polls
 * until the adapter shows the expected names. The tests cover sort and time spinners, country
 * choice, loading the next page, and playing, liking and sharing a clip.
 */
package com.cydato.sleeptalk.toplist

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cydato.sleeptalk.AppHarness
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.backend.TopListApi
import com.cydato.sleeptalk.ui.PagerActivity
import com.cydato.sleeptalk.ui.adapters.TopListLocaleAdapter
import com.cydato.sleeptalk.ui.adapters.TopListViewHolder
import com.cydato.sleeptalk.utils.TopListSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 9: the top list tab against the clips server stand-in. */
@RunWith(RobolectricTestRunner::class)
class TopListTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** Another user's clips in their own country, oldest first, one minute apart. */
    private fun seed(country: String, count: Int): List<String> {
        // Token of a new user registered in that country; the clips belong to that user, not to
        // the app.
        val token = TopServer.user(country)
        return (0 until count).map { i ->
            val name = TopServer.unique("clip$i-")
            // Dates rise by one minute per index: i=0 gives 03:00 and i=2 gives 03:02. The
            // returned names are therefore oldest first.
            TopServer.upload(token, name, "2026-05-01T03:%02d:00Z".format(i))
            name
        }
    }

    /** The pager opened on its top-list tab, with the saved country. */
    private fun openTopList(country: String): Fragment {
        // Starts the server if this JVM has not yet done so.
        TopServer.base
        TopListSettings.setLocale(app, country)
        AppHarness.bindRecorderService()
        val pager = Robolectric.buildActivity(PagerActivity::class.java).setup().get()
        pager.requireViewById<View>(R.id.buttonTop).performClick()
        // The tab's fragment is created asynchronously, so the test polls until the fragment
        // tagged "f2" has a view.
        AppHarness.waitFor("the top list tab") { pager.supportFragmentManager.findFragmentByTag("f2")?.view != null }
        return pager.supportFragmentManager.findFragmentByTag("f2")!!
    }

    private fun Fragment.list() = requireView().requireViewById<RecyclerView>(R.id.list)

    private fun Fragment.row(position: Int): TopListViewHolder {
        val list = list()
        // Creates a holder with view type 0 and binds it straight from the adapter, so any
        // position can be read even when it is not on screen.
        val holder = list.adapter!!.createViewHolder(list, 0) as TopListViewHolder
        (list.adapter as RecyclerView.Adapter<TopListViewHolder>).bindViewHolder(holder, position)
        return holder
    }

    private fun Fragment.names() = (0 until list().adapter!!.itemCount).map { row(it).nameView.text.toString() }

    private fun waitForNames(fragment: Fragment, expected: List<String>) =
        AppHarness.waitFor("the list $expected") {
            // Both the count and the names must match; the count check alone would pass while rows
            // still show stale data.
            fragment.list().adapter!!.itemCount == expected.size && fragment.names() == expected
        }

    @Test
    fun listsTheServersClipsAndReloadsOnSpinnerChanges() {
        val names = seed("IS", 3)
        // A second IS user votes once for the oldest clip, names[0].
        TopServer.vote(TopServer.user("IS"), TopServer.list("order=date&country_code=IS").first { it.getString("clip_name") == names[0] }.getString("key"))

        val fragment = openTopList("IS")
        // funniest first: the voted clip, then the rest newest first
        waitForNames(fragment, listOf(names[0], names[2], names[1]))
        // The votes text carries a trailing space after the count.
        assertEquals("1 ", fragment.row(0).votes.text.toString())
        assertEquals(
            "the wait layout hides once the list is in", View.GONE,
            fragment.requireView().requireViewById<View>(R.id.wait_layout).visibility
        )

        // Position 1 picks DATE order; the list reloads newest first and the choice is saved.
        fragment.requireView().requireViewById<Spinner>(R.id.sortSpinner).setSelection(1)
        waitForNames(fragment, names.reversed())
        assertEquals(TopListApi.Order.DATE, TopListSettings.getSortOrder(app))

        // the clips are from May: none of them is from today
        fragment.requireView().requireViewById<Spinner>(R.id.timeSpinner).setSelection(TopListApi.TimeFilter.TODAY.ordinal)
        AppHarness.waitFor("today's empty list") {
            // An empty result must still hide the wait layout.
            TopListSettings.getTime(app) == TopListApi.TimeFilter.TODAY && fragment.list().adapter!!.itemCount == 0 &&
                fragment.requireView().requireViewById<View>(R.id.wait_layout).visibility == View.GONE
        }
    }

    @Test
    fun countryPickReloadsAndTheSpinnersItemIsTheCountryShown() {
        val names = seed("FO", 2)
        // Starts on IS so that picking FO forces a reload.
        val fragment = openTopList("IS")
        val spinner = fragment.requireView().requireViewById<Spinner>(R.id.countrySpinner)
        val countries = spinner.adapter as TopListLocaleAdapter
        // The country adapter fills asynchronously; indexOf is only meaningful once it holds more
        // than one entry.
        AppHarness.waitFor("the countries") { countries.count > 1 }
        spinner.setSelection(countries.indexOf("FO"))
        waitForNames(fragment, names.reversed())
        assertEquals("FO", TopListSettings.getLocale(app))

        // the spinner's selected item is the country its row shows, the last row's too
        for (position in listOf(countries.indexOf("FO"), countries.count - 1)) {
            spinner.setSelection(position, false)
            // The selected item must equal a LanguageListItem built from the shown row's view tag
            // with an empty second argument.
            assertEquals(TopListLocaleAdapter.LanguageListItem(spinner.selectedView.tag as String, ""), spinner.selectedItem)
        }
    }

    @Test
    fun scrollingLoadsTheNextPage() {
        // 25 clips, newest first, to match DATE order below.
        val names = seed("LU", 25).reversed()
        TopListSettings.setSortOrder(app, TopListApi.Order.DATE)
        val fragment = openTopList("LU")
        // The first load shows 20 of the 25.
        waitForNames(fragment, names.take(20))

        // A scroll far past the end triggers the next page, which brings the remaining 5.
        fragment.list().scrollBy(0, 100_000)
        waitForNames(fragment, names)
    }

    @Test
    fun tapPlaysTheClipAndLikeVotesOnce() {
        val name = seed("MT", 1).single()
        val clip = TopServer.list("country_code=MT").single()
        // the listener has shared before: the app holds its login
        app.getSharedPreferences("com.cydato.sleeptalk.TopListSettings", Context.MODE_PRIVATE).edit()
            .putString("token", TopServer.user("MT")).putString("token-type", "bearer").commit()
        val fragment = openTopList("MT")
        waitForNames(fragment, listOf(name))
        val list = fragment.list()
        // A real measure and layout are needed for findViewHolderForAdapterPosition to return an
        // attached holder.
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        (list.findViewHolderForAdapterPosition(0) as TopListViewHolder).itemClip.performClick()
        val player = fragment.requireView()
        val title = player.requireViewById<TextView>(R.id.clip_text)
        // the player loads the clip's stream (over https, which the stand-in does not serve)
        assertEquals("$name (Loading...)", title.text.toString())
        // Playing marks the clip as listened to under its server key.
        assertTrue(TopListSettings.getListenedTo(app, clip.getString("key")))

        val like = player.requireViewById<View>(R.id.player_like)
        like.performClick()
        AppHarness.waitFor("the vote on the server") { TopServer.list("country_code=MT").single().getInt("votes") == 1 }
        // After one vote the like button stops being clickable.
        assertFalse(like.isClickable)
        // a second tap on the greyed button, and a replay, send no vote
        val t = SystemClock.uptimeMillis()
        // Raw touch events go through the view's clickable check, which performClick would bypass.
        like.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        like.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        (list.findViewHolderForAdapterPosition(0) as TopListViewHolder).itemClip.performClick()
        assertFalse(like.isClickable)
        // Lets any stray vote request reach the server before the count is read again.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, TopServer.list("country_code=MT").single().getInt("votes"))

        player.requireViewById<View>(R.id.player_share).performClick()
        val chooser: Intent = shadowOf(app).nextStartedActivity
        // The chooser wraps the share intent; its text must hold the clip key and end with the
        // clip name as the t parameter.
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains(clip.getString("key")) && text.endsWith("?t=$name"))
    }
}
