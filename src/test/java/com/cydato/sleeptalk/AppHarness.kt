package com.cydato.sleeptalk

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.cydato.sleeptalk.data.repositories.implementations.BillingRepository
import com.cydato.sleeptalk.service.RecorderService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * Joins the app's parts the way Android does and Robolectric leaves out: bindService and
 * startService reach the one real RecorderService; the store's purchase report reaches the one
 * BillingRepository.
 */
object AppHarness {
    fun bindRecorderService(): ServiceController<RecorderService> {
        val app: Application = RuntimeEnvironment.getApplication()
        // One created service. Both bind routes below hand out the binder of this one instance.
        val controller = Robolectric.buildService(RecorderService::class.java).create()
        val component = ComponentName(app, RecorderService::class.java)
        // This covers binds made with this exact intent. The next line covers binds by component
        // name.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, RecorderService::class.java), component, controller.get().onBind(Intent())
        )
        shadowOf(app).setComponentNameAndServiceForBindService(component, controller.get().onBind(Intent()))
        return controller
    }

    /** Runs the main looper until the condition holds, while the app's own threads do their work. */
    fun waitFor(what: String, seconds: Long = 20, condition: () -> Boolean) {
        // A monotonic deadline, for example 20 s = 20,000,000,000 ns.
        val end = System.nanoTime() + seconds * 1_000_000_000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // The condition is tested before the deadline, so one met right at the deadline still
            // passes.
            if (condition()) return
            check(System.nanoTime() < end) { "timed out waiting for $what" }
            // The pause lets the app's background threads run between looper idles.
            Thread.sleep(20)
        }
    }

    /** Hands BillingRepository purchases of these SKUs as the store reports them (state 0 purchased, 4 pending). */
    fun storeReports(vararg skus: String, state: Int = 0) =
        BillingRepository.getInstance(RuntimeEnvironment.getApplication()).onPurchasesUpdated(
            BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(),
            skus.map { Purchase("""{"productId":"$it","purchaseToken":"t-$it","purchaseState":$state,"acknowledged":true}""", "sig") }.toMutableList()
        )
}
