/*
 * Shows a title-less dialog of subscription buttons, one per billing option with its price and
 * period, and starts a purchase when one is tapped. The billing view model publishes sku details
 * through LiveData, and each emission re-sorts them by price and then updates or adds rows in the
 * subscriptions container. Rows are tagged with their sku so later emissions reuse them rather
 * than add duplicates. Footer texts open the terms and privacy pages in a custom tab.
 */
package com.cydato.sleeptalk.ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.viewModels
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.data.local.entities.AugmentedSkuDetails
import com.cydato.sleeptalk.data.repositories.implementations.BillingRepository.AppSku
import com.cydato.sleeptalk.ui.viewmodels.BillingViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class UpgradeDialogFragment : Hilt_UpgradeDialogFragment() {
    val LOG_TAG = "UpgradeDialogFragment"

    private val billingViewModel by viewModels<BillingViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val v = inflater.inflate(R.layout.upgrade_dialog, container, false)

        v.findViewById<ImageView>(R.id.back_bn).setOnClickListener { dismiss() }

        v.findViewById<TextView>(R.id.txtToS).setOnClickListener {
            openLink("https://site.nightvoice.example/terms-of-service")
        }

        v.findViewById<TextView>(R.id.txtPrivacy).setOnClickListener {
            openLink("https://site.nightvoice.example/privacy-policy")
        }
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Appends an exclamation mark to the localized header text.
        view.findViewById<TextView>(R.id.unlock_header).text =
            "${resources.getText(R.string.unlock_full_version)}!"

        billingViewModel.subsSkuDetailsListLiveData.observe(viewLifecycleOwner, { list ->
            val parent = view.findViewById<ViewGroup>(R.id.subscriptions)
            // Order by the numeric value of the price, ignoring currency symbols and separators
            val sorted = list?.sortedBy { it.price?.replace(Regex("\\D+"), "")?.toDouble() } ?: listOf()
            // For a price of "$4.99" the sort key is 499.0, and a null price gives a null key,
            // which sortedBy places first.
            for (skuDetails in sorted) {
                // The monthly trial sku never gets a button.
                if (skuDetails.sku == AppSku.TRIAL_MONTHLY) continue
                // A row tagged with this sku exists if an earlier emission created it, so it is
                // updated in place.
                var subView = parent.findViewWithTag<View>(skuDetails.sku)
                println("looking for ${skuDetails.sku}")
                if(subView == null) {
                    println("Creating new ${skuDetails.sku}")
                    subView = layoutInflater.inflate(R.layout.subscription_bn, parent, false)

                }
                    subView.tag = skuDetails.sku

                    // The loading indicator is hidden as soon as one non-trial option is shown.
                    view.findViewById<View>(R.id.loading).visibility = View.GONE

                    val price = subView.findViewById<TextView>(R.id.unlock_button_price)
                    val period = subView.findViewById<TextView>(R.id.unlock_button_desc)

                    price.text = skuDetails.price
                    // Any sku not listed here gets an empty period label.
                    period.text = when (skuDetails.sku){
                        AppSku.TRIAL_MONTHLY -> getString(R.string._1_month)
                        AppSku.STANDARD_YEARLY -> getString(R.string._12_months)
                        AppSku.STANDARD_MONTLHY -> getString(R.string._1_month)
                        else -> ""
                    }

                    // The listener is set again on each emission so it holds the latest details
                    // for this sku.
                    subView.setOnClickListener {
                        onPurchase(skuDetails)
                    }
                    // Only freshly inflated rows lack a parent, and reused rows are already
                    // attached to the container.
                    if(subView.parent == null)
                        parent.addView(subView)
            }
        }
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val d = super.onCreateDialog(savedInstanceState)

        // The title bar is removed here, before the dialog shows its content.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)

        return d
    }

    internal fun onPurchase(item: AugmentedSkuDetails) {
        // The view model receives the hosting activity, which it needs to launch the purchase
        // flow.
        billingViewModel.makePurchase(activity as Activity, item)
        Log.d(LOG_TAG, "starting purchase flow for SkuDetail:\n $item")
    }

    private fun openLink(link: String) {
        // Any error while launching the tab is caught and ignored, so the tap then does nothing.
        try {
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(requireContext(), Uri.parse(link))
        } catch (e: Exception) {
        }
    }
}
