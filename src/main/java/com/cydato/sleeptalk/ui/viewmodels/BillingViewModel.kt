/*
 * Holds the billing repository's connections for the view model's lifetime: construction starts
 * its data source connections and takes its LiveData streams for SKU details, subscription status,
 * full app ownership and user cancellation, and onCleared ends those connections. Purchase
 * launches, purchase queries and handling of the cancel state are passed straight to the
 * repository.
 */
package com.cydato.sleeptalk.ui.viewmodels

import android.app.Activity
import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.cydato.sleeptalk.data.local.entities.AugmentedSkuDetails
import com.cydato.sleeptalk.data.local.entities.FullApp
import com.cydato.sleeptalk.data.local.entities.SubscriptionStatus
import com.cydato.sleeptalk.data.repositories.implementations.BillingRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

class BillingViewModel(application: Application) : AndroidViewModel(application) {
    private val LOG_TAG = "BillingViewModel"

    // Coroutine scope on the main thread, cancelled in onCleared
    private val viewModelScope = CoroutineScope(Job() + Dispatchers.Main)
    private val repository = BillingRepository.getInstance(application)

    val subsSkuDetailsListLiveData: LiveData<List<AugmentedSkuDetails>>
    val inappSkuDetailsListLiveData: LiveData<List<AugmentedSkuDetails>>
    val subscriptionStatusLiveData: LiveData<SubscriptionStatus?>
    val fullAppLiveData: LiveData<FullApp?>
    val userCancelLiveData: LiveData<Boolean>

    /**
     * The connections are started before the repository's LiveData fields are assigned to this
     * view model's fields.
     */
    init {
        repository.startDataSourceConnections()
        subsSkuDetailsListLiveData = repository.subsSkuDetailsListLiveData
        inappSkuDetailsListLiveData = repository.inappSkuDetailsListLiveData
        subscriptionStatusLiveData = repository.subscriptionStatusLiveData
        fullAppLiveData = repository.fullAppLiveData
        userCancelLiveData = repository.userCancel

    }

    /**
     * Only asks the repository to query purchases; results arrive through the LiveData fields, not
     * a return value.
     */
    fun queryPurchases() {
        repository.queryPurchasesAsync()
    }

    override fun onCleared() {
        super.onCleared()
        Log.d(LOG_TAG, "onCleared")
        // Pairs with the start in init, so each view model opens and closes the connections once.
        repository.endDataSourceConnections()
        viewModelScope.coroutineContext.cancel()
    }

    /**
     * The activity is passed through so the repository can launch the billing flow from it.
     */
    fun makePurchase(activity: Activity, augmentedSkuDetails: AugmentedSkuDetails) {
        repository.launchBillingFlow(activity, augmentedSkuDetails)
    }

    /**
     * The outcome is observed through userCancelLiveData, which comes from the same repository.
     */
    fun handleUserCancelData() {
        repository.handleUserCancelData()
    }
}
