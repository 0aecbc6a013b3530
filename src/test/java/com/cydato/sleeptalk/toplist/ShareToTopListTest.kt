/*
 * Exercises the ShareToToplist activity under Robolectric against the local clips server, from the
 * form to the clip the server ends up holding. The helpers can start the activity in two ways:
 * with a send intent that wraps the top-list intent in EXTRA_INITIAL_INTENTS, or with the top-list
 * intent itself. They also fill the login form, and press share then confirm the user-agreement
 * dialog while idling the main looper. Each test then reads the outcome back through TopServer's
 * list and login calls and through TopListSettings. The cases are a new user, a stored login
 * sharing a favourite, a taken name with a wrong password, an incomplete form and a send without
 * clip data.
 */
package com.cydato.sleeptalk.toplist

import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cydato.sleeptalk.AppHarness
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.ui.ShareToToplist
import com.cydato.sleeptalk.utils.TopListSettings
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Job 8: sharing a clip to the top list, against the clips server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ShareToTopListTest {
    /**
     * Reading TopServer.base when the class loads runs its lazy block once. It starts the server
     * if the system property is unset and fails at once if BuildConfig.BASE_URL points elsewhere.
     */
    companion object {
        init {
            TopServer.base
        }
    }

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A 16000-sample WAV under a dated folder in the app's external files dir. Its absolute path
     * is the clip-url extra, and its bytes are compared with the uploaded file.
     */
    private val wav = TopServer.writeWav(app.getExternalFilesDir(null)!!, "SleepTalkRecorder/2026-05-01-03-00-00/clip.wav")

    /**
     * Started as a send target: the send intent carries the top-list intent as ShareHelper puts it;
     * or started as the chooser's top-list entry: the top-list intent itself.
     */
    private fun open(clipName: String, fromFavorites: Boolean = false, asEntry: Boolean = false): ShareToToplist {
        // Carries every extra the activity reads: name, file path, length 7, date and the
        // favourites flag. The upload test checks these values again on the server.
        val toplist = Intent(app, ShareToToplist::class.java)
            .putExtra("clip-name", clipName).putExtra("clip-url", wav.absolutePath)
            .putExtra("clip-length", 7L).putExtra("clip-date", "2026-05-01T03:10:00Z")
            .putExtra("clip-share-from-favorites", fromFavorites)
        val send = Intent(Intent.ACTION_SEND).setType("audio/x-wav")
            .putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(toplist))
        // With asEntry the top-list intent starts the activity directly; otherwise the send intent
        // does. setup() drives the activity through create, start and resume.
        return Robolectric.buildActivity(ShareToToplist::class.java, if (asEntry) toplist else send).setup().get()
    }

    private fun ShareToToplist.fill(user: String, password: String, country: String) {
        requireViewById<EditText>(R.id.username).setText(user)
        requireViewById<EditText>(R.id.password).setText(password)
        requireViewById<EditText>(R.id.country).setText(country)
    }

    /**
     * The most recently shown dialog. The cast fails if that dialog is not an
     * android.app.AlertDialog.
     */
    private fun dialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    /** Share, then OK on the user agreement. */
    private fun ShareToToplist.share() {
        requireViewById<View>(R.id.shareButton).performClick()
        // Share must always raise the user agreement first, even when the form is incomplete, as
        // incompleteFormIsRefused relies on.
        assertEquals(getString(R.string.userAgreement), shadowOf(dialog()).title.toString())
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the work the positive button posted to the main looper before the caller polls.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Null until a clip with that name appears in the country's date-ordered list.
     */
    private fun uploaded(country: String, name: String) = TopServer.list("country_code=$country&order=date").firstOrNull { it.getString("clip_name") == name }

    @Test
    fun newUserRegistersLogsInNamesAndUploadsTheClip() {
        val user = TopServer.unique("new")
        val activity = open("Clip 3")
        activity.fill(user, "secret", "NO")
        activity.share()

        // The name dialog appears only after the asynchronous register and login, so the test
        // polls for its edit field.
        AppHarness.waitFor("the clip-name dialog") { dialog().findViewById<EditText>(R.id.edtTextName) != null }
        // The hint offers the clip's own name, "Clip 3", before the user types a new one.
        assertEquals("Clip 3", dialog().requireViewById<EditText>(R.id.edtTextName).hint)
        dialog().requireViewById<EditText>(R.id.edtTextName).setText("Snoring song")
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        AppHarness.waitFor("the upload") { uploaded("NO", "Snoring song") != null }
        val clip = uploaded("NO", "Snoring song")!!
        assertEquals(user, clip.getString("username"))
        assertEquals(7, clip.getInt("length"))
        assertEquals("2026-05-01T03:10:00Z", clip.getString("date"))
        // The server's stored file must match the local WAV byte for byte.
        assertArrayEquals(wav.readBytes(), TopServer.bytes(clip.getString("clip_url")))
        // A fresh login with the form's password succeeding shows the account was registered with
        // it.
        assertNotNull("registered with the form's password", TopServer.login(user, "secret"))
        assertEquals(user, TopListSettings.getUsername(app))
        // A successful upload closes the activity.
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun storedLoginSharesAFavouriteUnderItsOwnName() {
        val user = TopServer.unique("fav")
        // The account exists beforehand, so the stored credentials below log in rather than
        // register.
        TopServer.register(user, "pw", "FI")
        TopListSettings.setUsername(app, user)
        TopListSettings.setPassword(app, "pw")
        TopListSettings.setUserLocale(app, "FI")

        open("Night talk", fromFavorites = true, asEntry = true)
        // started as the chooser's entry, logged in at once with the stored name; a favourite keeps
        // its name: the agreement, then the upload
        AppHarness.waitFor("the agreement after the login") { ShadowAlertDialog.getShownDialogs().isNotEmpty() }
        assertEquals(app.getString(R.string.userAgreement), shadowOf(dialog()).title.toString())
        // No name field in the agreement dialog: a favourite is uploaded under its existing name.
        assertNull(dialog().findViewById<EditText>(R.id.edtTextName))
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHarness.waitFor("the upload") { uploaded("FI", "Night talk") != null }
    }

    @Test
    fun takenNameWithWrongPasswordShowsTheFailure() {
        val user = TopServer.unique("taken")
        TopServer.register(user, "right", "DK")
        val activity = open("Clip 1")
        activity.fill(user, "wrong", "DK")
        activity.share()

        // Two dialogs in total: the agreement, then the failure.
        AppHarness.waitFor("the failure") { ShadowAlertDialog.getShownDialogs().size == 2 }
        val shown = shadowOf(dialog())
        assertEquals(activity.getString(R.string.auth_failed), shown.title.toString())
        assertEquals(activity.getString(R.string.user_exists, user), shown.message.toString())
        // The failed login leaves no token in the TopListSettings preferences file.
        assertNull(app.getSharedPreferences("com.cydato.sleeptalk.TopListSettings", Context.MODE_PRIVATE).getString("token", null))
        assertEquals(null, uploaded("DK", "Clip 1"))
    }

    @Test
    fun incompleteFormIsRefused() {
        val activity = open("Clip 2")
        activity.fill("", "", "")
        activity.share()
        val username = activity.requireViewById<TextView>(R.id.username)
        val password = activity.requireViewById<TextView>(R.id.password)
        val country = activity.requireViewById<TextView>(R.id.country)
        // Empty fields get the fill_in error, and the country gets specify_country.
        assertEquals(activity.getString(R.string.fill_in), username.error)
        assertEquals(activity.getString(R.string.fill_in), password.error)
        assertEquals(activity.getString(R.string.specify_country), country.error)

        val user = TopServer.unique("lower")
        // The lowercase "se" still earns the country error below, while the username error clears.
        activity.fill(user, "pw", "se")
        activity.share()
        assertNull(username.error)
        assertEquals(activity.getString(R.string.specify_country), country.error)
        // Gives any background work time to post a dialog; the count stays at the two agreements
        // from the two shares, and no account is created.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, ShadowAlertDialog.getShownDialogs().size)
        assertNull(TopServer.login(user, "pw"))
    }

    @Test
    fun sendWithoutClipSaysSo() {
        Robolectric.buildActivity(ShareToToplist::class.java, Intent(Intent.ACTION_SEND)).setup()
        // A bare ACTION_SEND without extras is answered with this message dialog.
        assertEquals("No audio clip data found", shadowOf(dialog()).message.toString())
    }
}
