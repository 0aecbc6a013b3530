/*
 * Room access to the entitlements table, which holds a FULL_APP row and a SUBSCRIPTION_STATUS row
 * told apart by their id column. Each kind has an observable LiveData read, a plain list read, and
 * insert, update and delete. The vararg helpers at the end send mixed Entitlement values to the
 * matching typed method.
 */
package com.cydato.sleeptalk.data.local.daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.cydato.sleeptalk.data.local.entities.Entitlement
import com.cydato.sleeptalk.data.local.entities.FullApp
import com.cydato.sleeptalk.data.local.entities.SubscriptionStatus

@Dao
interface EntitlementsDao {

    @Query("SELECT * FROM entitlements WHERE id is \"FULL_APP\" ORDER BY id ASC")
    fun getFullApp(): LiveData<FullApp?>

    /**
     * Returns a plain list instead of LiveData, so the query runs on the calling thread.
     */
    @Query("SELECT * FROM entitlements WHERE id is \"FULL_APP\" ORDER BY id ASC")
    fun getFullAppList(): List<FullApp?>

    /**
     * IGNORE leaves an existing row with the same key untouched, so a stored entitlement can only
     * be changed through update.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(premium: FullApp)

    @Update
    fun update(premium: FullApp)

    @Delete
    fun delete(premium: FullApp)


    @Query("SELECT * FROM entitlements WHERE id is \"SUBSCRIPTION_STATUS\" ORDER BY gold_status ASC")
    fun getSubscriptionStatus(): LiveData<SubscriptionStatus?>

    @Query("SELECT * FROM entitlements WHERE id is \"SUBSCRIPTION_STATUS\" ORDER BY gold_status ASC")
    fun getSubscriptionList(): List<SubscriptionStatus?>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(goldStatus: SubscriptionStatus)

    @Update
    fun update(goldStatus: SubscriptionStatus)

    @Delete
    fun delete(goldStatus: SubscriptionStatus)


    /**
     * Values that are neither FullApp nor SubscriptionStatus match no branch and are skipped
     * without error.
     */
    fun insert(vararg entitlements: Entitlement) {
        entitlements.forEach { entitlement ->
            when (entitlement) {
                is FullApp -> insert(entitlement)
                is SubscriptionStatus -> insert(entitlement)
            }
        }
    }
    fun update(vararg entitlements: Entitlement) {
        entitlements.forEach { entitlement ->
            when (entitlement) {
                is FullApp -> update(entitlement)
                is SubscriptionStatus -> update(entitlement)
            }
        }
    }

}
