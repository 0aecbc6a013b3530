/*
 * Entitlement row where purchasing is allowed only while entitled is false.
 */
package com.cydato.sleeptalk.data.local.entities

import androidx.room.Entity

@Entity(tableName = "entitlements")
data class FullApp(
        val entitled: Boolean
) : Entitlement() {
    override fun mayPurchase(): Boolean = !entitled
}
