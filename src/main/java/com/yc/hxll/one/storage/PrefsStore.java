package com.yc.hxll.one.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string key/value store kept in the SharedPreferences file "prefs".
 */
public class PrefsStore {
    private static PrefsStore instance;

    private final Context appContext;
    private final SharedPreferences prefs;

    private PrefsStore(Context appContext) {
        this.appContext = appContext;
        this.prefs = appContext.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /** The store of the given context's application. */
    public static synchronized PrefsStore getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) {
            instance = new PrefsStore(app);
        }
        return instance;
    }

    /** The stored value, or "" when the key is absent. */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void delete(String key) {
        prefs.edit().remove(key).apply();
    }
}
