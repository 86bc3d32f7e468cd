package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for afinal's AjaxParams: the file parts of a multipart POST sent by FinalHttp.
 */
public class AjaxParams {

    private final Map<String, File> fileParams = new LinkedHashMap<>();

    public void put(String key, File file) throws FileNotFoundException {
        if (!file.exists()) throw new FileNotFoundException(file.getPath());
        fileParams.put(key, file);
    }

    /** The file parts, for FinalHttp. */
    public Map<String, File> getFileParams() {
        return fileParams;
    }
}
