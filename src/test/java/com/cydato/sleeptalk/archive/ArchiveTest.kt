/*
 * Tests the archive screens: the nights list, night playback, deleting a night, favourites and
 * sharing a clip. Each test first writes one night straight to disk and to the database with
 * night(). It then drives PagerActivity's history tab by clicks, looper idling and polling through
 * AppHarness.waitFor. PlaybackActivity is built by hand from the intent the pager's row tap
 * started for a result, and its result is handed back to the pager with receiveResult.
 * ShadowMediaPlayer is given each clip's duration, so playback only moves on as the main looper's
 * clock is advanced.
 */
package com.cydato.sleeptalk.archive

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.cydato.sleeptalk.AppHarness
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter
import com.cydato.sleeptalk.FreshProcess
import com.cydato.sleeptalk.data.repositories.implementations.BillingRepository
import com.cydato.sleeptalk.service.WavFile
import com.cydato.sleeptalk.ui.PagerActivity
import com.cydato.sleeptalk.ui.PlaybackActivity
import com.cydato.sleeptalk.ui.ShareToToplist
import com.cydato.sleeptalk.ui.dialogs.FavoriteDialog
import com.cydato.sleeptalk.ui.dialogs.FsErrorDialog
import com.cydato.sleeptalk.ui.dialogs.TrialDialogFragment
import com.cydato.sleeptalk.ui.fragments.FavoriteFragment
import com.cydato.sleeptalk.ui.fragments.history.HistoryFragment
import com.cydato.sleeptalk.utils.Session
import com.cydato.sleeptalk.utils.dateConverter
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration
import java.util.Date
import java.util.TimeZone

/** Archive (issue 5): nights list, night playback, delete a night, favourites, share a clip. */
@RunWith(RobolectricTestRunner::class)
class ArchiveTest {
    /**
     * A getter, so the application is fetched on each use rather than held from when the test
     * object was made.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * idle() runs everything posted to the main looper so far, while idleFor() also moves its
     * clock forward, which is what lets clips reach their end.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    /**
     * Runs before every test: FreshProcess.clear() first, then the audio-read permission, then the
     * music stream volume set to 7 with no flags.
     */
    @Before
    fun freshProcess() {
        FreshProcess.clear()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        app.getSystemService(android.media.AudioManager::class.java)!!.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 7, 0)
    }

    /**
     * The share test sets the default zone to GMT+05:30, and setDefault(null) puts back the JVM's
     * own default so later tests do not inherit it.
     */
    @After
    fun systemZone() = TimeZone.setDefault(null)

    // ---- helpers -------------------------------------------------------------------------------

    class Clip(val offsetMin: Int, val lengthMs: Long, val labels: String, val file: File)

    /** A night as recording leaves it: a session row, WAV clips in its folder and their rows. */
    private fun night(vararg spec: Triple<Int, Long, String>): Pair<Session, List<Clip>> {
        val session = Session(app)
        // One adapter is opened and used for every clip row of this night.
        val db = RecordingDbAdapter(app).open()
        // All clip times come from this one instant: a clip starts offsetMin minutes later, so
        // offsetMin 150 starts 9,000,000 ms after now.
        val now = System.currentTimeMillis()
        val clips = spec.mapIndexed { i, (offsetMin, lengthMs, labels) ->
            val name = "${session.directory}-${i + 1}.wav"
            val wav = WavFile(16000, 16, 2)
            wav.open(session.filePath, name)
            // Writes lengthMs * 16 samples, so 3000 ms gives 48000 samples, as a ramp that steps
            // by 300 from 0 to 18900 and repeats every 64 samples.
            wav.write(ShortArray((lengthMs * 16).toInt()) { (it % 64 * 300).toShort() })
            wav.close()
            val file = File(session.filePath, name)
            val start = Date(now + offsetMin * 60_000L)
            // The row's end is its start plus lengthMs, and labels is stored exactly as the JSON
            // text passed in.
            db.createRecordingEntry(session.directory, file.absolutePath, name, start, Date(start.time + lengthMs), labels)
            // Registers the clip's duration with the shadow player under this exact path, so the
            // shadow has media info for the file when playback opens it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.absolutePath), ShadowMediaPlayer.MediaInfo(lengthMs.toInt(), 0))
            Clip(offsetMin, lengthMs, labels, file)
        }
        // The session is closed only after every clip file and row exists, matching a finished
        // night.
        session.closeSession()
        return session to clips
    }

    /** Speech, snoring, a short clip (filtered out), and speech 2.5 h in (locked for unpaid users). */
    private fun usualNight() = night(
        Triple(1, 3000L, "[\"Speech\"]"), Triple(2, 4000L, "[\"Snoring\"]"),
        Triple(3, 2000L, "[\"Speech\"]"), Triple(150, 3500L, "[\"Speech\"]")
    )

    /**
     * Polls cond through AppHarness.waitFor with a limit of 10, and what labels the wait.
     */
    private fun waitUntil(what: String, cond: () -> Boolean) = AppHarness.waitFor(what, 10, cond)

    /**
     * Depth-first search: each fragment is tested against c, then its child manager is searched,
     * and the first match wins; null when nothing matches.
     */
    private fun <T : Fragment> FragmentManager.find(c: Class<T>): T? =
        fragments.firstNotNullOfOrNull { if (c.isInstance(it)) c.cast(it) else it.childFragmentManager.find(c) }

    private inline fun <reified T : Fragment> FragmentManager.find(): T? = find(T::class.java)

    /**
     * findViewById plus !!, so a missing id fails the test at the lookup itself instead of at a
     * later use.
     */
    private fun <T : View> Activity.req(id: Int): T = findViewById<T>(id)!!

    private fun <T : View> View.req(id: Int): T = findViewById<T>(id)!!

    /**
     * Binds the recorder service before the pager is built. Then it clicks the history button and
     * idles the looper, so HistoryFragment is attached before historyList looks for it.
     */
    private fun pager(): PagerActivity {
        AppHarness.bindRecorderService()
        val pager = Robolectric.buildActivity(PagerActivity::class.java).setup().get()
        pager.req<View>(R.id.buttonHistory).performClick()
        looper.idle()
        return pager
    }

    /**
     * The history fragment may sit in a child fragment manager, which is why the recursive find is
     * used rather than a tag lookup.
     */
    private fun historyList(pager: FragmentActivity): RecyclerView =
        pager.supportFragmentManager.find<HistoryFragment>()!!.requireView().req(R.id.list)

    /**
     * A RecyclerView under Robolectric has no view holders until it is measured and laid out. The
     * 480 x 4000 exact size is tall enough for every row these tests use, and
     * findViewHolderForAdapterPosition returns null for any row that was not laid out.
     */
    private fun RecyclerView.row(pos: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 4000)
        return findViewHolderForAdapterPosition(pos)!!.itemView!!
    }

    private fun View.text(id: Int) = req<TextView>(id).text.toString()

    /** Taps the night in the list and starts the playback activity the tap asked for. */
    private fun openNight(pager: PagerActivity): Pair<Intent, PlaybackActivity> {
        // Taps row 0. The pager then asks for PlaybackActivity with startActivityForResult, and
        // the request is read back from the shadow rather than launched.
        historyList(pager).row(0).req<View>(R.id.clickArea).performClick()
        val request = shadowOf(pager).nextStartedActivityForResult
        assertEquals(PlaybackActivity::class.java.name, request.intent.component!!.className)
        // The activity is built from the very intent the pager sent, so its extras, such as
        // DIRECTORY, are the real ones.
        val playback = Robolectric.buildActivity(PlaybackActivity::class.java, request.intent).setup().get()
        // The clip list fills after setup, so this waits for the first item before any test reads
        // rows.
        waitUntil("the clips") { clipList(playback).adapter!!.itemCount > 0 }
        return request.intent to playback
    }

    private fun clipList(a: Activity): RecyclerView = a.req(R.id.list)

    private fun playerText(a: Activity) = a.req<View>(R.id.audio_player).text(R.id.clip_text)

    private fun tapClip(a: Activity, pos: Int) = clipList(a).row(pos).req<View>(R.id.clickarea).performClick()

    /**
     * With text given, the latest alert's custom view must be an EditText and gets that text, even
     * an empty one; then the positive button is clicked and the looper idled.
     */
    private fun confirmLatestDialog(text: String? = null) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        text?.let { (shadowOf(dialog).view as EditText).setText(it) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)!!.performClick()
        looper.idle()
    }

    // ---- jobs 3, 4: nights list and playback ---------------------------------------------------

    @Test
    fun nightInListOpensPlaybackWithClipsAndPillars() {
        val (session, _) = usualNight()
        val pager = pager()
        val row = historyList(pager).row(0)
        // The 2 s clip is under the short-clip filter: 3 clips, 3 + 4 + 3.5 s recorded.
        assertEquals("Active: 00:00h | Rec. 10 sec | 3 clips", row.text(R.id.item_info))
        // The divider under the night row is shown when that row is the only one in the list.
        assertEquals(View.VISIBLE, row.req<View>(R.id.divider_layout).visibility)

        // The intent the row tap produced must carry this night's session directory.
        val (intent, playback) = openNight(pager)
        assertEquals(session.directory, intent.getStringExtra(PlaybackActivity.DIRECTORY))
        assertTrue(playback.req<TextView>(R.id.header).text.isNotEmpty())
        val list = clipList(playback)
        // Only 3 of the 4 clips are shown, because the 2 s one is below the short-clip filter.
        assertEquals(3, list.adapter!!.itemCount)
        // Clip numbers count only the shown clips and are padded to three digits.
        assertEquals("Clip 001", list.row(0).text(R.id.name))
        // 3000 ms is shown as "03 sec".
        assertEquals("03 sec", list.row(0).text(R.id.data))
        // Row 1 is the 4 s clip labelled Snoring, so its snore marker is visible.
        assertEquals(View.VISIBLE, list.row(1).req<View>(R.id.classificationSnore).visibility)
        // The visualizer always has 24 pillar children, whatever the clip count.
        assertEquals(24, playback.req<android.view.ViewGroup>(R.id.visualizerLayout).childCount)
        // The clip 2.5 h in lies under the lock for an unpaid user; a tap on the lock opens the paywall.
        val lock = playback.req<View>(R.id.lockImage)
        assertEquals(View.VISIBLE, lock.visibility)
        lock.performClick()
        looper.idle()
        // The paywall is attached as a TrialDialogFragment once the looper has run the click.
        assertNotNull(playback.supportFragmentManager.find<TrialDialogFragment>())

        playback.req<View>(R.id.btnAllInfo).performClick()
        looper.idle()
        // The all-info button shows a material bottom sheet dialog.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() is com.google.android.material.bottomsheet.BottomSheetDialog)
        playback.req<View>(R.id.back).performClick()
        // The back button finishes the activity instead of returning to an earlier screen.
        assertTrue(playback.isFinishing)
    }

    @Test
    fun playMovesThroughClipsAndPillarTapPlaysItsClip() {
        usualNight()
        val (_, playback) = openNight(pager())
        // Row 0 is the 3 s speech clip at minute 1.
        tapClip(playback, 0)
        waitUntil("clip 1 playing") { playerText(playback) == "Clip 001" }
        // Auto-advance when the 3 s clip ends.
        looper.idleFor(Duration.ofMillis(3100))
        waitUntil("clip 2 playing") { playerText(playback) == "Clip 002" }
        // The previous button goes from clip 2 back to clip 1.
        playback.req<View>(R.id.player_previous).performClick()
        waitUntil("back to clip 1") { playerText(playback) == "Clip 001" }

        // The clip 2.5 h in is locked: tapping it opens the paywall and does not play it.
        tapClip(playback, 2)
        // Row 2 is the clip 150 minutes in, the third shown clip once the 2 s clip is filtered
        // out.
        looper.idle()
        assertNotNull(playback.supportFragmentManager.find<TrialDialogFragment>())
        // The locked tap leaves clip 1 as the player's current clip.
        assertEquals("Clip 001", playerText(playback))

        // Pillars holding clips are taller than empty ones; a tap plays the pillar's first clip.
        assertEquals(View.GONE, playback.req<View>(R.id.player_pause).visibility)
        val pillars = playback.req<android.view.ViewGroup>(R.id.visualizerLayout)
        // Picks the pillar with the largest layout height; with 24 children the list is never
        // empty.
        val tallest = (0 until pillars.childCount).map { pillars.getChildAt(it)!! }.maxBy { it.layoutParams!!.height }
        tallest.performClick()
        waitUntil("pillar clip playing") { playback.req<View>(R.id.player_pause).visibility == View.VISIBLE }
        // Either of the first two clips is accepted as the pillar's first clip.
        assertTrue(playerText(playback) in setOf("Clip 001", "Clip 002"))
    }

    @Test
    fun clipWhoseFileIsGoneShowsPlaybackError() {
        val (_, clips) = night(Triple(1, 3000L, "[\"Speech\"]"))
        // Only the file is deleted; the database row stays, so the clip is still listed.
        clips[0].file.delete()
        // the player fails on the missing file as Android's does
        ShadowMediaPlayer.addException(DataSource.toDataSource(clips[0].file.absolutePath), java.io.IOException("setDataSource failed"))
        val (_, playback) = openNight(pager())
        tapClip(playback, 0)
        waitUntil("the error dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The dialog's message must be the app's playback-error string.
        assertEquals(app.getString(R.string.error_playback), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun categoryFilterIsPaidOnly() {
        usualNight()
        val (_, playback) = openNight(pager())
        // For an unpaid user the speech filter opens the paywall and leaves the list unfiltered at
        // 3 clips.
        playback.req<View>(R.id.btnSpeech).performClick()
        looper.idle()
        assertNotNull(playback.supportFragmentManager.find<TrialDialogFragment>())
        assertEquals(3, clipList(playback).adapter!!.itemCount)

        // After storeReports with FULL_APP, the screen has to react on its own: the lock vanishes
        // without reopening the activity.
        AppHarness.storeReports(BillingRepository.AppSku.FULL_APP)
        waitUntil("the lock lifted") { playback.req<View>(R.id.lockImage).visibility == View.GONE }
        // Two of the three shown clips are speech, at minutes 1 and 150; the 2 s speech clip is
        // filtered out and not counted.
        assertEquals("2", playback.req<TextView>(R.id.amountSpeech).text.toString())
        playback.req<View>(R.id.btnSpeech).performClick()
        looper.idle()
        // With the filter on, only those two speech clips remain.
        assertEquals(2, clipList(playback).adapter!!.itemCount)
        // A paying user plays the clip 2.5 h in.
        tapClip(playback, 1)
        waitUntil("late clip playing") { playerText(playback) == "Clip 003" }
        // The same filter again shows all clips.
        playback.req<View>(R.id.btnSpeech).performClick()
        looper.idle()
        assertEquals(3, clipList(playback).adapter!!.itemCount)
    }

    // ---- job 5: delete a night -----------------------------------------------------------------

    @Test
    fun deleteNightDropsRowAndNonFavouriteFilesThenFavouriteCanGo() {
        val (session, clips) = usualNight()
        val db = RecordingDbAdapter(app).open()
        // Index 1 of the non-short playback items is the snoring clip, the same as clips[1].
        val kept = db.getPlaybackItems(session.directory, false)[1]
        db.makeFavorite(kept, "Keeper")
        val pager = pager()
        val (intent, playback) = openNight(pager)
        playback.req<View>(R.id.delete).performClick()
        // Confirms the delete dialog; the playback activity then finishes with RESULT_FIRST_USER
        // as its result.
        confirmLatestDialog()
        assertTrue(playback.isFinishing)
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(playback).resultCode)

        // Robolectric does not send results back by itself, so the playback result is handed to
        // the pager as the framework would hand it.
        shadowOf(pager).receiveResult(intent, shadowOf(playback).resultCode, shadowOf(playback).resultIntent)
        waitUntil("the row dropped") { historyList(pager).adapter!!.itemCount == 0 }
        // Every file of the night is removed, even the short filtered clip, except the
        // favourite's.
        assertEquals(listOf(false, true, false, false), clips.map { it.file.exists() })
        // No session with the night's directory is left after the delete.
        assertTrue(db.getAllSessions(false).none { it.directory == kept.directory })

        // The favourite outlives its night; deleting it now also deletes its file.
        pager.req<View>(R.id.tabFavorites).performClick()
        looper.idle()
        // The favourites fragment is found through the same recursive search, after the tab click
        // has been run.
        val favs = pager.supportFragmentManager.find<FavoriteFragment>()!!.requireView()
        waitUntil("the favourite listed") { favs.req<RecyclerView>(R.id.list).adapter!!.itemCount == 1 }
        // Tapping the favourite selects it in the favourites player, so the delete button acts on
        // it.
        favs.req<RecyclerView>(R.id.list).row(0).req<View>(R.id.clickarea).performClick()
        favs.req<View>(R.id.player_delete).performClick()
        confirmLatestDialog()
        waitUntil("the favourite gone") { favs.req<RecyclerView>(R.id.list).adapter!!.itemCount == 0 }
        // Now that its night is gone, deleting the favourite also removes its file.
        assertFalse(clips[1].file.exists())
        // The empty-state view shows once the last favourite is gone.
        assertEquals(View.VISIBLE, favs.req<View>(R.id.no_favorites).visibility)
    }

    @Test
    fun deletingNightWithMissingFileShowsFsError() {
        val (_, clips) = night(Triple(1, 3000L, "[\"Speech\"]"))
        // The file goes before the pager opens, so the night's delete runs into a missing file.
        clips[0].file.delete()
        val pager = pager()
        val (intent, _) = openNight(pager)
        // Sends RESULT_FIRST_USER with an empty intent straight to the pager, skipping the
        // playback delete dialog; the pager acts on the result code alone.
        shadowOf(pager).receiveResult(intent, Activity.RESULT_FIRST_USER, Intent())
        // The missing file raises an FsErrorDialog in the pager.
        waitUntil("the error dialog") { pager.supportFragmentManager.find<FsErrorDialog>() != null }
        // The row is still dropped in spite of the error, and the list shows its empty state.
        waitUntil("the row dropped") { historyList(pager).adapter!!.itemCount == 0 }
        assertEquals(View.VISIBLE, pager.supportFragmentManager.find<HistoryFragment>()!!.requireView().req<View>(R.id.no_recordings).visibility)
    }

    // ---- job 6: favourites ---------------------------------------------------------------------

    @Test
    fun favouriteIsMadeRenamedAndDeleted() {
        val (_, clips) = usualNight()
        val pager = pager()
        val (_, playback) = openNight(pager)
        tapClip(playback, 0)
        waitUntil("clip 1 playing") { playerText(playback) == "Clip 001" }
        playback.req<View>(R.id.player_favorite).performClick()
        looper.idle()
        // The favourite dialog is found by its "favorite" tag; the name comes from editTextComment
        // and favoriteButton saves it.
        val dialog = playback.supportFragmentManager.findFragmentByTag("favorite") as FavoriteDialog
        dialog.requireView().req<EditText>(R.id.editTextComment).setText("Moon talk")
        dialog.requireView().req<View>(R.id.favoriteButton).performClick()

        pager.req<View>(R.id.tabFavorites).performClick()
        looper.idle()
        val favs = pager.supportFragmentManager.find<FavoriteFragment>()!!.requireView()
        val list = favs.req<RecyclerView>(R.id.list)
        // The list fills and updates after the save, so the wait checks both the count and the
        // name.
        waitUntil("the favourite listed") { list.adapter!!.itemCount == 1 && list.row(0).text(R.id.name) == "Moon talk" }

        list.row(0).req<View>(R.id.clickarea).performClick()
        // In the favourites player, clip_text shows the favourite's name, not the clip number.
        waitUntil("favourite playing") { favs.text(R.id.clip_text) == "Moon talk" }
        favs.req<View>(R.id.player_edit).performClick()
        // The edit dialog takes the new name in its EditText; "Sleep song" replaces "Moon talk".
        confirmLatestDialog("Sleep song")
        waitUntil("renamed") { list.row(0).text(R.id.name) == "Sleep song" }
        favs.req<View>(R.id.player_edit).performClick()
        // An empty name is not kept: the favourite falls back to "Clip 1", unpadded, unlike "Clip
        // 001" in the playback list.
        confirmLatestDialog("")
        waitUntil("renamed to Clip N") { list.row(0).text(R.id.name) == "Clip 1" }

        favs.req<View>(R.id.player_delete).performClick()
        confirmLatestDialog()
        // The favourite's night still exists, so its file is expected to stay after this delete.
        waitUntil("the favourite gone") { list.adapter!!.itemCount == 0 }
        // Its night is still there, so the clip stays as an ordinary clip.
        assertTrue(clips[0].file.exists())
    }

    @Test
    fun favouriteDialogOutlivesRotationAndClosesOnRestore() {
        usualNight()
        val pager = pager()
        historyList(pager).row(0).req<View>(R.id.clickArea).performClick()
        val intent = shadowOf(pager).nextStartedActivityForResult.intent
        // The controller is kept, not just the activity, so the test can save state and recreate
        // through it.
        val playback = Robolectric.buildActivity(PlaybackActivity::class.java, intent).setup()
        waitUntil("the clips") { clipList(playback.get()).adapter!!.itemCount > 0 }
        tapClip(playback.get(), 0)
        waitUntil("clip 1 playing") { playerText(playback.get()) == "Clip 001" }
        playback.get().req<View>(R.id.player_favorite).performClick()
        looper.idle()
        // State is saved while the dialog is open; this bundle is later used to rebuild a new
        // activity, as after process death.
        val saved = Bundle().also { playback.saveInstanceState(it) }

        // The device rotates with the dialog open: the framework re-creates it.
        playback.recreate()
        looper.idle()
        // After recreate, the dialog is looked up by tag in the new activity's manager, and it
        // still takes a name and saves the favourite.
        val dialog = playback.get().supportFragmentManager.findFragmentByTag("favorite") as FavoriteDialog
        dialog.requireView().req<EditText>(R.id.editTextComment).setText("Moon talk")
        dialog.requireView().req<View>(R.id.favoriteButton).performClick()
        pager.req<View>(R.id.tabFavorites).performClick()
        looper.idle()
        val list = pager.supportFragmentManager.find<FavoriteFragment>()!!.requireView().req<RecyclerView>(R.id.list)
        waitUntil("the favourite listed") { list.adapter!!.itemCount == 1 && list.row(0).text(R.id.name) == "Moon talk" }

        // Restored in a new process, the dialog has no clip left and closes.
        val restored = Robolectric.buildActivity(PlaybackActivity::class.java, intent).setup(saved).get()
        // The restored activity is built from the saved bundle, and idling lets the re-created
        // dialog find it has no clip and dismiss itself.
        looper.idle()
        assertNull(restored.supportFragmentManager.findFragmentByTag("favorite"))
    }

    // ---- job 7: share a clip -------------------------------------------------------------------

    @Test
    fun shareStartsChooserWithContentUriOfClip() {
        // With a zone 5.5 hours away from UTC, a date written in local time would land far outside
        // the checked window.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"))
        // Taken before usualNight's own now, so clip 1's end minus begun is at least 60000 + 3000
        // = 63000 ms.
        val begun = System.currentTimeMillis()
        val (_, clips) = usualNight()
        val (_, playback) = openNight(pager())
        tapClip(playback, 0)
        waitUntil("clip 1 playing") { playerText(playback) == "Clip 001" }
        playback.req<View>(R.id.player_share).performClick()

        // The share tap starts a chooser, not the send activity itself.
        val chooser = shadowOf(playback).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // Any audio MIME type is accepted.
        assertTrue(send.type!!.startsWith("audio/"))
        @Suppress("DEPRECATION") val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertEquals("com.cydato.sleeptalk.fileprovider", uri.authority)
        // The content URI ends with the clip's own file name.
        assertEquals(clips[0].file.name, uri.lastPathSegment)
        // The top-list entry: ShareToToplist takes this send intent and reads the clip from it.
        @Suppress("DEPRECATION") val toplist = send.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent
        // The first extra initial intent in the send intent targets ShareToToplist.
        assertEquals(ShareToToplist::class.java.name, toplist.component!!.className)
        // "clip-url" carries the clip's absolute file path, not the content URI.
        assertEquals(clips[0].file.absolutePath, toplist.getStringExtra("clip-url"))
        // The clip's end (1 min 3 s into the night) as UTC, the way the top list reads it back.
        val end = toplist.getStringExtra("clip-date")!!.dateConverter().time
        // 62000..66000 ms around the expected 63000 allows for the time spent between begun and
        // the night's now.
        assertTrue("$end", end - begun in 62_000..66_000)
        // The package manager must resolve the send intent to ShareToToplist, so the manifest's
        // filter has to accept this audio send.
        assertTrue(app.packageManager.queryIntentActivities(send, 0).any { it.activityInfo!!.name == ShareToToplist::class.java.name })
    }
}
