package com.cydato.sleeptalk;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.cydato.sleeptalk";
    /** The clips server's API root; the system property "sleeptalk.baseUrl" points it elsewhere. */
    public static final String BASE_URL = System.getProperty("sleeptalk.baseUrl", "https://api.audio-clips.example/v2/");
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 328;
    public static final String VERSION_NAME = "3.2.3";
}
