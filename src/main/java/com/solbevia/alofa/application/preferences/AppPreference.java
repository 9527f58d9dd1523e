/*
 * Wraps one private SharedPreferences file named ALOFA as a lazily created singleton, with every
 * entry keyed by PreferenceType. Each typed save overload opens its own editor and applies it,
 * reads return the stored value or the caller's default, and remove deletes one key. Every mutator
 * returns this, so calls can be chained, for example save(API_TOKEN,
 * token).save(IS_USER_LOGGED_IN, true). saveObject picks an overload from the value's runtime type
 * and silently stores nothing for any other type, including null.
 */
package com.solbevia.alofa.application.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.solbevia.alofa.constants.ApplicationConstants;

public class AppPreference {

    private static AppPreference instance;

    private SharedPreferences pref;

    /**
     * Not synchronized, and the Context is used only on the first call, so later callers get the
     * file opened with that first Context.
     */
    public static AppPreference getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreference(context);
        }
        return instance;
    }

    private AppPreference(Context context) {
        this.pref = context.getSharedPreferences(ApplicationConstants.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPref() {
        return pref;
    }

    public synchronized  AppPreference saveObject(PreferenceType type, Object obj){
        // The Long cast unboxes to reach save(long). A Float unboxes to save(float) and an Integer
        // to save(int), because overload resolution prefers the exact primitive match.
        if(obj instanceof Long){
            this.save(type,(long)obj);
        } else if (obj instanceof String){
            this.save(type,(String)obj);
        } else if(obj instanceof Float){
            this.save(type,(Float)obj);
        }else if(obj instanceof Integer){
            this.save(type,(Integer)obj);
        }else if(obj instanceof Boolean){
            this.save(type,(Boolean)obj);
        }
        return this;
    }

    public synchronized AppPreference save(PreferenceType type, String val) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(type.getKey(), val);
        // apply updates the in-memory map at once and writes to disk in the background, so a read
        // right after a save already sees the new value.
        editor.apply();
        return this;
    }

    public synchronized AppPreference save(PreferenceType type, Boolean val) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(type.getKey(), val);
        editor.apply();
        return this;
    }

    public synchronized AppPreference save(PreferenceType type, float val) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(type.getKey(), val);
        editor.apply();
        return this;
    }

    public synchronized AppPreference save(PreferenceType type, int val) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(type.getKey(), val);
        editor.apply();
        return this;
    }

    public synchronized AppPreference save(PreferenceType type, long val) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(type.getKey(), val);
        editor.apply();
        return this;
    }

    /**
     * Getters box the primitive that SharedPreferences returns, so only getStr can return null,
     * and only when the key is missing and defValue is null.
     */
    public String getStr(PreferenceType type, String defValue) {
        return this.pref.getString(type.getKey(), defValue);
    }

    public Boolean getBool(PreferenceType type, boolean defValue) {
        return this.pref.getBoolean(type.getKey(), defValue);
    }

    public Float getFloat(PreferenceType type, float defValue) {
        return this.pref.getFloat(type.getKey(), defValue);
    }

    public Integer getInt(PreferenceType type, int defValue) {
        return this.pref.getInt(type.getKey(), defValue);
    }

    public Long getLong(PreferenceType type, long defValue) {
        return this.pref.getLong(type.getKey(), defValue);
    }

    public AppPreference remove(PreferenceType type) {
        SharedPreferences.Editor editor = this.pref.edit();
        editor.remove(type.getKey());
        editor.apply();
        return this;
    }
}
