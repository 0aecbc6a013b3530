package com.cydato.sleeptalk.db;

import androidx.room.RoomDatabase;

/**
 * Room database for alarms
 */
public abstract class AlarmsDB extends RoomDatabase {
}
