package com.cydato.sleeptalk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydato.sleeptalk.util.Logger;

import j.x.d.k_2;

/**
 * Starts the RecorderService.
 */
public final class AlarmReceiver extends BroadcastReceiver {
    private final String tag;

    {
        final String simpleName = AlarmReceiver.class.getSimpleName();
        k_2.b(simpleName, "javaClass.simpleName");
        tag = simpleName;
    }

    /**
     * The Intent passed in is not read. Every broadcast delivered here starts the service the same
     * way.
     */
    @Override
    public void onReceive(Context context, Intent i) {
        k_2.c(context, "context");

        Logger.log(tag, "Alarm received()");
        Intent intent = new Intent(context, RecorderService.class);
        // The flag is sent as the string "true", not a boolean, so RecorderService has to read it
        // with getStringExtra.
        intent.putExtra("startRecording", "true");
        context.startService(intent);
    }
}
