/*
 * Null-or-empty checks for strings, lists and the text of a TextView; each overload returns true
 * when its argument is null.
 */
package cn.valririo.util;

import android.text.TextUtils;
import android.widget.TextView;

import java.util.List;

/**
 * Emptiness checks.
 */
public class EmptyUtils {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * A field holding only blanks counts as empty.
     */
    public static boolean isEmpty(TextView textView) {
        return textView == null || TextUtils.isEmpty(textView.getText().toString().trim());
    }
}
