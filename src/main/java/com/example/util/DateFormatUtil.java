package com.example.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {
    private static final DateFormatUtil instance = new DateFormatUtil();

    public static DateFormatUtil getInstance() {
        return instance;
    }

    /**
     * That moment as a readable date and time, such as "16 Dec 2026, 08:30".
     */
    public String getBookmarkTime(long millis) {
        return new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
