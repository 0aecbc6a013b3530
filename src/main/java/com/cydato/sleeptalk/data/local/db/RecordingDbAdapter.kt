package com.cydato.sleeptalk.data.local.db

import android.database.sqlite.SQLiteDatabase

const val FILTER_TIME_VALUE = "2700"
/**
 * Shared handle guarded by dbLock; callers are expected to synchronize on dbLock before touching
 * it.
 */
var mDb: SQLiteDatabase? = null
val dbLock = Object()
