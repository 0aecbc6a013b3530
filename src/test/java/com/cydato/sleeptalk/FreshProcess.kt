package com.cydato.sleeptalk

import androidx.lifecycle.ViewModelProvider
import com.cydato.sleeptalk.data.local.db.mDb
import com.cydato.sleeptalk.data.repositories.implementations.BillingRepository
import com.cydato.sleeptalk.data.repositories.implementations.HistoryRepository
import com.cydato.sleeptalk.settings.Settings

/**
 * Robolectric gives each test a new Application but keeps static fields: the singletons below
 * and the database handle would keep an earlier test's Application, values and purchases
 * (AndroidViewModelFactory's would hand that Application to every AndroidViewModel). Clearing
 * them makes each test start as a new process does.
 */
object FreshProcess {
    /**
     * Field names must match the declared static fields; a renamed field throws
     * NoSuchFieldException. Setting null on a null instance works only for static fields.
     */
    fun clear() = listOf(
        Settings::class.java to "mInstance",
        BillingRepository::class.java to "INSTANCE",
        HistoryRepository::class.java to "instance",
        ViewModelProvider.AndroidViewModelFactory::class.java to "sInstance",
    ).forEach { (c, f) -> c.getDeclaredField(f).apply { isAccessible = true }.set(null, null) }
        .also { mDb = null }
}
