package com.cydato.sleeptalk.ui.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider.Factory
import androidx.lifecycle.ViewModelStoreOwner

class FactoryGetter2(
    val fragment: Fragment,
    val ownerDelegate: Lazy<ViewModelStoreOwner>
): Function0<Factory> {

    /**
     * Prefers the owner's own default factory; otherwise falls back to the fragment's default
     * factory.
     */
    override operator fun invoke(): Factory {
        val owner = ownerDelegate.value
        // Owners without a default factory still get one, so this never returns null.
        return if (owner is HasDefaultViewModelProviderFactory)
            owner.defaultViewModelProviderFactory
        else
            fragment.defaultViewModelProviderFactory
    }
}
