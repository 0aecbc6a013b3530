/*
 * Single shared alarm repository: getInstance returns one instance per process. The database opens
 * either on the first read of alarmsLiveData or through startDataSourceConnections, and update
 * writes an alarm on an IO coroutine.
 */
package com.cydato.sleeptalk.data.repositories.implementations

import android.app.Application

import androidx.lifecycle.LiveData

import com.cydato.sleeptalk.data.local.db.AlarmsDB
import com.cydato.sleeptalk.data.local.entities.AlarmEntity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlarmRepository(private val application: Application) {
    private lateinit var alarmsDb: AlarmsDB

    /**
     * Lazy, so the DAO query runs once and every observer gets the same LiveData; it opens the
     * database itself if it isn't open yet.
     */
    val alarmsLiveData: LiveData<List<AlarmEntity>> by lazy {
        if (!::alarmsDb.isInitialized) {
            alarmsDb = AlarmsDB.getInstance(application)
        }
        alarmsDb.alarmDAO().getAlarms()
    }

    fun startDataSourceConnections() {
        alarmsDb = AlarmsDB.getInstance(application)
    }

    private suspend fun updateInternal(alarmEntity: AlarmEntity) = withContext(Dispatchers.IO) {
        alarmsDb.alarmDAO().updateAlarm(alarmEntity)
    }

    /**
     * Needs alarmsDb to be set first, through startDataSourceConnections or a read of
     * alarmsLiveData, or the lateinit access throws; each call starts a new scope and returns its
     * Job.
     */
    fun update(alarmEntity: AlarmEntity) = CoroutineScope(Job() + Dispatchers.IO).launch {
        updateInternal(alarmEntity)
    }

    companion object {
        @Volatile
        private var INSTANCE: AlarmRepository? = null
        private const val LOG_TAG = "AlarmRepository"

        fun getInstance(application: Application): AlarmRepository {
            if (INSTANCE == null) {
                synchronized(this) {
                    if (INSTANCE == null) {
                        INSTANCE = AlarmRepository(application)
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
