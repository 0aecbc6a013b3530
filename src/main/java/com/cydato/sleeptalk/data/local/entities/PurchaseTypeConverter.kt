/*
 * Lets Room store a Purchase as its original JSON and signature joined by '|', and rebuilds it by
 * splitting on that separator.
 */
package com.cydato.sleeptalk.data.local.entities

import androidx.room.TypeConverter
import com.android.billingclient.api.Purchase

class PurchaseTypeConverter {
    @TypeConverter
    fun toString(purchase: Purchase) : String =
        "${purchase.originalJson}|${purchase.signature}"

    @TypeConverter
    fun toPurchase(data: String) : Purchase = data.run {
        val (originalJson, signature) = split('|')
        Purchase(originalJson, signature)
    }
}
