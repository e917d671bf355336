package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Tencent MMKV (its native library does not load on the JVM): the same key-value
 * calls over Android SharedPreferences, the members the app calls only.
 */
public final class MMKV {
    private static Context appContext;
    private static MMKV defaultInstance;
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext();
        defaultInstance = null;
        return context.getFilesDir() + "/mmkv";
    }

    public static synchronized MMKV defaultMMKV() {
        if (defaultInstance == null) {
            if (appContext == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            defaultInstance = new MMKV(appContext.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
        }
        return defaultInstance;
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public int decodeInt(String key, int defValue) {
        return getInt(key, defValue);
    }

    public String decodeString(String key) {
        return getString(key, null);
    }

    /**
     * Commits the whole shared editor, so any values staged earlier by putInt or putLong are
     * written along with this one.
     */
    public boolean encode(String key, int value) {
        return putInt(key, value).commit();
    }

    public boolean encode(String key, String value) {
        return edit().putString(key, value).commit();
    }

    /**
     * Only stages the value in the shared editor, so getInt sees it only after commit() or an
     * encode call, unlike MMKV, whose putInt writes at once.
     */
    public MMKV putInt(String key, int value) {
        edit().putInt(key, value);
        return this;
    }

    public MMKV putLong(String key, long value) {
        edit().putLong(key, value);
        return this;
    }

    public synchronized boolean commit() {
        boolean ok = edit().commit();
        editor = null;
        return ok;
    }

    /** Writes are synchronous here, so there is nothing left to flush. */
    public void sync() {
    }

    private synchronized SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }
}
