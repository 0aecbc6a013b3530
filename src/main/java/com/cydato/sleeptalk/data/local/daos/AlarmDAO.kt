/*
 * Room access to alarm_table: observes one alarm by id, or every alarm in ascending id order, as
 * LiveData, and updates an existing alarm row.
 */
package com.cydato.sleeptalk.data.local.daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Update
import com.cydato.sleeptalk.data.local.entities.AlarmEntity

@Dao
interface AlarmDAO {

    @Query("SELECT * from alarm_table WHERE id = :id")
    fun getAlarm(id: Int): LiveData<AlarmEntity>

    @Query("SELECT * from alarm_table ORDER BY id ASC")
    fun getAlarms(): LiveData<List<AlarmEntity>>

    @Update()
    fun updateAlarm(alarm: AlarmEntity)
}
