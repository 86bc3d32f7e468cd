package com.jiamm.utils;

import android.widget.TextView;

/**
 * Stand-in for the maker SDK's StringUtils: the trimmed text of a TextView/EditText, and a string
 * with a fallback for null or blank.
 */
public class StringUtils {

    public static String getString(TextView view) {
        if (view == null || view.getText() == null) return "";
        return view.getText().toString().trim();
    }

    public static String getString(String str, String defaultStr) {
        if (str == null || str.trim().length() == 0) return defaultStr;
        return str;
    }
}
