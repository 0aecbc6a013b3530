/*
 * Supplies CreationExtras for building a ViewModel. A producer passed by the caller takes
 * priority, then the owner's default extras, and otherwise an empty set.
 */
package com.cydato.sleeptalk.ui.fragments

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ExtrasGetter(
    val extrasProducer: Function0<CreationExtras?>?,
    val ownerDelegate: Lazy<ViewModelStoreOwner>
): Function0<CreationExtras> {

    override operator fun invoke(): CreationExtras {
        val producedExtras = extrasProducer?.invoke()
        if (producedExtras != null) {
            return producedExtras
        }
        // The owner is resolved only here, so its lookup is put off until the producer yields
        // nothing.
        val owner = ownerDelegate.value
        return if (owner is HasDefaultViewModelProviderFactory)
            owner.defaultViewModelCreationExtras
        else
            CreationExtras.Empty
    }
}
