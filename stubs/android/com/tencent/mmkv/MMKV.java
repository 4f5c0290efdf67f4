package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.util.HashSet;
import java.util.Set;

/**
 * Stands in for Tencent MMKV (com.tencent:mmkv), whose native library doesn't load on the JVM. Only the members the
 * app calls; values are stored through Android's SharedPreferences, so they survive a restart like MMKV's do.
 */
public class MMKV {
    private static Context context;
    private static MMKV defaultInstance;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static synchronized String initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        defaultInstance = null;
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    /** Like MMKV, fails before {@link #initialize(Context)}. */
    public static synchronized MMKV defaultMMKV() {
        if (context == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        if (defaultInstance == null) {
            defaultInstance = new MMKV(context.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
        }
        return defaultInstance;
    }

    public boolean encode(String key, String value) {
        return commit(prefs.edit().putString(key, value));
    }

    public boolean encode(String key, int value) {
        return commit(prefs.edit().putInt(key, value));
    }

    public boolean encode(String key, boolean value) {
        return commit(prefs.edit().putBoolean(key, value));
    }

    public boolean encode(String key, float value) {
        return commit(prefs.edit().putFloat(key, value));
    }

    public boolean encode(String key, long value) {
        return commit(prefs.edit().putLong(key, value));
    }

    public boolean encode(String key, double value) {
        return commit(prefs.edit().putLong(key, Double.doubleToRawLongBits(value)));
    }

    public boolean encode(String key, byte[] value) {
        return commit(prefs.edit().putString(key, value == null ? null : Base64.encodeToString(value, Base64.NO_WRAP)));
    }

    public boolean encode(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return encode(key, parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    /**
     * One write at a time, as MMKV's are: SharedPreferences then commits each on the calling thread instead of
     * handing it to its background queue, which Robolectric empties between tests while a commit may wait on it.
     */
    private static synchronized boolean commit(SharedPreferences.Editor editor) {
        return editor.commit();
    }

    public String decodeString(String key, String defaultValue) {
        try {
            return prefs.getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        try {
            Set<String> value = prefs.getStringSet(key, null);
            return value == null ? defaultValue : new HashSet<>(value);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public int decodeInt(String key, int defaultValue) {
        try {
            return prefs.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public long decodeLong(String key, long defaultValue) {
        try {
            return prefs.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        try {
            return prefs.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public void removeValueForKey(String key) {
        commit(prefs.edit().remove(key));
    }

    public void clearAll() {
        commit(prefs.edit().clear());
    }
}
