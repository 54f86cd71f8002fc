package com.example.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.multidex.MultiDex;

import com.pelmefen.learnhausa.R;

/**
 * Application subclass that also serves as the app's settings store. Each getter and setter
 * reopens the prefName file and reads or writes one key, and every setter uses apply().
 */
public class MyApplication extends Application {
    public SharedPreferences LastPositionHolder;
    /**
     * Every setting lives in this one preferences file. Changing the name makes all saved values
     * read as their defaults.
     */
    public String prefName = "bible_dic";

    public MyApplication() {
        // The platform constructs the Application before any activity runs, so getAppInstance
        // returns this object from then on.
        instance = this;
    }

    public static MyApplication getAppInstance() {
        return instance;
    }

    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before any class from a secondary dex file is loaded.
        // onCreate runs later, which is too late for classes loaded before it.
        MultiDex.install(this);
    }

    public void saveFont(int quote_font_size) {
        LastPositionHolder = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = LastPositionHolder.edit();
        editor.putInt("quote_font_size", quote_font_size);
        editor.apply();
    }

    public int getFont() {
        int savedlanguage = 0;
        LastPositionHolder = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (LastPositionHolder != null) {
            // Returns 18 until a font size is saved.
            savedlanguage = LastPositionHolder.getInt("quote_font_size", 18);
        }
        return savedlanguage;
    }

    public void saveNight(boolean night) {
        LastPositionHolder = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = LastPositionHolder.edit();
        editor.putBoolean("night", night);
        editor.apply();
    }

    public boolean getNight() {
        boolean savedlanguage = false;
        LastPositionHolder = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (LastPositionHolder != null) {
            savedlanguage = LastPositionHolder.getBoolean("night", false);
        }
        return savedlanguage;
    }

    public void saveKeep(boolean keep) {
        LastPositionHolder = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = LastPositionHolder.edit();
        editor.putBoolean("keepmode", keep);
        editor.apply();
    }

    public boolean getKeep() {
        boolean savedlanguage = false;
        LastPositionHolder = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (LastPositionHolder != null) {
            savedlanguage = LastPositionHolder.getBoolean("keepmode", false);
        }
        return savedlanguage;
    }


    /**
     * Returns 0 when no backup time has been stored.
     */
    public long getLastBackupDate() {
        long savedlanguage = 0;
        LastPositionHolder = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (LastPositionHolder != null) {
            savedlanguage = LastPositionHolder.getLong("lastbackupdate", 0);
        }
        return savedlanguage;
    }

    /**
     * The date is unboxed for putLong, so a null argument throws NullPointerException.
     */
    public void setLastBackupDate(Long date) {
        LastPositionHolder = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = LastPositionHolder.edit();
        editor.putLong("lastbackupdate", date);
        editor.apply();
    }



    public void setVersionCode(int versionCode) {
        LastPositionHolder = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = LastPositionHolder.edit();
        editor.putInt("versioncode", versionCode);
        editor.apply();
    }

    public int getVersionCode() {
        int savedlanguage = 0;
        LastPositionHolder = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (LastPositionHolder != null) {
            // Returns -1 when no version code has been saved.
            savedlanguage = LastPositionHolder.getInt("versioncode", -1);
        }
        return savedlanguage;
    }

    public boolean isbackUp() {
        boolean savedlanguage = false;
        LastPositionHolder = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (LastPositionHolder != null) {
            savedlanguage = LastPositionHolder.getBoolean("isbackup", false);
        }
        return savedlanguage;
    }

    public void setIsbackUp(boolean isbackup) {
        LastPositionHolder = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = LastPositionHolder.edit();
        editor.putBoolean("isbackup", isbackup);
        editor.apply();
    }


    public boolean isFirstRun() {
        // Defaults to true, so a fresh install or cleared data counts as a first run until
        // setFirstRun(false) is written.
        boolean savedlanguage = true;
        LastPositionHolder = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (LastPositionHolder != null) {
            savedlanguage = LastPositionHolder.getBoolean("isfirst", true);
        }
        return savedlanguage;
    }

    /**
     * Writes key "isfirst", the key isFirstRun reads. apply() makes the value visible to later
     * reads in this process at once, while the disk write finishes in the background.
     */
    public void setFirstRun(boolean isbackup) {
        LastPositionHolder = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = LastPositionHolder.edit();
        editor.putBoolean("isfirst", isbackup);
        editor.apply();
    }


    public void setWodId(int id) {
        LastPositionHolder = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = LastPositionHolder.edit();
        editor.putInt("wod_id", id);
        editor.apply();
    }

    public int getWodId() {
        LastPositionHolder = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return LastPositionHolder.getInt("wod_id", 0);
    }


    public void saveIsReminder(boolean isquote) {
        LastPositionHolder = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = LastPositionHolder.edit();
        editor.putBoolean("IsReminder", isquote);
        editor.apply();
    }

    /**
     * The key "IsReminder" is case-sensitive and must match the one saveIsReminder writes.
     */
    public boolean getReminder() {
        LastPositionHolder = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return LastPositionHolder.getBoolean("IsReminder", false);
    }

    public void saveHour(int mHour) {
        LastPositionHolder = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = LastPositionHolder.edit();
        editor.putInt("mHour", mHour);
        editor.apply();
    }

    public int getHour() {
        // With no saved hour, the wod_hour resource is the default. It is read on every call, so
        // it applies until an hour is saved.
        int savedlanguage = getResources().getInteger(R.integer.wod_hour);
        LastPositionHolder = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return LastPositionHolder.getInt("mHour", savedlanguage);
    }

    public void saveMinute(int mMinute) {
        LastPositionHolder = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = LastPositionHolder.edit();
        editor.putInt("mMinute", mMinute);
        editor.apply();
    }

    public int getMinute() {
        // Same rule as getHour, with the wod_minute resource as the default.
        int savedlanguage = getResources().getInteger(R.integer.wod_minute);
        LastPositionHolder = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return LastPositionHolder.getInt("mMinute", savedlanguage);
    }

    public void setIsPurchased(boolean isPurchased) {
        LastPositionHolder = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = LastPositionHolder.edit();
        editor.putBoolean("isPurchased", isPurchased);
        editor.apply();
    }

    /**
     * Defaults to false. CategoryActivity gates paid screens on this flag and writes it from
     * billing results.
     */
    public boolean isPurchased() {
        LastPositionHolder = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return LastPositionHolder.getBoolean("isPurchased", false);
    }


}
