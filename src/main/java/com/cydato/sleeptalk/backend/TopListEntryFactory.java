/*
 * Turns a JSON array of top-list records into TopListEntry objects. The public parse builds a
 * JSONArray from the text and hands it to the private overload. That overload reads nine fields
 * per object, builds a region-only Locale from the country code and parses the date as UTC. A
 * malformed array or any missing or mistyped field makes the whole call return null rather than a
 * partial list; only a bad date is tolerated.
 */
package com.cydato.sleeptalk.backend;

import com.cydato.sleeptalk.utils.MyLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopListEntryFactory {
    private static final String JSON_CLIP_NAME = "clipName";
    private static final String JSON_CLIP_PATH = "clipPath";
    private static final String JSON_COUNTRY_CODE = "countryCode";
    private static final String JSON_DATE = "date";
    private static final String JSON_KEY = "key";
    private static final String JSON_LENGTH = "length";
    private static final String JSON_RATING = "rating";
    private static final String JSON_USERNAME = "username";
    private static final String JSON_VOTES = "thumbs";
    private String LOG_TAG = getClass().getSimpleName();

    /**
     * Returns null when the text is not a JSON array; an empty array "[]" yields an empty list.
     */
    public List<TopListEntry> parse(String jsonData) {
        MyLog.d(this.LOG_TAG, "parse()");
        try {
            return parse(new JSONArray(jsonData));
        } catch (Exception e) {
            MyLog.e(this.LOG_TAG, "Could not load json file.");
            e.printStackTrace();
            return null;
        }
    }

    private List<TopListEntry> parse(JSONArray data) {
        List<TopListEntry> entries = new ArrayList<>();
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject entry = data.getJSONObject(i);
                String clipPath = entry.getString(JSON_CLIP_PATH);
                String username = entry.getString(JSON_USERNAME);
                int votes = entry.getInt(JSON_VOTES);
                int length = entry.getInt(JSON_LENGTH);
                String countryCode = entry.getString(JSON_COUNTRY_CODE);
                double rating = entry.getDouble(JSON_RATING);
                String dateString = entry.getString(JSON_DATE);
                String clipName = entry.getString(JSON_CLIP_NAME);
                String key = entry.getString(JSON_KEY);
                // An empty language with the country code gives a Locale that names only a region;
                // for example "SE" gives a Locale whose getCountry() is "SE".
                Locale locale = new Locale("", countryCode);
                // Falls back to the current time when the date can't be parsed
                Date date = new Date();
                // Expects text like "Mon Jan 05 14:30:00 UTC 2015", read as UTC; the UK locale fixes
                // English day and month names whatever the device language.
                DateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'UTC' yyyy", Locale.UK);
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // A bad date is logged and swallowed, leaving the default in place, so it never
                // drops the entry or the list.
                try {
                    date = dateFormat.parse(dateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (date == null) {
                    date = new Date();
                }
                // Entries keep the array's order, and duplicate records are kept as they are.
                TopListEntry topListEntry = new TopListEntry(clipPath, username, votes, length, locale, rating, date, clipName, key);
                entries.add(topListEntry);
            }
            return entries;
        } catch (Exception e) {
            MyLog.e(this.LOG_TAG, "Error parsing json file.");
            MyLog.e(this.LOG_TAG, e.toString());
            e.printStackTrace();
            return null;
        }
    }
}
