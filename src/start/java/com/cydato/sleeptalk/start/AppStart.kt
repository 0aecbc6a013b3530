package com.cydato.sleeptalk.start

import com.cydato.sleeptalk.toplist.TopServer
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.cydato.sleeptalk.AppHarness
import com.cydato.sleeptalk.R
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File
import java.time.Duration

/**
 * The README's start command, not a test (its name keeps it out of `mvn test`):
 *   mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the app as Android does, in Robolectric: the clips-server stand-in runs (with one clip),
 * the RecorderService is bound, the manifest's launcher activity starts with the real
 * StrApplication, and every activity the app starts is followed. Each screen's activity and
 * visible texts are printed and a PNG of it is saved under target/screens/; the pager's four
 * pages are switched with its menu buttons and each is printed and saved.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class AppStart {
    companion object {
        /**
         * Runs once, before any test method, so the clip is on the server before the app's first
         * fetch.
         */
        init {
            TopServer.upload(TopServer.user("DE"), "Snoring bear", "2026-01-01T03:00:00Z", 4)
        }
    }

    /**
     * Each run empties target/screens, so the PNGs are only from this run.
     */
    private val out = File("target/screens").apply { deleteRecursively(); mkdirs() }
    private var shot = 0

    @Test
    fun start() {
        println("== clips server stand-in at ${TopServer.base}")
        AppHarness.bindRecorderService()
        val app = RuntimeEnvironment.getApplication()
        // The manifest's launcher activity. Null here would skip the loop.
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        println("== application ${app.javaClass.name}, launcher ${intent?.component?.className}")
        // Follows the chain of screens and stops at the first activity that starts no other.
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            show(activity, "")
            // Idles 1.1 s of main-looper time so timed work, such as a hand-off to the next
            // screen, has run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
            val menu = activity.findViewById<LinearLayout?>(R.id.menuHolder)
            // Only screens with menuHolder have pages to switch. Other screens skip this.
            if (menu != null) for (i in 0 until menu.childCount) {
                menu.getChildAt(i).performClick()
                settle()
                show(activity, " page $i (${(menu.getChildAt(i) as ImageButton).contentDescription})")
            }
            intent = shadowOf(activity).nextStartedActivity
        }
        println("== PNGs in ${out.absolutePath}")
    }

    /** Lets background work (the top list's network fetch) finish and its results reach the UI. */
    private fun settle() {
        // 20 rounds of 50 ms give background threads about 1 s. The last idle delivers what they
        // posted.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun show(activity: Activity, what: String) {
        val decor = activity.window.decorView
        // 1080 x 1920 px is the qualifiers' 360 x 640 dp at xxhdpi (3x).
        decor.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        decor.layout(0, 0, 1080, 1920)
        println("== screen ${activity.javaClass.name}$what")
        texts(decor).forEach { println("   $it") }
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        decor.draw(android.graphics.Canvas(bitmap))
        // For example, shot 3 of PagerActivity with " page 1 (A b)" becomes
        // 03-PagerActivity-page-1-A-b.png.
        val name = "%02d-%s%s.png".format(++shot, activity.javaClass.simpleName,
            what.replace(Regex("[^A-Za-z0-9]+"), "-").trimEnd('-'))
        File(out, name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   -> target/screens/$name")
    }

    /** Texts of the TextViews (and Buttons) that are shown and lie at least partly on screen. */
    private fun texts(v: View): List<String> = when {
        // A view that is hidden or wholly off screen is skipped together with its children.
        !v.isShown || !v.getGlobalVisibleRect(android.graphics.Rect()) -> emptyList()
        // Line breaks inside a text become " / ". Blank texts are dropped.
        v is TextView -> listOfNotNull(v.text?.toString()?.trim()?.replace(Regex("\\s*\\n\\s*"), " / ")?.takeIf { it.isNotEmpty() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
