package com.jiamm.utils;

import java.util.List;

/**
 * Stand-in for the maker SDK's EmptyUtils: null-or-empty checks for a string and a list.
 */
public class EmptyUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }
}
