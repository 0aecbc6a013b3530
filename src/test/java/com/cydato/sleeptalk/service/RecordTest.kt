/*
 * Tests recording a night under Robolectric, where ShadowAudioRecord draws microphone samples from
 * a Signal. Nights are started either through the pager's record button and RecorderActivity, or
 * straight through the RecorderInterface binder from the service's onBind. Progress is judged by
 * polling how many samples Signal has handed out, and the results are then checked in the database
 * and in the WAV files on disk. The service is bound in setUp and destroyed in tearDown along with
 * every activity opened through open(). Those classes are instrumented through @Config.
 */
package com.cydato.sleeptalk.service

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.cydato.sleeptalk.AppHarness
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.data.local.db.RecordingDbAdapter
import com.cydato.sleeptalk.FreshProcess
import com.cydato.sleeptalk.settings.Settings
import com.cydato.sleeptalk.ui.PagerActivity
import com.cydato.sleeptalk.ui.RecorderActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/** Record a night (GUIDE.md job 2) through the record tab, the bound service and the recorder screen. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.cydato.sleeptalk.service"])
class RecordTest {
    /** Microphone input: a faint hiss, with a square wave of amp on samples [loudFrom, loudFrom + loudLen). */
    class Signal(var loudFrom: Int, val loudLen: Int, private val loud: Int = 3000) :
        ShadowAudioRecord.AudioRecordSource {
        /**
         * Counts the samples handed out so far; it is volatile because the test polls it while
         * recording runs.
         */
        @Volatile var read = 0

        /**
         * The sample index n continues across calls. Each 32 samples are 16 at +amp then 16 at
         * -amp, with amp = loud inside the window and 20 outside it. For example, with loudFrom
         * 4800, sample 4800 gives +loud and sample 4816 gives -loud. It always reports size
         * samples read, never an end or an error.
         */
        override fun readInShortArray(a: ShortArray, off: Int, size: Int, blocking: Boolean): Int {
            for (i in 0 until size) {
                val n = read + i
                val amp = if (n >= loudFrom && n < loudFrom + loudLen) loud else 20
                a[off + i] = (if (n % 32 < 16) amp else -amp).toShort()
            }
            // Moved forward only after the loop, so the indices in the next call follow on from
            // this one.
            read += size
            return size
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())
    private lateinit var service: ServiceController<RecorderService>
    /**
     * Every activity opened through open() is kept here so tearDown can destroy the ones still
     * alive.
     */
    private val activities = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        FreshProcess.clear()
        service = AppHarness.bindRecorderService()
    }

    @After
    fun tearDown() {
        // Activities first, then the service, then the audio source is cleared so no test inherits
        // the previous Signal.
        activities.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        service.destroy()
        ShadowAudioRecord.clearSource()
    }

    /**
     * A limit of 60 through AppHarness.waitFor, larger than the one ArchiveTest uses.
     */
    private fun waitFor(what: String, cond: () -> Boolean) = AppHarness.waitFor(what, 60, cond)

    /**
     * Registers the controller for teardown, runs setup, then idles the main looper.
     */
    private fun <A : Activity> open(cls: Class<A>, intent: Intent?): A =
        Robolectric.buildActivity(cls, intent).also { activities.add(it) }.setup().get().also { looper.idle() }

    /** The next activity of class cls started (the pager starts RecorderActivity twice: on start and on RECORDING). */
    private fun next(from: Activity, cls: Class<*>): Intent {
        // Each poll takes the next started activity and throws away any of another class, so
        // earlier starts are skipped.
        var i: Intent? = null
        waitFor("${cls.simpleName} to open") {
            i = shadowOf(from).nextStartedActivity
            i?.component?.className == cls.name
        }
        return i!!
    }

    /** Record tab button to RecorderActivity, with the holdoff (minutes) from Settings. */
    private fun grant() = shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)

    /**
     * The order matters: permissions and the audio source before recording can begin, and the
     * holdoff before the pager opens. The RecorderActivity is then built from the intent the pager
     * actually started.
     */
    private fun startFromRecordTab(holdoff: Int, signal: Signal): RecorderActivity {
        grant()
        ShadowAudioRecord.setSource(signal)
        Settings.getInstance(app).setHoldoff(holdoff)
        val pager = open(PagerActivity::class.java, null)
        pager.findViewById<View>(R.id.button)!!.performClick()
        return open(RecorderActivity::class.java, next(pager, RecorderActivity::class.java))
    }

    private fun stopFromRecorder(rec: RecorderActivity) {
        rec.findViewById<View>(R.id.button)!!.performClick()
        // Stopping goes back to the pager with the history page selected.
        val back = next(rec, PagerActivity::class.java)
        assertEquals(PagerActivity.PAGE_HISTORY, back.getIntExtra(PagerActivity.SELECTED_PAGE, -1))
    }

    private fun sessions() = RecordingDbAdapter(app, false).getAllSessions(false)

    /**
     * Counts .wav files anywhere under the external files directory, including earlier nights.
     */
    private fun wavs() = app.getExternalFilesDir(null)!!.walk().count { it.name.endsWith(".wav") }

    /** One night through the binder: the loud stretch comes lead samples in, and the night ends once its clip has closed. */
    private fun nightThroughBinder(binder: RecorderInterface, signal: Signal, lead: Int) {
        binder.start(0)
        looper.idle()
        // Places the loud stretch lead samples past what has been read so far, so the stretch is
        // always in the future.
        signal.loudFrom = signal.read + lead
        // Waits until reading has passed the loud stretch, the 96480 quiet samples that close a
        // clip and 4800 more.
        waitFor("the clip to close") { signal.read > signal.loudFrom + signal.loudLen + 96480 + 4800 }
        binder.stop()
        looper.idle()
    }

    @Test
    fun nightWithLoudStretchGivesOneClip() {
        // 34 frames (about 1 s) of loud sound after 10 frames of hiss, then hiss: the clip closes
        // after 201 quiet frames (96480 samples > 96000), its last 80000 samples (160000 bytes) trimmed.
        val signal = Signal(4800, 16320, loud = 6000)
        val rec = startFromRecordTab(0, signal)
        // With holdoff 0 the service is already RECORDING once the recorder screen is open.
        assertEquals("RECORDING", RecorderInterface.Stub.asInterface(service.get().onBind(Intent())).serviceState)
        assertNotNull(shadowOf(service.get()).lastForegroundNotification)
        assertTrue(ShadowPowerManager.getLatestWakeLock()!!.isHeld)
        // The free-version panel, once per install, for an unpaid user.
        val freeInfo = rec.findViewById<View>(R.id.freeInfo)!!
        assertEquals(View.VISIBLE, freeInfo.visibility)
        rec.findViewById<View>(R.id.freeInfoClose)!!.performClick()
        assertEquals(View.GONE, freeInfo.visibility)
        // A second RecorderActivity keeps the panel hidden after it was closed once.
        assertEquals(View.GONE, open(RecorderActivity::class.java, null).findViewById<View>(R.id.freeInfo)!!.visibility)
        // 4800 + 16320 + 96480 + 4800 = 122400 samples read.
        waitFor("the clip to close") { signal.read > 4800 + 16320 + 96480 + 4800 }
        stopFromRecorder(rec)
        // The wake lock held during recording is released after stop.
        assertTrue(!ShadowPowerManager.getLatestWakeLock()!!.isHeld)

        val session = sessions().single()
        assertTrue(session.stop.isAfter(session.start))
        val clip = RecordingDbAdapter(app, false).getPlaybackItems(session.directory, false).single()
        assertEquals("[\"Speech\"]", clip.classifications)
        val file = File(clip.filename)
        assertEquals(File(app.getExternalFilesDir(null), "SleepTalkRecorder/" + session.directory), file.parentFile)
        // (16320 + 96480) * 2 = 225600 bytes of loud and quiet audio, minus the 160000 trimmed,
        // leaves 65600 bytes.
        val payload = (16320 + 96480) * 2 - 160000
        // A 44-byte header plus 65600 bytes gives 65644.
        assertEquals(44L + payload, file.length())
        val h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        RandomAccessFile(file, "r").use { it.readFully(h.array()) }
        fun tag(at: Int) = String(h.array(), at, 4, Charsets.US_ASCII)
        assertEquals(listOf("RIFF", "WAVE", "fmt ", "data"), listOf(tag(0), tag(8), tag(12), tag(36)))
        // The RIFF size is 36 + 65600 = 65636, and the fmt chunk size is 16.
        assertEquals(listOf(36 + payload, 16), listOf(h.getInt(4), h.getInt(16)))
        // Mono 16-bit PCM at 16000 Hz: byte rate 16000 * 2 = 32000, block align 2, then the data
        // size.
        assertEquals(listOf<Number>(1.toShort(), 1.toShort(), 16000, 32000, 2.toShort(), 16.toShort(), payload),
            listOf<Number>(h.getShort(20), h.getShort(22), h.getInt(24), h.getInt(28), h.getShort(32), h.getShort(34), h.getInt(40)))
        // The whole loud stretch after AudioManager's gain of 6.7, held to the short range on both
        // sides: every sample keeps the sign of its input.
        val loud = ByteBuffer.allocate(16320 * 2).order(ByteOrder.LITTLE_ENDIAN)
        RandomAccessFile(file, "r").use { it.seek(44); it.readFully(loud.array()) }
        // The input 6000 times 6.7 is about 40200, beyond the short range, so each loud sample
        // must sit at 32767 or -32768 by the square wave's phase.
        val off = (0 until 16320).filter { loud.getShort(it * 2).toInt() != if (it % 32 < 16) 32767 else -32768 }
        // Only the first three wrong values are shown in a failure.
        assertEquals("loud samples off 32767 / -32768", emptyList<Int>(), off.map { loud.getShort(it * 2) }.take(3))
    }

    @Test
    fun delayCountsDownThenRecords() {
        // A holdoff of 1 minute, with a Signal that is never loud.
        val rec = startFromRecordTab(1, Signal(0, 0))
        val text = rec.findViewById<TextView>(R.id.text)!!
        looper.idleFor(Duration.ofSeconds(15))
        assertEquals(View.VISIBLE, text.visibility)
        // After 15 s, 60 - 15 = 45 s remain, so 0:45 or 0:44 depending on rounding.
        assertTrue(text.text.toString(), text.text.matches(Regex("Activating in 0:4[4-5]")))
        assertEquals(0, sessions().size)
        // 61 s in total takes it past the minute; the countdown text hides and a session row
        // appears.
        looper.idleFor(Duration.ofSeconds(46))
        assertEquals(View.INVISIBLE, text.visibility)
        assertEquals(1, sessions().size)
        stopFromRecorder(rec)
    }

    @Test
    fun quietNightsMakeNoClipAndEachStartItsOwnSession() {
        // An empty window, so the input is only the faint hiss of amplitude 20.
        val signal = Signal(0, 0)
        grant()
        ShadowAudioRecord.setSource(signal)
        val binder = RecorderInterface.Stub.asInterface(service.get().onBind(Intent()))
        // Both nights run on the same binder, each with its own start and stop.
        repeat(2) {
            binder.start(0)
            looper.idle()
            val from = signal.read
            // 200000 samples is more than the 96480 quiet samples that would close a clip.
            waitFor("quiet frames") { signal.read > from + 200_000 }
            binder.stop()
            looper.idleFor(Duration.ofSeconds(2))
        }
        val s = sessions()
        assertEquals(2, s.size)
        s.forEach { assertEquals(0L, it.noOfRecordings) }
        // Not a single file is left on disk; only directories may remain.
        assertEquals(listOf<File>(), app.getExternalFilesDir(null)!!.walk().filter { it.isFile }.toList())
    }

    @Test
    fun nightAfterAStorageErrorStillRecords() {
        // The first night the clips folder is taken by a file, so the first loud frame's clip cannot open.
        val folder = File(app.getExternalFilesDir(null), "SleepTalkRecorder").apply { writeText("") }
        val signal = Signal(4800, 16320, loud = 6000)
        grant()
        ShadowAudioRecord.setSource(signal)
        val binder = RecorderInterface.Stub.asInterface(service.get().onBind(Intent()))
        binder.start(0)
        looper.idle()
        // Reading has passed 4800, where the loud stretch starts, and no sample is read during 200
        // ms, so the recorder has stopped reading.
        waitFor("the recorder to stop on the error") { val r = signal.read; Thread.sleep(200); r > 4800 && signal.read == r }
        binder.stop()
        looper.idle()
        // Removing the file lets the second night make the folder.
        folder.delete()
        nightThroughBinder(binder, signal, 4800)
        // Exactly one WAV, and it comes from the second night.
        assertEquals(1, wavs())
    }

    @Test
    fun speechFramesMeetTheSpeechThreshold() {
        // A tone of score 0.85 (level 1040 * 6.7 / 32768, times 4) between the two thresholds.
        val signal = Signal(Int.MAX_VALUE, 4800, 1040)
        grant()
        ShadowAudioRecord.setSource(signal)
        val binder = RecorderInterface.Stub.asInterface(service.get().onBind(Intent()))
        // wavs() counts files from earlier nights too, so 0 then 1 means only the second setting
        // makes a clip.
        for ((speech, misc, clips) in listOf(Triple(12, 1, 0), Triple(1, 12, 1))) {
            // Speech step 12 gives 0.89 and Misc step 1 gives 0.75; the other way round 0.69 and 0.95.
            Settings.getInstance(app).apply { setNewSpeechStep(speech); setNewMiscStep(misc) }
            // A lead of 48000 samples, 100 frames of 480.
            nightThroughBinder(binder, signal, 48000)
            assertEquals(clips, wavs())
        }
    }

    @Test
    fun recorderLeftBeforeTheServiceAnswersUnbinds() {
        // Resumed without idling the looper, so the service connection has not been delivered yet.
        val rec = Robolectric.buildActivity(RecorderActivity::class.java).create().start().resume()
        // left at once, before the service connection has arrived
        rec.pause()
        // After pause, no service connection may remain bound.
        assertEquals(emptyList<Any>(), shadowOf(app).boundServiceConnections)
        rec.stop().destroy()
    }

    @Test
    fun recordTabAsksPermissionsOneAtATime() {
        val pager = open(PagerActivity::class.java, null)
        // Checks that exactly one permission was asked for and grants it if told to. The answer
        // goes back through Activity's dispatchRequestPermissionsResult with the framework's
        // extras, so the activity goes on to its next request.
        fun answer(permission: String, result: Int): ShadowActivity.PermissionsRequest {
            val req = shadowOf(pager).lastRequestedPermission!!
            assertEquals(listOf(permission), req.requestedPermissions.toList())
            if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(permission)
            // Handed back as the framework does, so the activity takes the next request.
            val answer = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", req.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result))
            ReflectionHelpers.callInstanceMethod<Unit>(pager, "dispatchRequestPermissionsResult",
                ClassParameter.from(Int::class.javaPrimitiveType, req.requestCode), ClassParameter.from(Intent::class.java, answer))
            looper.idle()
            return req
        }
        pager.findViewById<View>(R.id.button)!!.performClick()
        // Notifications are asked for first, and audio only after that answer.
        answer(Manifest.permission.POST_NOTIFICATIONS, PackageManager.PERMISSION_GRANTED)
        val denied = answer(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_DENIED)
        // After the audio denial no new request is made, and the service stays IDLE.
        assertSame(denied, shadowOf(pager).lastRequestedPermission)
        assertEquals("IDLE", RecorderInterface.Stub.asInterface(service.get().onBind(Intent())).serviceState)
        // press_to asks for the permission again, as a new request.
        pager.findViewById<View>(R.id.press_to)!!.performClick()
        assertNotSame(denied, shadowOf(pager).lastRequestedPermission)
        // The source is set before the grant, because granting starts the recording.
        ShadowAudioRecord.setSource(Signal(0, 0))
        answer(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED)
        stopFromRecorder(open(RecorderActivity::class.java, next(pager, RecorderActivity::class.java)))
    }

    @Test
    fun recordTabInstructionsAndUpdateNotice() {
        val pager = open(PagerActivity::class.java, null)
        val (instruction, update) = listOf(R.id.instruction, R.id.updateInfo).map { pager.findViewById<View>(it)!! }
        pager.findViewById<View>(R.id.showInfo)!!.performClick()
        assertEquals(View.VISIBLE, instruction.visibility)
        pager.findViewById<View>(R.id.closeButton)!!.performClick()
        assertEquals(View.GONE, instruction.visibility)
        assertEquals(View.VISIBLE, update.visibility)
        pager.findViewById<View>(R.id.updateCloseButton)!!.performClick()
        assertEquals(View.GONE, update.visibility)
        // Closing the update notice stores 30 as the opened version.
        assertEquals(30, Settings.getInstance(app).openedVersion)
    }
}
