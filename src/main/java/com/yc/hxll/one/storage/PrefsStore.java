/*
 * Reads and writes string settings in the app's private SharedPreferences file named "prefs".
 */
package com.yc.hxll.one.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string key/value store kept in the SharedPreferences file "prefs".
 */
public class PrefsStore {
    private final SharedPreferences prefs;

    private PrefsStore(Context context) {
        this.prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /** The store of the given context's application (Android keeps one SharedPreferences per file). */
    public static PrefsStore getInstance(Context context) {
        // Returns a new wrapper on each call; all of them work on the same preferences file.
        return new PrefsStore(context);
    }

    /** The stored value, or "" when the key is absent. */
    public String getString(String key) {
        // An absent key and a stored empty string both read as "".
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply updates the in-memory value at once and writes the file in the background.
        prefs.edit().putString(key, value).apply();
    }

    public void delete(String key) {
        prefs.edit().remove(key).apply();
    }
}
