/*
 * Publishes the one process-wide instance of this Application through a static field and keeps the
 * app's settings in one private SharedPreferences file named by prefName. Each setter opens that
 * file, writes one key through an editor and applies it. Each getter opens the same file and reads
 * its key with its own default. Settings written on one screen are therefore read back on another
 * with no other shared state. Activities reach these methods through getAppInstance, which has a
 * value only once the framework has constructed this class.
 */
package com.example.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.multidex.MultiDex;

import com.pelmefen.learnhausa.R;

public class MyApplication extends Application {
    /**
     * Reassigned to the same named file on every getter and setter call; nothing reads it between
     * calls, so it holds no state of its own.
     */
    public SharedPreferences preferences;
    /**
     * All keys below live in this one file, so changing the name makes every setting read back as
     * its default.
     */
    public String prefName = "bible_dic";

    /**
     * The framework constructs the Application once per process before any activity runs, so
     * setting instance here lets activities call getAppInstance without a Context.
     */
    public MyApplication() {
        instance = this;
    }

    public static MyApplication getAppInstance() {
        return instance;
    }

    /**
     * Null until the constructor has run, and set only there.
     */
    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed as soon as the base context is attached, which is before onCreate
        // runs.
        MultiDex.install(this);
    }

    public void saveFont(int fontSize) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("quote_font_size", fontSize);
        editor.apply();
    }

    /**
     * Returns 18 when no size has been saved.
     */
    public int getFont() {
        int saved = 0;
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (preferences != null) {
            saved = preferences.getInt("quote_font_size", 18);
        }
        return saved;
    }

    public void saveNight(boolean night) {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("night", night);
        editor.apply();
    }

    public boolean getNight() {
        boolean saved = false;
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (preferences != null) {
            saved = preferences.getBoolean("night", false);
        }
        return saved;
    }

    public void saveKeep(boolean keep) {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("keepmode", keep);
        editor.apply();
    }

    public boolean getKeep() {
        boolean saved = false;
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (preferences != null) {
            saved = preferences.getBoolean("keepmode", false);
        }
        return saved;
    }


    /**
     * Milliseconds as stored by setLastBackupDate; 0 means no backup time has been recorded.
     */
    public long getLastBackupDate() {
        long saved = 0;
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (preferences != null) {
            saved = preferences.getLong("lastbackupdate", 0);
        }
        return saved;
    }

    /**
     * putLong takes a primitive, so the Long is unboxed and the caller must pass a non-null value.
     */
    public void setLastBackupDate(Long date) {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("lastbackupdate", date);
        editor.apply();
    }



    public void setVersionCode(int versionCode) {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("versioncode", versionCode);
        editor.apply();
    }

    /**
     * Returns -1 when no version code has been stored; BackupActivity stores the package version
     * code after each export.
     */
    public int getVersionCode() {
        int saved = 0;
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (preferences != null) {
            saved = preferences.getInt("versioncode", -1);
        }
        return saved;
    }

    public boolean isbackUp() {
        boolean saved = false;
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (preferences != null) {
            saved = preferences.getBoolean("isbackup", false);
        }
        return saved;
    }

    public void setIsbackUp(boolean isbackup) {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isbackup", isbackup);
        editor.apply();
    }


    /**
     * Defaults to true, so a fresh install or cleared data counts as a first run until
     * setFirstRun(false) is called, as CategoryActivity does before it schedules its daily alarm.
     */
    public boolean isFirstRun() {
        boolean saved = true;
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (preferences != null) {
            saved = preferences.getBoolean("isfirst", true);
        }
        return saved;
    }

    public void setFirstRun(boolean isFirst) {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isfirst", isFirst);
        editor.apply();
    }


    public void setWodId(int id) {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("wod_id", id);
        editor.apply();
    }

    public int getWodId() {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return preferences.getInt("wod_id", 0);
    }


    public void saveIsReminder(boolean isReminder) {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IsReminder", isReminder);
        editor.apply();
    }

    public boolean getReminder() {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsReminder", false);
    }

    public void saveHour(int mHour) {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("mHour", mHour);
        editor.apply();
    }

    /**
     * The default comes from an integer resource, so the resource decides the hour until saveHour
     * stores one, after which the stored value wins.
     */
    public int getHour() {
        int defaultHour = getResources().getInteger(R.integer.wod_hour);
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return preferences.getInt("mHour", defaultHour);
    }

    public void saveMinute(int mMinute) {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("mMinute", mMinute);
        editor.apply();
    }

    public int getMinute() {
        int defaultMinute = getResources().getInteger(R.integer.wod_minute);
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return preferences.getInt("mMinute", defaultMinute);
    }

    public void setIsPurchased(boolean isPurchased) {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isPurchased", isPurchased);
        editor.apply();
    }

    /**
     * CategoryActivity writes this from its billing callback and reads it to decide whether paid
     * screens open.
     */
    public boolean isPurchased() {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return preferences.getBoolean("isPurchased", false);
    }


}
