/*
 * Stores and reads string values by key in a private SharedPreferences file named "cache".
 */
package com.brirerel.xigua.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string cache kept across launches in a SharedPreferences file.
 */
public class CacheUtil {
    private final SharedPreferences mPreferences;

    private CacheUtil(Context context) {
        // The application context is used so the preferences object does not hold on to an
        // activity.
        mPreferences = context.getApplicationContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    public static CacheUtil getInstance(Context context) {
        // A new wrapper is made on each call, but every one reads and writes the same "cache"
        // file.
        return new CacheUtil(context);
    }

    public void put(String key, String value) {
        // apply() writes to disk in the background, while the value is readable at once.
        mPreferences.edit().putString(key, value).apply();
    }

    public String getAsString(String key) {
        // Null when the key was never stored.
        return mPreferences.getString(key, null);
    }
}
