/*
 * Wraps the private SharedPreferences file "local_storage" as string storage kept across restarts;
 * each getInstance makes a new wrapper over the same file.
 */
package com.example.littleGame.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Key and value storage kept across restarts. */
public class LocalStorageHelp {
    private final SharedPreferences preferences;

    private LocalStorageHelp(Context context) {
        preferences = context.getSharedPreferences("local_storage", Context.MODE_PRIVATE);
    }

    public static LocalStorageHelp getInstance(Context context) {
        return new LocalStorageHelp(context.getApplicationContext());
    }

    public void setItem(String key, String value) {
        // apply writes to disk later, but getItem sees the new value at once.
        preferences.edit().putString(key, value).apply();
    }

    /** The stored value, or an empty string when none is stored. */
    public String getItem(String key) {
        return preferences.getString(key, "");
    }
}
