/*
 * Checks that a broadcast sent explicitly to AlarmReceiver leads to a RecorderService start. The
 * test then runs that start command on a real service instance and checks the service does not
 * stop itself.
 */
package com.cydato.sleeptalk.service

import android.app.Application
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 13: the alarm's broadcast reaches the manifest's receiver, which starts the recorder service. */
@RunWith(RobolectricTestRunner::class)
class AlarmReceiverTest {
    @Test
    fun alarmBroadcastStartsRecorderService() {
        val app: Application = RuntimeEnvironment.getApplication()
        // The intent names AlarmReceiver directly, so it is delivered to that receiver from the
        // manifest.
        app.sendBroadcast(Intent(app, AlarmReceiver::class.java))
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedService
        assertEquals(RecorderService::class.java.name, started.component!!.className)

        // The service is built from the exact intent the receiver started, with flags 0 and start
        // id 1.
        val service = Robolectric.buildService(RecorderService::class.java, started).create().startCommand(0, 1)
        assertFalse(shadowOf(service.get()).isStoppedBySelf)
        service.destroy()
    }
}
