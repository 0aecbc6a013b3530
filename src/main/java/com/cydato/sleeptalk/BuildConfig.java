package com.cydato.sleeptalk;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.cydato.sleeptalk";
    public static final String BASE_URL = "https://api.audio-clips.example/v2/";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 328;
    public static final String VERSION_NAME = "3.2.3";
}
