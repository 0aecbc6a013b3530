package com.cydato.sleeptalk.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Represents the current user entitlement to the in app.
 * Specific entitlements must inherit from this
 */
@Entity(tableName = "entitlements")
abstract class Entitlement {
    /**
     * Fixed id 1 keeps at most one row per entitlement type in the table.
     */
    @PrimaryKey
    var id: Int = 1
    abstract fun mayPurchase() : Boolean
}
