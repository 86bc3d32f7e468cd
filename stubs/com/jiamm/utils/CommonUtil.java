package com.jiamm.utils;

import java.io.File;

/**
 * Stand-in for the maker SDK's CommonUtil: whether a file of that name exists in a directory.
 */
public class CommonUtil {

    public static boolean isFileExists(File dir, String fileName) {
        return dir != null && fileName != null && new File(dir, fileName).isFile();
    }
}
