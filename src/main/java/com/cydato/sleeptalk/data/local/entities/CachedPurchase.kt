/*
 * Room row in billing_cached_purchases wrapping a billing library Purchase and keyed by its token
 * and skus together. Equality and hashing defer to the wrapped Purchase, so a cached entry equals
 * both another wrapper and the bare Purchase it holds, and equal entries hash alike.
 */
package com.cydato.sleeptalk.data.local.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.android.billingclient.api.Purchase

/**
 * Wrapper class for [Purchase] so it can be stored in the purchase cache
 *
 */

@Entity(tableName = "billing_cached_purchases", primaryKeys = ["purchase_token", "skus"])
class CachedPurchase(val data: Purchase) {

    var id = 0

    @ColumnInfo(name = "purchase_token")
    val purchaseToken = data.purchaseToken

    val skus = data.skus

    override fun equals(other: Any?): Boolean {
        return if (other is CachedPurchase) {
            data == other.data
        } else if (other is Purchase) {
            data == other
        } else {
            false
        }
    }

    override fun hashCode(): Int = data.hashCode()
}
