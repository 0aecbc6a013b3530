package com.cydato.sleeptalk.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Defaults describe a freshly created alarm; id 0 lets Room assign the key on insert.
 */
@Entity(tableName = "alarms")
data class AlarmEntity(

        @PrimaryKey(autoGenerate = true)
        var id: Int = 0,

        var name: String = "New Alarm",

        var active: Boolean = false,

        var hour: Int = 0,

        var minute: Int = 0,

        var repeat: Int = 0,

        var sound: Int = 0,

        var snooze: Int = 0,

        var volume:Int = 50,

        var increase: Boolean = true,

        var deactivate: Boolean = true,

        var reminder: Boolean = false
)
