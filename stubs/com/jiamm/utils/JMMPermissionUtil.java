package com.jiamm.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker SDK's JMMPermissionUtil: asks Android for the permissions a feature needs
 * and reports granted/denied through JMMPermissionResult. Already granted ⇒ the result comes at
 * once; otherwise it comes when the activity forwards onRequestPermissionsResult.
 */
public class JMMPermissionUtil {
    private static final int REQUEST_CODE = 0x4A4D;

    public interface JMMPermissionResult {
        void onPermissionResult(boolean isOpen);
    }

    private Activity activity;
    private JMMPermissionResult result;

    public JMMPermissionUtil(Activity activity, JMMPermissionResult result) {
        this.activity = activity;
        this.result = result;
    }

    public boolean reqExternalStoragePermission() {
        return request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // The camera is used by the image picker, which also stores the picture.
    public boolean reqCameraPermission() {
        return request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private boolean request(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            if (result != null) result.onPermissionResult(true);
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return;
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) granted = false;
            }
        }
        if (result != null) result.onPermissionResult(granted);
    }
}
