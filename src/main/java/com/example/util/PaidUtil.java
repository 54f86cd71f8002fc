package com.example.util;

import android.app.PendingIntent;

/**
 * Which features need the purchase. Each flag that is true opens its feature only once
 * MyApplication.isPurchased() is set.
 */
public class PaidUtil {
    public static final boolean IS_FAVOURITE = true;
    public static final boolean IS_HISTORY = true;
    public static final boolean IS_NOTE = true;
    public static final boolean IS_COPY = true;
    public static final boolean IS_BACK_UP = true;
    public static final boolean IS_MOVE_BACK_UP = true;
    public static final boolean IS_RESTORE_BACK_UP = true;
    /**
     * Words with an id up to this count are free; later ids are locked until the purchase.
     */
    public static final int FREE_WORDS = 10;
    /**
     * Android 12 and later require every PendingIntent to say whether it is mutable.
     */
    public static final int pendingIntentFlag = PendingIntent.FLAG_IMMUTABLE;

    public static boolean isWordIsPaid(int id) {
        return id > FREE_WORDS;
    }
}
