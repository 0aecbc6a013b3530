/*
 * Room row in billing_subscriptions keyed by sku, pairing a purchasable flag with nullable text
 * details and the raw JSON.
 */
package com.cydato.sleeptalk.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "billing_subscriptions")
data class AugmentedSkuDetails (

    val canPurchase: Boolean,

    @PrimaryKey
    val sku: String,

    val type: String?,

    val price: String?,

    val title: String?,

    val description: String?,

    val originalJson: String?
        )
