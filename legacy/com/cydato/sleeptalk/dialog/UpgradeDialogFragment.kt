/*
 * Shows a title-less dialog that lists purchasable subscriptions and starts a purchase when one is
 * tapped. Once the view exists, a BillingViewModel scoped to this dialog is fetched, and its SKU
 * details LiveData is observed for the life of the view. Each emission is sorted by price and
 * drawn into the subscriptions container, reusing rows found by their sku tag. A row click goes
 * straight to startPurchaseFlow, which hands the host activity and the SkuDetail to the view
 * model. The back button only dismisses the dialog.
 */
package com.cydato.sleeptalk.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.billing.BillingRepository
import com.cydato.sleeptalk.billing.BillingViewModel
import com.cydato.sleeptalk.viewmodels.localdb.SkuDetail
import java.util.Comparator

class UpgradeDialogFragment : DialogFragment() {

    private lateinit var billingViewModel: BillingViewModel

    private val tag = "UpgradeDialogFragment"

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Android requires window features to be requested before content is set, so the no-title
        // flag is applied here, before the dialog gets its view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.upgrade_dialog, container, false)
        view.findViewById<ImageView>(R.id.back_bn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModelProvider(this) scopes the view model to this dialog fragment rather than the
        // activity; it has to be assigned before any row click can reach startPurchaseFlow.
        billingViewModel = ViewModelProvider(this).get(BillingViewModel::class.java)
        (view.findViewById<View>(R.id.unlock_header) as TextView).setText(resources.getText(R.string.unlock_all_nights).toString() + "!")
        // Observing with viewLifecycleOwner stops updates once the dialog's view is destroyed, so
        // the observer does not keep writing into a dead rootView.
        billingViewModel.skuDetailsListLiveData.observe(viewLifecycleOwner, SubscriptionObserver(view))
    }

    private fun startPurchaseFlow(skuDetail: SkuDetail) {
        // The cast throws if the fragment is detached, so this relies on clicks arriving only
        // while the dialog is attached.
        val hostActivity = activity as Activity
        billingViewModel.makePurchase(hostActivity, skuDetail)
        Log.d(tag, "starting purchase flow for SkuDetail:\n " + skuDetail)
    }

    // Orders by the number formed from the digits of the price text
    private class PriceComparator : Comparator<SkuDetail> {
        override fun compare(skuDetail: SkuDetail, skuDetail1: SkuDetail): Int {
            val price = skuDetail.price
            // Every non-digit is stripped before parsing, so "$4.99" becomes 499.0 and "$39.99"
            // becomes 3999.0; a null price stays null, and compareValues orders null first.
            val left: Double? = price?.replace("\\D+".toRegex(), "")?.toDouble()
            val price1 = skuDetail1.price
            val right: Double? = price1?.replace("\\D+".toRegex(), "")?.toDouble()
            return compareValues(left, right)
        }
    }

    /**
     * Typed as Observer<Any?>, so onChanged casts each emitted value to a nullable SkuDetail list
     * before rendering it.
     */
    private inner class SubscriptionObserver(private val rootView: View) : Observer<Any?> {
        override fun onChanged(o: Any?) {
            @Suppress("UNCHECKED_CAST")
            showSubscriptions(o as List<SkuDetail>?)
        }

        fun showSubscriptions(list: List<SkuDetail>?) {
            val subscriptionDiv = rootView.findViewById<ViewGroup>(R.id.subscriptions)
            if (list != null) {

                for (skuDetail in list.sortedWith(PriceComparator())) {
                    // Looking the row up by its sku tag lets repeated emissions update the
                    // existing row instead of adding a duplicate. A new row is inflated detached
                    // and is added below only when it has no parent.
                    var subscriptionBn = subscriptionDiv.findViewWithTag<View>(skuDetail.sku)
                    println("looking for ${skuDetail.sku}")
                    if (subscriptionBn == null) {
                        println("Creating new ${skuDetail.sku}")
                        subscriptionBn = layoutInflater.inflate(R.layout.subscription_bn, subscriptionDiv, false)

                    }
                    subscriptionBn.setTag(skuDetail.sku)
                    val loading = rootView.findViewById<View>(R.id.loading)
                    // This is hidden when the first SKU is drawn; with a null or empty list the
                    // loading view stays visible.
                    loading.setVisibility(View.GONE)
                    val skuPrice = subscriptionBn.findViewById<TextView>(R.id.unlock_button_price)
                    val skuDesc = subscriptionBn.findViewById<TextView>(R.id.unlock_button_desc)
                    skuPrice.setText(skuDetail.price)
                    // Only the yearly and monthly SKUs get a duration label; any other sku shows
                    // an empty description.
                    skuDesc.setText(
                            when (skuDetail.sku) {
                                BillingRepository.AppSku.yearlySubscription -> getString(R.string._12_months)
                                BillingRepository.AppSku.monthlySubscription -> getString(R.string._1_month)
                                else -> ""
                            }
                    )
                    // A new listener replaces the old one on each emission, so a click always
                    // purchases the SkuDetail from the latest list.
                    subscriptionBn.setOnClickListener(SubscriptionClickListener(skuDetail, this, subscriptionDiv))
                    if (subscriptionBn.getParent() == null) {
                        subscriptionDiv.addView(subscriptionBn)
                    }
                }
            }
        }

        private inner class SubscriptionClickListener internal constructor(private val skuDetail: SkuDetail, private val observer: SubscriptionObserver, group: ViewGroup) : View.OnClickListener {

            override fun onClick(view: View) {
                startPurchaseFlow(skuDetail)
            }
        }
    }

}
