package com.cydato.sleeptalk.ui.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Reading the lazy value here forces the owner to be resolved on first call.
 */
class StoreGetter2(val ownerDelegate: Lazy<ViewModelStoreOwner>): Function0<ViewModelStore> {

    override operator fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
