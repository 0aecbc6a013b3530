package com.cydato.sleeptalk

import android.content.Intent
import android.os.Looper
import com.cydato.sleeptalk.ui.PagerActivity
import com.cydato.sleeptalk.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun splashOpensPager() {
        AppHarness.bindRecorderService()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        val next: Intent = shadowOf(splash).nextStartedActivity
        assertEquals(PagerActivity::class.java.name, next.component!!.className)
        val pager = Robolectric.buildActivity(PagerActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
