/*
 * Pairs a Robolectric shadow of the billing client with tests of the paywall that the settings
 * tab's pay blocker opens. The shadow answers connection, SKU, purchase and acknowledgement calls
 * synchronously with OK. It offers only the SKUs listed in its companion, owns nothing and records
 * the activity of each billing flow. Each test resets process state and the shadow's companion,
 * opens the pager, switches to settings, touches the blocker and takes the single
 * TrialDialogFragment's view. Purchase outcomes are then fed in by calling
 * BillingRepository.onPurchasesUpdated directly, since the shadow never reports one.
 */
package com.cydato.sleeptalk.ui.dialogs

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.cydato.sleeptalk.AppHarness
import com.cydato.sleeptalk.FreshProcess
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.data.repositories.implementations.BillingRepository
import com.cydato.sleeptalk.data.repositories.implementations.BillingRepository.AppSku
import com.cydato.sleeptalk.ui.PagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.time.Duration

/**
 * A BillingResult carrying only the given response code.
 */
private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

/**
 * Play's side of the billing connection, which no store answers here: it connects, offers the SKUs
 * in [offered] at $4.99, owns nothing and notes each purchase flow it is asked to start. What the
 * purchase then gives is handed to the repository by the test itself.
 */
@Implements(className = "com.android.billingclient.api.BillingClientImpl", isInAndroidSdk = false)
class PlayStoreShadow {
    // Companion state is static, so it outlives each test and each client instance; the @Before
    // method resets it.
    companion object {
        var offered = listOf<String>()
        val flows = mutableListOf<Activity>()
    }

    private var ready = false

    // Reports setup as finished before returning, so the repository sees a ready client without
    // waiting.
    @Implementation fun startConnection(listener: BillingClientStateListener) {
        ready = true
        listener.onBillingSetupFinished(result(BillingResponseCode.OK))
    }

    @Implementation fun isReady() = ready

    @Implementation fun endConnection() { ready = false }

    // Only requested SKUs that are also in offered come back; a SKU missing from offered is simply
    // absent from the response. price_amount_micros 4990000 is 4.99 USD, matching the price
    // string.
    @Implementation fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) =
        listener.onSkuDetailsResponse(result(BillingResponseCode.OK), params.skusList.filter { it in offered }.map {
            SkuDetails("""{"productId":"$it","type":"${params.skuType}","price":"${'$'}4.99","price_amount_micros":4990000,"price_currency_code":"USD","title":"$it","description":""}""")
        })

    // An empty purchase list, so the user never starts out paid and the blocker shows.
    @Implementation fun queryPurchasesAsync(type: String, listener: PurchasesResponseListener) =
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), mutableListOf())

    // Records the launching activity and returns OK without ever calling the purchases listener;
    // the test supplies that step.
    @Implementation fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        flows += activity
        return result(BillingResponseCode.OK)
    }

    @Implementation fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) =
        listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK))
}

/** Jobs 10 and 11: an unpaid user meets the settings' pay blocker, which opens the paywall. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayStoreShadow::class])
class PaywallTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Read through a getter on every use rather than kept in a field.
     */
    private val repository get() = BillingRepository.getInstance(app)
    private lateinit var pager: PagerActivity
    private lateinit var view: View

    @Before
    fun store() {
        FreshProcess.clear()
        // Both the trial and the standard monthly SKU are on offer unless a test narrows the list.
        PlayStoreShadow.offered = listOf(AppSku.TRIAL_MONTHLY, AppSku.STANDARD_MONTLHY)
        PlayStoreShadow.flows.clear()
    }

    /**
     * Advances the main looper's clock by one second, running whatever comes due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    private fun <T : View> v(id: Int): T = view.findViewById<T>(id)!!
    private fun text(id: Int) = v<TextView>(id).text.toString()
    private fun paywallOpen() = pager.supportFragmentManager.fragments.any { it is TrialDialogFragment }
    /**
     * Visibility of the pay blocker on the settings tab.
     */
    private fun blocker() = pager.findViewById<View>(R.id.payBlocker)!!.visibility

    private fun openPaywall() {
        AppHarness.bindRecorderService()
        pager = Robolectric.buildActivity(PagerActivity::class.java).setup().get()
        pager.findViewById<View>(R.id.buttonSettings)!!.performClick()
        idle()
        assertEquals(View.VISIBLE, blocker())
        pager.findViewById<View>(R.id.payBlocker)!!
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        idle()
        // Exactly one paywall fragment must be showing; single() fails otherwise.
        view = pager.supportFragmentManager.fragments.filterIsInstance<TrialDialogFragment>().single().requireView()
    }

    /**
     * Purchase state defaults to 0 and the purchase is unacknowledged; the signature is not
     * checked here.
     */
    private fun purchase(sku: String, state: Int = 0) = mutableListOf(
        Purchase("""{"productId":"$sku","purchaseToken":"t","purchaseState":$state,"acknowledged":false}""", "sig"))

    @Test
    fun unpaidUserGetsPaywallWhoseContinueStartsTheBillingFlow() {
        openPaywall()
        assertEquals("\$4.99 per month", text(R.id.txtPricePerMonth))
        assertEquals(View.VISIBLE, v<View>(R.id.containerTrialSwitch).visibility)
        // With a trial SKU on offer, the switch shows and the wording speaks of a free trial.
        assertEquals("Start free trial", text(R.id.btnContinue))
        assertEquals("Free for the trial period, then \$4.99 per month. Cancel any time.", text(R.id.txtSubInfo))

        v<View>(R.id.btnContinue).performClick()
        // Continue shows the loading overlay and launches one flow from the pager activity.
        assertEquals(View.VISIBLE, v<View>(R.id.containerLoading).visibility)
        assertEquals(listOf<Activity>(pager), PlayStoreShadow.flows)

        // A successful trial purchase closes the paywall and removes the blocker.
        repository.onPurchasesUpdated(result(BillingResponseCode.OK), purchase(AppSku.TRIAL_MONTHLY))
        idle()
        assertFalse(paywallOpen())
        assertEquals(View.GONE, blocker())
    }

    @Test
    fun cancelAndPendingPurchaseEndTheWaitButKeepThePaywall() {
        openPaywall()
        // The switch turns the trial off, so the standard monthly SKU is bought.
        v<View>(R.id.switchTrial).performClick() // trial off: the standard monthly SKU
        assertEquals("Continue", text(R.id.btnContinue))
        assertEquals("\$4.99 per month. Cancel any time.", text(R.id.txtSubInfo))

        val button = v<View>(R.id.btnContinue)
        button.performClick()
        // While a flow runs, Continue stays unclickable.
        assertFalse(button.isClickable)
        // A cancel arrives with a null purchase list; the wait must still end and Continue must
        // become clickable again.
        repository.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null)
        idle()
        assertEquals(View.GONE, v<View>(R.id.containerLoading).visibility)
        assertTrue(button.isClickable)
        // The repository's userCancel value reads false afterwards.
        assertEquals(false, repository.userCancel.value)

        button.performClick()
        // The state 4 purchase the test treats as pending: the wait ends, but the paywall and
        // blocker stay.
        repository.onPurchasesUpdated(result(BillingResponseCode.OK), purchase(AppSku.STANDARD_MONTLHY, state = 4))
        idle()
        assertEquals(View.GONE, v<View>(R.id.containerLoading).visibility)
        assertTrue(paywallOpen())
        assertEquals(View.VISIBLE, blocker())
        // One flow for each press of Continue.
        assertEquals(2, PlayStoreShadow.flows.size)
    }

    @Test
    fun withoutTrialOfferMonthlyOnlyAndTheLinksOpen() {
        // Without the trial SKU, the trial switch is hidden and the button reads "Continue".
        PlayStoreShadow.offered = listOf(AppSku.STANDARD_MONTLHY)
        openPaywall()
        assertEquals(View.GONE, v<View>(R.id.containerTrialSwitch).visibility)
        assertEquals("Continue", text(R.id.btnContinue))

        v<View>(R.id.txtToS).performClick()
        // Each link starts an activity whose data string is the expected page.
        assertEquals("https://site.company.example/terms-of-service", shadowOf(pager).nextStartedActivity.dataString)
        v<View>(R.id.txtPrivacy).performClick()
        assertEquals("https://site.company.example/privacy-policy", shadowOf(pager).nextStartedActivity.dataString)

        v<View>(R.id.closeButton).performClick()
        idle()
        // Closing removes the paywall but leaves the blocker, since nothing was bought.
        assertFalse(paywallOpen())
        assertEquals(View.VISIBLE, blocker())
    }
}
