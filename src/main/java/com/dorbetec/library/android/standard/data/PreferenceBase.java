/*
 * Base for one private SharedPreferences file named after the package plus a suffix, with typed
 * getters and setters. Because ENCRYPT is true, string values pass through Crypto on write and
 * read, while booleans and numbers are stored as they are. Every write uses apply, so it returns
 * before the data reaches disk. Subclasses supply init.
 */
package com.dorbetec.library.android.standard.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorbetec.library.android.standard.util.Crypto;

public abstract class PreferenceBase {

    /**
     * Strings stored under one setting of this flag are returned unchanged, not decoded, when read
     * under the other.
     */
    private static final boolean ENCRYPT = true;

    private Context mContext;
    private SharedPreferences mPreferences;

    public abstract void init();

    protected PreferenceBase(Context context) {
        this(context, "");
    }

    /**
     * The file name is the package name with the suffix appended, so package com.example.app and
     * suffix _user give com.example.app_user.
     */
    protected PreferenceBase(Context context, String suffix) {
        mPreferences = context.getSharedPreferences(
                context.getApplicationInfo().packageName + suffix
                , Context.MODE_PRIVATE);
        mContext = context;
    }

    private String encrypt(String val) {
        if (ENCRYPT) {
            Crypto c = Crypto.getInstance(mContext);
            return c.encrypt(val);
        }
        return val;
    }

    private String decrypt(String val) {
        if (ENCRYPT) {
            Crypto c = Crypto.getInstance(mContext);
            return c.decrypt(val);
        }
        return val;
    }

    /**
     * Removes every key in this file and also calls clear on the Crypto instance for the same
     * context.
     */
    public void clear() {
        if (mPreferences != null) {
            mPreferences.edit().clear().apply();
            Crypto c = Crypto.getInstance(mContext);
            c.clear();
        }
    }

    public String get(String key, String defaultValue) {
        if (mPreferences != null) {
            // A null default lets a missing key return defaultValue as it is, without sending it
            // through decrypt.
            String val = mPreferences.getString(key, null);
            if (val != null) return decrypt(val);
        }
        return defaultValue;
    }

    public boolean get(String key, boolean defaultValue) {
        if (mPreferences != null) {
            return mPreferences.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Dispatches on the runtime type of defaultValue: Integer, Long and Float read the matching
     * stored type, while any other Number, or a null default, returns defaultValue without
     * reading.
     */
    public <T extends Number> T get(String key, T defaultValue) {
        if (mPreferences != null) {
            if (defaultValue instanceof Integer) {
                return (T) Integer.valueOf(mPreferences.getInt(key, ((Integer) defaultValue).intValue()));
            } else if (defaultValue instanceof Long) {
                return (T) Long.valueOf(mPreferences.getLong(key, ((Long) defaultValue).longValue()));
            } else if (defaultValue instanceof Float) {
                return (T) Float.valueOf(mPreferences.getFloat(key, ((Float) defaultValue).floatValue()));
            }
        }
        return defaultValue;
    }

    public void put(String key, String value) {
        if (mPreferences != null) {
            mPreferences
                    .edit()
                    .putString(key, encrypt(value))
                    .apply();
        }
    }

    public void put(String key, boolean value) {
        if (mPreferences != null) {
            mPreferences.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * Only Integer, Long and Float are written; for any other Number type, apply runs with no
     * changes.
     */
    public <T extends Number> void put(String key, T value) {
        if (mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            if (value instanceof Integer) {
                editor.putInt(key, ((Integer) value).intValue());
            } else if (value instanceof Long) {
                editor.putLong(key, ((Long) value).longValue());
            } else if (value instanceof Float) {
                editor.putFloat(key, ((Float) value).floatValue());
            }
            editor.apply();
        }
    }

    public void remove(String[] keys) {
        if (mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            // A null or empty key array applies nothing.
            if (keys != null && keys.length > 0) {
                for (String key : keys) {
                    editor.remove(key);
                }
                editor.apply();
            }
        }
    }

}
