@file:Suppress("DEPRECATION") // SkuDetails, SkuDetailsParams and queryPurchasesAsync(String, ...): the billing 5.x API used here

package com.cydato.sleeptalk.data.repositories.implementations

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

import com.cydato.sleeptalk.data.local.entities.AugmentedSkuDetails
import com.cydato.sleeptalk.data.local.entities.FullApp
import com.cydato.sleeptalk.data.local.entities.SubscriptionStatus

import timber.log.Timber

/**
 * Play Billing (5.1.0, SkuDetails API) behind LiveData. The state is kept in memory only: the
 * store is asked again on every connection, which is what Google Play expects anyway.
 *
 * - SKU details of [AppSku.SUBS_SKUS] and [AppSku.INAPP_SKUS] end up in
 *   [subsSkuDetailsListLiveData] / [inappSkuDetailsListLiveData], with canPurchase false for owned
 *   SKUs.
 * - Owned purchases (state PURCHASED) become [subscriptionStatusLiveData] (any subscription SKU
 *   owned) and [fullAppLiveData] (the in-app [AppSku.FULL_APP] owned). Both hold null (nothing
 *   owned is known) until the store (or a caller of [processPurchases]) has answered for that kind
 *   of product, so with no store the app stays unpaid.
 * - A cancelled purchase flow sets [userCancel] to true until [handleUserCancelData].
 *
 * One instance is shared by every BillingViewModel; start/end calls are counted so that one view
 * model ending its connections does not close the client the others still use.
 *
 * All state is touched on the main thread; results arriving elsewhere are handed over to it.
 */
class BillingRepository private constructor(private val application: Application) :
    PurchasesUpdatedListener {

    /** SKU ids as configured in the Play Console. */
    object AppSku {
        /**
         * These ids decide what counts as owned. A purchase whose SKU is not in either list is
         * ignored in processPurchases, so renaming an id here stops purchases made under the old
         * id from counting.
         */
        const val TRIAL_MONTHLY = "sleeptalk_trial_monthly"
        // Spelling kept: the callers use this name.
        const val STANDARD_MONTLHY = "sleeptalk_standard_monthly"
        const val STANDARD_YEARLY = "sleeptalk_standard_yearly"
        /** One-time purchase that unlocks the app for good (FullApp entitlement). */
        const val FULL_APP = "sleeptalk_full_app"

        /**
         * Any subscription SKU in this list that is owned grants the subscription entitlement.
         */
        val SUBS_SKUS: List<String> = listOf(TRIAL_MONTHLY, STANDARD_MONTLHY, STANDARD_YEARLY)
        val INAPP_SKUS: List<String> = listOf(FULL_APP)
    }

    /**
     * Used by onMain to pass work from billing callback threads to the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val _subsSkuDetailsList = MutableLiveData<List<AugmentedSkuDetails>>(emptyList())
    private val _inappSkuDetailsList = MutableLiveData<List<AugmentedSkuDetails>>(emptyList())
    /**
     * Null means the store has not answered yet, which is different from a status whose entitled
     * flag is false.
     */
    private val _subscriptionStatus = MutableLiveData<SubscriptionStatus?>(null)
    private val _fullApp = MutableLiveData<FullApp?>(null)
    private val _userCancel = MutableLiveData(false)

    val subsSkuDetailsListLiveData: LiveData<List<AugmentedSkuDetails>> get() = _subsSkuDetailsList
    val inappSkuDetailsListLiveData: LiveData<List<AugmentedSkuDetails>> get() = _inappSkuDetailsList
    val subscriptionStatusLiveData: LiveData<SubscriptionStatus?> get() = _subscriptionStatus
    val fullAppLiveData: LiveData<FullApp?> get() = _fullApp
    val userCancel: LiveData<Boolean> get() = _userCancel

    private var billingClient: BillingClient? = null
    private var connecting = false
    private var connectionUsers = 0

    /** SKU details as the store returned them, by SKU id, per SKU type. */
    private val subsSkuDetails = LinkedHashMap<String, SkuDetails>()
    private val inappSkuDetails = LinkedHashMap<String, SkuDetails>()

    /** SKUs owned in state PURCHASED. */
    private val ownedSkus = HashSet<String>()

    // ---------------------------------------------------------------------------------------------
    // Connection

    @Synchronized
    fun startDataSourceConnections() {
        // Each start has to be matched by one endDataSourceConnections call, or the client is
        // never closed.
        connectionUsers++
        Timber.d("startDataSourceConnections (users: $connectionUsers)")
        connect()
    }

    @Synchronized
    fun endDataSourceConnections() {
        // The count never drops below zero, so an extra end call cannot leave it negative and let
        // a later start keep the count at zero.
        if (connectionUsers > 0) connectionUsers--
        Timber.d("endDataSourceConnections (users left: $connectionUsers)")
        if (connectionUsers == 0) {
            billingClient?.endConnection()
            // Clearing the field makes setup callbacks from the ended client find a different
            // client and return. The next connect builds a new client.
            billingClient = null
            connecting = false
        }
    }

    /** Builds the client if needed and connects it, unless it is connected or connecting. */
    @Synchronized
    private fun connect() {
        // The repository is the listener, so every purchase update arrives in onPurchasesUpdated.
        val client = billingClient ?: BillingClient.newBuilder(application)
            .enablePendingPurchases()
            .setListener(this)
            .build()
            .also { billingClient = it }
        // The connecting flag stops a second startConnection while a setup is still pending.
        if (client.isReady || connecting) return
        connecting = true
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // The qualified this matters here: a plain this would lock the listener object
                // instead of the repository.
                synchronized(this@BillingRepository) {
                    if (billingClient !== client) return  // ended meanwhile
                    connecting = false
                }
                // The queries start after the lock is released. Their results are applied on the
                // main thread.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Timber.d("billing client connected")
                    querySkuDetails(client)
                    queryPurchases(client)
                } else {
                    Timber.w("billing setup failed: ${describe(billingResult)}")
                }
            }

            override fun onBillingServiceDisconnected() {
                // Not retried in a loop: the next start, query or purchase connects again.
                synchronized(this@BillingRepository) {
                    // The flag is cleared only when the disconnected client is still the current
                    // one, so an old client cannot reset the state of a newer one.
                    if (billingClient === client) connecting = false
                }
                Timber.d("billing service disconnected")
            }
        })
    }

    /** The client if it is connected; otherwise starts connecting (when someone uses it) and gives null. */
    @Synchronized
    private fun readyClient(): BillingClient? {
        val client = billingClient
        if (client != null && client.isReady) return client
        // Once every user has ended, nothing reconnects, and callers get null.
        if (connectionUsers > 0) connect()
        return null
    }

    // ---------------------------------------------------------------------------------------------
    // SKU details

    private fun querySkuDetails(client: BillingClient) {
        querySkuDetails(client, BillingClient.SkuType.SUBS, AppSku.SUBS_SKUS)
        querySkuDetails(client, BillingClient.SkuType.INAPP, AppSku.INAPP_SKUS)
    }

    private fun querySkuDetails(client: BillingClient, skuType: String, skus: List<String>) {
        if (skus.isEmpty()) return
        val params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build()
        client.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                Timber.w("querySkuDetailsAsync($skuType) failed: ${describe(billingResult)}")
                return@querySkuDetailsAsync
            }
            // A null list is treated as empty, so that type's details are cleared and not kept
            // from an earlier answer.
            val details = skuDetailsList.orEmpty()
            // The maps are changed only on the main thread, which is where publishSkuDetails reads
            // them.
            onMain {
                val target = if (skuType == BillingClient.SkuType.SUBS) subsSkuDetails else inappSkuDetails
                // Clearing first drops SKUs that the store no longer returns.
                target.clear()
                for (skuDetails in details) target[skuDetails.sku] = skuDetails
                Timber.d("sku details ($skuType): ${target.keys}")
                publishSkuDetails()
            }
        }
    }

    /** Republishes both SKU lists, canPurchase computed from the current [ownedSkus]. */
    private fun publishSkuDetails() {
        // The LinkedHashMaps keep the store's order, so the lists come out in the order the store
        // returned them.
        _subsSkuDetailsList.value = subsSkuDetails.values.map { augment(it) }
        _inappSkuDetailsList.value = inappSkuDetails.values.map { augment(it) }
    }

    private fun augment(skuDetails: SkuDetails) = AugmentedSkuDetails(
        canPurchase = skuDetails.sku !in ownedSkus,
        sku = skuDetails.sku,
        type = skuDetails.type,
        price = skuDetails.price,
        title = skuDetails.title,
        description = skuDetails.description,
        originalJson = skuDetails.originalJson
    )

    // ---------------------------------------------------------------------------------------------
    // Purchases

    /** Asks the store for the owned purchases; connects first if needed (the query then follows). */
    fun queryPurchasesAsync() {
        val client = readyClient()
        if (client == null) {
            // readyClient has already started a connection. When it finishes,
            // onBillingSetupFinished runs the purchase query.
            Timber.d("queryPurchasesAsync: not connected yet, purchases are queried once connected")
            return
        }
        queryPurchases(client)
    }

    private fun queryPurchases(client: BillingClient) {
        queryPurchases(client, BillingClient.SkuType.SUBS, AppSku.SUBS_SKUS)
        queryPurchases(client, BillingClient.SkuType.INAPP, AppSku.INAPP_SKUS)
    }

    private fun queryPurchases(client: BillingClient, skuType: String, skus: List<String>) {
        if (skus.isEmpty()) return
        // Passing skuType marks the answer as the complete owned set of that type.
        client.queryPurchasesAsync(skuType) { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // The answer is the complete set of owned purchases of this type.
                processPurchases(purchases.orEmpty(), skuType)
            } else {
                Timber.w("queryPurchasesAsync($skuType) failed: ${describe(billingResult)}")
            }
        }
    }

    /** The store's report after a purchase flow (and of purchases made outside the app). */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK ->
                processPurchases(purchases.orEmpty())
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Timber.d("purchase flow cancelled by the user")
                onMain { _userCancel.value = true }
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Timber.d("item already owned: querying purchases")
                // The query records the owned item and publishes the entitlement.
                queryPurchasesAsync()
            }
            else -> {
                Timber.w("purchase failed: ${describe(billingResult)}")
                // Republishing lets a screen waiting on the purchase stop waiting.
                onMain { republishStatus() }
            }
        }
    }

    /**
     * Turns purchases as the store hands them over into entitlements: only state PURCHASED counts
     * (PENDING is not paid yet); unacknowledged ones are acknowledged when connected (unacknowledged
     * purchases are refunded by Google after three days). Sets [subscriptionStatusLiveData] for
     * purchases of subscription SKUs and [fullAppLiveData] for [AppSku.FULL_APP].
     *
     * @param completeForType a BillingClient.SkuType when [purchases] is the complete owned set of
     *   that type (a purchase query): SKUs of that type missing from it are no longer owned, and
     *   the entitlement of that type is published even when nothing is owned. Null for purchase
     *   updates, which only add.
     */
    @JvmOverloads
    fun processPurchases(purchases: List<Purchase>, completeForType: String? = null) {
        // All changes to ownedSkus happen on the main thread, inside this block.
        onMain {
            val touchedTypes = HashSet<String>()
            if (completeForType != null) {
                touchedTypes.add(completeForType)
                // The type's SKUs are removed first, and the ones still owned are added back by
                // the loop below. For example, if a SUBS query returns only STANDARD_YEARLY,
                // TRIAL_MONTHLY is dropped and the status stays entitled.
                ownedSkus.removeAll(skusOfType(completeForType).toSet())
            }
            for (purchase in purchases) {
                // One purchase can carry several products, and each is handled on its own.
                val skus: List<String> = purchase.products
                when (purchase.purchaseState) {
                    Purchase.PurchaseState.PURCHASED -> {
                        Timber.d("purchased: $skus")
                        for (sku in skus) {
                            val type = typeOfSku(sku)
                            if (type == null) {
                                Timber.w("purchase of unknown sku $sku ignored")
                                continue
                            }
                            ownedSkus.add(sku)
                            touchedTypes.add(type)
                        }
                        // Acknowledgement happens once per purchase, not once per SKU.
                        if (!purchase.isAcknowledged) acknowledge(purchase)
                    }
                    Purchase.PurchaseState.PENDING -> Timber.d("purchase pending, not entitled yet: $skus")
                    else -> Timber.d("purchase in unspecified state ignored: $skus")
                }
            }
            if (BillingClient.SkuType.SUBS in touchedTypes) {
                _subscriptionStatus.value =
                    SubscriptionStatus(entitled = AppSku.SUBS_SKUS.any { it in ownedSkus })
            }
            if (BillingClient.SkuType.INAPP in touchedTypes) {
                _fullApp.value = FullApp(entitled = AppSku.FULL_APP in ownedSkus)
            }
            // A complete query never reaches this branch, because it has already added its type to
            // touchedTypes and published that type's status above.
            if (touchedTypes.isEmpty() && completeForType == null) {
                // Nothing granted (e.g. only pending purchases): let waiting screens stop waiting.
                republishStatus()
            }
            // canPurchase is recomputed from the updated owned set.
            publishSkuDetails()
        }
    }

    private fun acknowledge(purchase: Purchase) {
        val client = readyClient()
        if (client == null) {
            // The next purchase query after connecting sees it unacknowledged and retries.
            Timber.w("not connected: acknowledging ${purchase.products} later")
            return
        }
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        client.acknowledgePurchase(params) { billingResult ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Timber.d("acknowledged ${purchase.products}")
            } else {
                Timber.w("acknowledging ${purchase.products} failed: ${describe(billingResult)}")
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Purchase flow

    fun launchBillingFlow(activity: Activity, augmentedSkuDetails: AugmentedSkuDetails) {
        val json = augmentedSkuDetails.originalJson
        val skuDetails = try {
            // SkuDetails parses the JSON and throws on invalid text. Both that and a null value
            // end with no purchase flow.
            if (json == null) null else SkuDetails(json)
        } catch (e: Exception) {
            Timber.e(e, "bad SkuDetails json for ${augmentedSkuDetails.sku}")
            null
        }
        if (skuDetails == null) {
            Timber.w("no SkuDetails for ${augmentedSkuDetails.sku}: no purchase flow")
            // Republishing lets the paywall stop waiting even though no flow started.
            onMain { republishStatus() }
            return
        }
        val client = readyClient()
        if (client == null) {
            Timber.w("billing not connected: no purchase flow for ${augmentedSkuDetails.sku}")
            onMain { republishStatus() }
            return
        }
        val params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        // The outcome, failures to start included, comes to onPurchasesUpdated: the library posts
        // every non-OK result of launchBillingFlow to the PurchasesUpdatedListener too.
        val result = client.launchBillingFlow(activity, params)
        // The result is only logged here. Its outcome reaches onPurchasesUpdated.
        Timber.d("launchBillingFlow(${augmentedSkuDetails.sku}): ${describe(result)}")
    }

    /** The cancel has been shown: back to false so it is not shown again. */
    fun handleUserCancelData() {
        onMain { _userCancel.value = false }
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers

    /**
     * Sets the subscription status again, unchanged, so screens waiting for the result of a
     * purchase (the paywall's loading overlay) stop waiting when no purchase happened.
     */
    private fun republishStatus() {
        // LiveData notifies observers on every set, even when the new value equals the old one.
        _subscriptionStatus.value = _subscriptionStatus.value
    }

    /**
     * Returns null for a SKU in neither list, and callers skip that SKU.
     */
    private fun typeOfSku(sku: String): String? = when (sku) {
        in AppSku.SUBS_SKUS -> BillingClient.SkuType.SUBS
        in AppSku.INAPP_SKUS -> BillingClient.SkuType.INAPP
        else -> null
    }

    /**
     * Any type other than SUBS maps to the in-app list.
     */
    private fun skusOfType(type: String): List<String> =
        if (type == BillingClient.SkuType.SUBS) AppSku.SUBS_SKUS else AppSku.INAPP_SKUS

    private fun onMain(block: () -> Unit) {
        // On the main thread the block runs at once. From any other thread it is posted and runs
        // later, in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    private fun describe(result: BillingResult) = "${result.responseCode} ${result.debugMessage}"

    companion object {
        @Volatile
        private var INSTANCE: BillingRepository? = null

        /** One instance per process. */
        @JvmStatic
        fun getInstance(application: Application): BillingRepository =
            INSTANCE ?: synchronized(this) {
                // The second check inside the lock makes sure only one instance is built. The
                // Application it holds lives as long as the process.
                INSTANCE ?: BillingRepository(application).also { INSTANCE = it }
            }
    }
}
