/*
 * Contract for typed key-value preference storage, with getters for strings, string arrays,
 * booleans, ints and longs (the boolean and numeric getters take a default), matching setters, key
 * removal and clearing.
 */
package com.dorbetec.library.android.standard.interfaces;

public interface PreferenceHelper {
    String getString(final String key);

    String[] getStrings(final String key);

    Boolean getBoolean(final String key, final boolean def);

    Integer getInt(final String key, final int def);

    Long getLong(final String key, final long def);

    void putBoolean(final String key, final boolean value);

    void putLong(final String key, final long value);

    void putInt(final String key, final int value);

    void putStrings(final String key, final String[] value);

    void putString(final String key, final String value);

    void remove(final String[] keys);

    void clears();
}
