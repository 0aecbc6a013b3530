/*
 * On any broadcast it receives, logs it and asks RecorderService to start, passing startRecording
 * as the string "true"; the incoming intent's action and extras are ignored.
 */
package com.cydato.sleeptalk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydato.sleeptalk.utils.MyLog;

/**
 * Starts the RecorderService.
 */
public final class AlarmReceiver extends BroadcastReceiver {
    private final String tag = AlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent i) {
        MyLog.d(tag, "Alarm received()");
        Intent intent = new Intent(context, RecorderService.class);
        intent.putExtra("startRecording", "true");
        context.startService(intent);
    }
}
