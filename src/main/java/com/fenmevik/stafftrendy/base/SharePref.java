/*
 * Stores and reads single typed values in the application's default shared preferences. Each call
 * takes a Context and re-fetches the preferences from it. Each call then either writes one key and
 * commits it, or reads one key with a type default.
 */
package com.fenmevik.stafftrendy.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharePref {
    SharedPreferences sPref;
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares one instance.
     */
    private static  SharePref ourInstance = new SharePref();

    public static SharePref getInstance() {
        return ourInstance;
    }

    /*
        Save
     */
    public void putValue(Context context, String key, String value) {
        // The field is overwritten on every call, so it only holds the preferences of the last
        // Context passed in.
        sPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(key, value);
        // commit writes synchronously on the calling thread before returning, so a following get
        // sees the value.
        ed.commit();
    }

    public void putValue(Context context, String key, Integer value) {
        sPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sPref.edit();
        // A null Integer (and likewise Long or Boolean below) throws NullPointerException when
        // unboxed for the editor.
        ed.putInt(key, value);
        ed.commit();
    }

    public void putValue(Context context, String key, Long value) {
        sPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putLong(key, value);
        ed.commit();
    }

    public void putValue(Context context, String key, Boolean value) {
        sPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(key, value);
        ed.commit();
    }

    /*
        Get
     */
    public String getString(Context context, String key) {
        sPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Absent keys yield the given default instead of null: 0 for int and long, false for
        // boolean.
        return sPref.getString(key, "");
    }

    public int getInt(Context context, String key) {
        sPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sPref.getInt(key, 0);
    }

    public Long getLong(Context context, String key) {
        sPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sPref.getLong(key, 0);
    }

    public Boolean getBoolean(Context context, String key) {
        sPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sPref.getBoolean(key, false);
    }
}
