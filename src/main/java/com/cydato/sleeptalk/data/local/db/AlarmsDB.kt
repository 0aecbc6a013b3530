/*
 * Provides one shared Room database holding alarm rows and hands out its DAO. getInstance builds
 * it lazily with double-checked locking on the companion, using the application context, and later
 * calls return the same instance. On a schema version change Room drops and recreates the tables
 * instead of migrating, so stored alarms are lost.
 */
package com.cydato.sleeptalk.data.local.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.cydato.sleeptalk.data.local.daos.AlarmDAO
import com.cydato.sleeptalk.data.local.entities.AlarmEntity

@Database(entities = [
    AlarmEntity::class
], version = 9)
abstract class AlarmsDB : RoomDatabase() {
    abstract fun alarmDAO(): AlarmDAO

    companion object {
        @Volatile
        private var INSTANCE: AlarmsDB? = null
        private var DATABASE_NAME = "alarm_db"

        fun getInstance(context: Context): AlarmsDB {
            if (INSTANCE == null) {
                synchronized(this) {
                    if (INSTANCE == null) {
                        INSTANCE = buildDatabase(context.applicationContext)
                    }
                }
            }
            return INSTANCE as AlarmsDB
        }

        private fun buildDatabase(appContext: Context): AlarmsDB {
            return Room.databaseBuilder(appContext, AlarmsDB::class.java, DATABASE_NAME).
                fallbackToDestructiveMigration()
                    .build()
        }
    }

}
