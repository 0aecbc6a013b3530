package com.cydato.sleeptalk.utils;

import android.util.Log;

import androidx.annotation.Nullable;

/**
 * Static logging helpers over android.util.Log. A null message is logged as "null", since Log
 * refuses null messages.
 */
public class MyLog {

    /**
     * Holds only static helpers and cannot be instantiated.
     */
    private MyLog() {
    }

    public static void d(String tag, @Nullable String msg) {
        // The tag is passed through as given. Only the message is guarded against null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, @Nullable String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, @Nullable String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, @Nullable String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
