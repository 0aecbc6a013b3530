/*
 * Room access to PurchaseTable, which caches billing purchases. The vararg insert wraps each
 * Purchase in a CachedPurchase before storing it. Reads return rows in ascending purchaseTime
 * order, and rows can be deleted one by one or all at once.
 */
package com.cydato.sleeptalk.data.local.daos

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.android.billingclient.api.Purchase
import com.cydato.sleeptalk.data.local.entities.CachedPurchase

@Dao
interface PurchaseDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(purchase: CachedPurchase)

    @Delete
    fun delete(purchase: Purchase)

    @Query("SELECT * FROM PurchaseTable ORDER BY purchaseTime ASC")
    fun getPurchases(): List<CachedPurchase?>

    @Query("DELETE FROM PurchaseTable")
    fun deleteAll()


    fun insert(vararg purchases: Purchase) {
        purchases.forEach { purchase ->
            insert(CachedPurchase(purchase))
        }
    }

    @Delete
    fun delete(vararg purchases: CachedPurchase)
}
