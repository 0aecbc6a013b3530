/*
 * Forwards every call to the wrapped producer without caching what it returns.
 */
package com.cydato.sleeptalk.ui.fragments

import androidx.lifecycle.ViewModelStoreOwner

class OwnerGetter(val ownerProducer: Function0<ViewModelStoreOwner>): Function0<ViewModelStoreOwner> {

    override operator fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
