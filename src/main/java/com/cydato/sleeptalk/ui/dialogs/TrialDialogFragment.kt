/*
 * Shows a paywall dialog that offers a monthly subscription, optionally with a free trial, and
 * starts the purchase through BillingViewModel. The sku-details observer fills skuList and decides
 * whether the trial switch is visible. setSubInfo, setContinueButtonText and the Continue click
 * handler all read that visibility and the switch state to choose between the trial sku and the
 * standard monthly sku. Pressing Continue shows a loading overlay and blocks the button until a
 * user-cancel or subscription-status emission restores them, and an entitled status closes the
 * dialog.
 */
package com.cydato.sleeptalk.ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.viewModels
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.data.local.entities.AugmentedSkuDetails
import com.cydato.sleeptalk.data.repositories.implementations.BillingRepository
import com.cydato.sleeptalk.databinding.TrialBinding
import com.cydato.sleeptalk.ui.viewmodels.BillingViewModel
import dagger.hilt.android.AndroidEntryPoint
import timber.log.Timber

@AndroidEntryPoint
class TrialDialogFragment : Hilt_TrialDialogFragment() {

    private lateinit var binding: TrialBinding
    /**
     * Set to true once a purchase flow has been started from this dialog, and never reset here.
     */
    var isInShopMode = false
    val LOG_TAG: String = "TrialDialogFragment"

    private val billingViewModel: BillingViewModel by viewModels()

    /**
     * Skus received from the view model, appended on every sku-list emission. Lookups use
     * firstOrNull, so the earliest entry added for a given sku is the one priced and bought.
     */
    private val skuList: MutableList<AugmentedSkuDetails> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the dialog framework attaches the returned root itself.
        binding = TrialBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObservers()
        initClickListeners()
    }

    private fun initObservers() {
        // When the user backs out of the purchase flow, this hides the overlay and re-enables
        // Continue, then lets the view model handle the cancel event.
        billingViewModel.userCancelLiveData.observe(viewLifecycleOwner, {
            if (it) {
                binding.containerLoading.visibility = View.GONE
                binding.btnContinue.isClickable = true
                billingViewModel.handleUserCancelData()
            }
        })

        billingViewModel.subsSkuDetailsListLiveData.observe(viewLifecycleOwner, { skuDetailsList ->
            val monthlyTrial =
                skuDetailsList.firstOrNull { it.sku == BillingRepository.AppSku.TRIAL_MONTHLY }

            // The trial switch and its divider are shown only when the trial sku exists and
            // canPurchase is true. When canPurchase is false, the user sees the standard offer
            // alone.
            if (monthlyTrial != null) {
                binding.containerTrialSwitch.visibility =
                    if (monthlyTrial.canPurchase) View.VISIBLE else View.GONE

                binding.divider.visibility =
                    if (!monthlyTrial.canPurchase) View.GONE else View.VISIBLE

                skuList.add(monthlyTrial)
            }

            val monthly =
                skuDetailsList.firstOrNull { it.sku == BillingRepository.AppSku.STANDARD_MONTLHY }

            if (monthly != null) {
                populateUiWithMonthly(monthly)
                skuList.add(monthly)
            }

            // Must run after the visibility above is set, since both helpers branch on it.
            setSubInfo()
            setContinueButtonText()
        })

        // Any status emission, null included, ends the loading state. Only an entitled status
        // dismisses the dialog.
        billingViewModel.subscriptionStatusLiveData.observe(viewLifecycleOwner, {
            Timber.d("it : $it")
            binding.containerLoading.visibility = View.GONE
            binding.btnContinue.isClickable = true

            it?.let {
                Timber.d("has purchase success: ${it.entitled}")
                if (it.entitled) {
                    dismiss()
                }
            }
        })

        // Toggling the switch re-derives both texts, so the button label and the price line
        // describe the same sku.
        binding.switchTrial.setOnCheckedChangeListener { _, isChecked ->
            setContinueButtonText()
            setSubInfo()
        }
    }

    private fun setContinueButtonText() {
        // For example, a visible and checked switch gives the free-trial label. A visible but
        // unchecked switch, or a hidden one, gives the plain continue label.
        val buttonText = if (binding.containerTrialSwitch.visibility == View.VISIBLE) {
            if (binding.switchTrial.isChecked) {
                getString(R.string.paywall_start_free_trial_button)
            } else {
                getString(R.string.paywall_continue_button)
            }
        } else {
            getString(R.string.paywall_continue_button)
        }
        binding.btnContinue.text = buttonText
    }

    private fun setSubInfo() {
        // Uses the same condition as the button: trial price text when the trial is visible and
        // chosen, otherwise the standard monthly price. An empty string is shown if the matching
        // sku or its price is missing.
        val info = if (binding.containerTrialSwitch.visibility == View.VISIBLE &&
            binding.switchTrial.isChecked
        ) {
            val price = skuList.firstOrNull { it.sku == BillingRepository.AppSku.TRIAL_MONTHLY }
            if (price?.price != null) {
                getString(R.string.paywall_sub_info_trial, price.price)
            } else {
                ""
            }
        } else {
            val price = skuList.firstOrNull { it.sku == BillingRepository.AppSku.STANDARD_MONTLHY }
            if (price?.price != null) {
                getString(R.string.paywall_sub_info_monthly, price.price)
            } else {
                ""
            }
        }

        binding.txtSubInfo.text = info
    }

    private fun populateUiWithMonthly(skuDetails: AugmentedSkuDetails) {
        binding.txtPricePerMonth.text = "${skuDetails.price} per month"
    }

    private fun initClickListeners() {
        binding.txtToS.setOnClickListener {
            openLink("https://site.company.example/terms-of-service")
        }

        binding.txtPrivacy.setOnClickListener {
            openLink("https://site.company.example/privacy-policy")
        }

        binding.closeButton.setOnClickListener { dismiss() }

        // Shows the overlay and disables the button before launching, which blocks repeat taps
        // while the billing flow is open.
        binding.btnContinue.setOnClickListener {
            binding.containerLoading.visibility = View.VISIBLE
            it.isClickable = false

            // Picks the sku by the same rule as setContinueButtonText, so the purchase matches the
            // label shown.
            if (binding.containerTrialSwitch.visibility == View.VISIBLE && binding.switchTrial.isChecked) {
                Timber.d("Buy trial")
                val pricePerMonth =
                    skuList.firstOrNull { it.sku == BillingRepository.AppSku.TRIAL_MONTHLY }
                pricePerMonth?.let {
                    onPurchase(it)
                }
            } else {
                Timber.d("Buy full")

                val pricePerMonth =
                    skuList.firstOrNull { it.sku == BillingRepository.AppSku.STANDARD_MONTLHY }
                pricePerMonth?.let {
                    onPurchase(it)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Requested on the dialog before its content is added, which removes the default title
            // bar.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }

    private fun onPurchase(skuDetails: AugmentedSkuDetails) {
        Timber.d("starting purchase flow for SkuDetail:\n $skuDetails")
        // The billing flow needs the hosting Activity, so the fragment's activity is cast and
        // passed in.
        billingViewModel.makePurchase(activity as Activity, skuDetails)
        isInShopMode = true
    }

    private fun openLink(link: String) {
        try {
            // Opens the page in a Custom Tab with default styling. Exceptions thrown while
            // launching are caught and ignored.
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(requireContext(), Uri.parse(link))
        } catch (e: Exception) {
        }
    }
}
