/*
 * Persists top-list preferences (locale, sort order, time filter, per-item ratings and listened
 * flags, and account fields) in one private SharedPreferences file. Public getters and setters go
 * through a few private helpers that reopen the file by the same name on each call, so nothing is
 * cached between calls. Enum values are stored as lowercase names and parsed back after
 * upper-casing. Per-item values use a key built from a fixed prefix plus the caller's key. Read
 * and write exceptions are caught and logged, and reads then yield a default or null.
 */
package com.cydato.sleeptalk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydato.sleeptalk.backend.TopListApi;

import java.util.Locale;

/**
 * Static accessors over one private SharedPreferences file,
 * "com.cydato.sleeptalk.TopListSettings". Every getter and setter below reads or writes that
 * file.
 */
public class TopListSettings {

    /**
     * Joined with FILENAME to form the file name that every read and write in this class opens.
     */
    public static final String PREFERENCES = "com.cydato.sleeptalk";
    private static final String LOG_TAG = "TopListSettings";
    private static final String FILENAME = ".TopListSettings";
    private static final String KEY_LOCALE = "locale";
    private static final String KEY_ORDER = "order";
    private static final String KEY_TIME = "time";
    private static final String KEY_RATING = "rating";
    private static final String KEY_LISTENED_TO = "listened_to";
    private static final String KEY_USERNAME = "user";
    private static final String KEY_USER_LOCALE = "user_locale";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_EMAIL = "email";

    /**
     * Locale upper-cases the stored value as a country code, so "de" comes back as "DE"; an empty
     * or absent value gives null.
     */
    public static String getLocale(final Context context){
        String locale = getString( context, KEY_LOCALE, "" );
        if (locale.equals("")) return null;
        return (new Locale("", locale )).getCountry();
    }

    /**
     * Saves the user selected locale.
     */
    public static void setLocale(final Context context, final String locale){
        // Null is saved as an empty string, which getLocale maps back to null, so a cleared locale
        // and one never set read the same.
        if (locale==null) setString( context, KEY_LOCALE, "" );
        else setString( context, KEY_LOCALE, locale );
    }

    /**
     * Falls back to THUMBS when nothing is stored or the stored name matches no constant.
     */
    public static TopListApi.Order getSortOrder(final Context context){
        return getEnumString( context, KEY_ORDER, TopListApi.Order.THUMBS );
    }

    /**
     * Reads a lowercase enum name and upper-cases it before lookup, so "all" becomes
     * TimeFilter.ALL; an unknown name leaves defaultValue as the result.
     */
    private static <T extends Enum<T>> T getEnumString(final Context context, final String key, T defaultValue) {
        String s = getString( context, key, defaultValue.name().toLowerCase()).toUpperCase();
        T ret = defaultValue;
        try {
            // getDeclaringClass rather than getClass keeps the lookup on the enum type even when a
            // constant has its own class body.
            ret = Enum.valueOf( defaultValue.getDeclaringClass(), s );
        } catch ( IllegalArgumentException e ){
        }
        return ret;
    }

    public static void setSortOrder(final Context context, final TopListApi.Order order){
        // Stores the lowercase name, the form getEnumString expects when reading back.
        setString( context, KEY_ORDER, order.name().toLowerCase() );
    }

    public static TopListApi.TimeFilter getTime(final Context context){
        return getEnumString( context, KEY_TIME, TopListApi.TimeFilter.ALL );
    }

    public static void setTime(final Context context, final TopListApi.TimeFilter time){
        setString( context, KEY_TIME, time.name().toLowerCase() );
    }

    /**
     * Each item gets its own key, the "rating" prefix plus key, so key "42" reads "rating42"; a
     * missing item reads as 0.
     */
    public static int getRating(final Context context, final String key){
        SharedPreferences sharedPreferences = context.getSharedPreferences( PREFERENCES + FILENAME, Context.MODE_PRIVATE );
        int r = 0;
        try {
            // getInt throws if the key holds a non-int value; that exception is logged and 0 is
            // returned.
            r = sharedPreferences.getInt( KEY_RATING + key, 0 );
        }
        catch ( Exception e ){
            MyLog.e( LOG_TAG, e.toString() );
        }
        return r;
    }

    public static void setRating(final Context context, final String key, final int rating){
        setInt( context, KEY_RATING + key, rating );
    }

    /**
     * Same per-item scheme as ratings, with the "listened_to" prefix; missing or unreadable values
     * read as false.
     */
    public static boolean getListenedTo(final Context context, final String key){
        SharedPreferences sharedPreferences = context.getSharedPreferences( PREFERENCES + FILENAME, Context.MODE_PRIVATE );
        boolean listened = false;
        try {
            listened = sharedPreferences.getBoolean( KEY_LISTENED_TO + key, false );
        }
        catch ( Exception e ){
            MyLog.e( LOG_TAG, e.toString() );
        }
        return listened;
    }

    public static void setListenedTo(final Context context, final String key, final boolean listenedTo){
        setBoolean( context, KEY_LISTENED_TO + key, listenedTo );
    }

    public static String getUsername(final Context context){
        return getString( context, KEY_USERNAME, "" );
    }

    public static void setUsername(final Context context, String user){
        setString( context, KEY_USERNAME, user );
    }

    public static String getPassword(final Context context){
        return getString( context, KEY_PASSWORD, "" );
    }

    public static void setPassword(final Context context, String password){
        setString( context, KEY_PASSWORD, password );
    }

    public static String getUserLocale(final Context context){
        // When unset, defaults to the device's current default country, so the result follows
        // system settings until a value is saved.
        return getString( context, KEY_USER_LOCALE, Locale.getDefault().getCountry() );
    }

    public static void setUserLocale(final Context context, String locale){
        setString( context, KEY_USER_LOCALE, locale );
    }

    public static String getEmail(final Context context){
        return getString( context, KEY_EMAIL, "" );
    }

    public static void setEmail(final Context context, String email){
        setString( context, KEY_EMAIL, email );
    }

    private static void setBoolean(final Context context, final String key, final boolean value){
        try{
            // commit writes synchronously on the calling thread; any exception is printed and
            // swallowed, so callers get no sign of failure.
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES + FILENAME, Context.MODE_PRIVATE ).edit();
            editor.putBoolean(key, value );
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void setInt(final Context context, final String key, final int value){
        try{
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES + FILENAME, Context.MODE_PRIVATE ).edit();
            editor.putInt(key, value );
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void setString(final Context context, final String key, final String value){
        try{
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES + FILENAME, Context.MODE_PRIVATE ).edit();
            editor.putString(key, value );
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns defaultValue when the key is absent, but null if the read throws, for example when
     * the key holds a non-string value.
     */
    private static String getString(final Context context, final String key, String defaultValue){
        SharedPreferences sharedPreferences;
        sharedPreferences = context.getSharedPreferences( PREFERENCES + FILENAME, Context.MODE_PRIVATE );
        try {
            defaultValue = sharedPreferences.getString(key, defaultValue);
        }
        catch( Exception e ){
            e.printStackTrace();
            defaultValue = null;
        }
        return defaultValue;
    }
}
