package com.example.util;

import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import java.util.Locale;

public class SearchUtils {

    /**
     * The meaning, stored as HTML, as plain text.
     */
    public static String html2text(String html) {
        return Html.fromHtml(html).toString().trim();
    }

    /**
     * Bolds every match of word in string, ignoring case. An empty word changes nothing.
     */
    public static SpannableString replaceOnBoldSp(SpannableString string, String word) {
        if (word.isEmpty())
            return string;
        String text = string.toString().toLowerCase(Locale.getDefault());
        String find = word.toLowerCase(Locale.getDefault());
        for (int i = text.indexOf(find); i >= 0; i = text.indexOf(find, i + find.length()))
            string.setSpan(new StyleSpan(Typeface.BOLD), i, i + find.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }
}
