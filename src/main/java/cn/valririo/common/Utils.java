/*
 * Static helpers for network and keyboard state, unit conversion, number formatting, room
 * ordering, preferences, dialing, asset copying and exit handling. Most methods stand alone; the
 * two sort methods share the sortNo lookup, the preference helpers go through SPUtil's general
 * file, and back2Exit keeps the time of the last hinted BACK press in a static field between
 * calls.
 */
package cn.valririo.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.valririo.bean.JiaAreaBean;
import cn.valririo.bean.JiaBaoJiaRoomBean;
import cn.valririo.common.manager.AppManager;

import com.beldara.MyApplication;
import com.beldara.R;
import com.jiamm.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * Static helpers.
 */
public class Utils {

    /**
     * Request code for the CALL_PHONE request of callPhone. It differs from
     * BaseActivity.PERMISSION_STATE_REQUEST_CODE, whose result dials the service number.
     */
    private static final int CALL_PHONE_REQUEST_CODE = 1235;

    /**
     * Time in millis of the last BACK that showed the exit hint; it starts at 0, so the first
     * press always shows the hint.
     */
    private static long lastBackTime;

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, also counts as offline.
        return info != null && info.isConnected();
    }

    public static void hideInputMethod(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still gives a window token to hide the keyboard
        // from.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideInputMethod(view);
    }

    public static void hideInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 3dp at density 1.5 is 4.5, plus 0.5 is
        // 5.0, so 5px rather than 4.
        return (int) (dp * density + 0.5f);
    }

    public static float px2dip(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // No rounding here, so the result may carry a fraction: 5px at density 1.5 is about 3.33.
        return px / density;
    }

    public static DisplayMetrics initScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Price text with grouping commas and exactly digits decimals, e.g. 12345.6 → "12,345.60".
     */
    public static String getNumberFormatByPrice(double price, int digits) {
        StringBuilder pattern = new StringBuilder("#,##0");
        // A digits of zero or less leaves out the decimal point, so 12345.6 becomes "12,346".
        if (digits > 0) {
            pattern.append('.');
            for (int i = 0; i < digits; i++) {
                pattern.append('0');
            }
        }
        // US symbols fix the separators to comma and dot whatever the device locale is.
        DecimalFormat format = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        // DecimalFormat rounds half-even by default; HALF_UP makes 0.125 with 2 digits give 0.13
        // instead of 0.12.
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(price);
    }

    /**
     * Rounds half-up to 2 decimal places.
     */
    public static double getTwoDecimal(double value) {
        // BigDecimal.valueOf goes through the double's shortest decimal text, so 2.675 rounds to
        // 2.68, where new BigDecimal(2.675) would give 2.67.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static String getPackageName() {
        return MyApplication.getInstance().getPackageName();
    }

    public static String getVersionName() {
        Context context = MyApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown package gives an empty version name instead of an exception.
            return "";
        }
    }

    /**
     * Orders areas like the fixed room list R.array.rooms: sortNo becomes the index of the room
     * name the area name starts with (the last match wins); the sort is stable.
     */
    public static void sort(Context context, JiaAreaBean[] areas) {
        String[] rooms = context.getResources().getStringArray(R.array.rooms);
        for (JiaAreaBean area : areas) {
            // An area whose name matches no room, or has no name, keeps the sortNo it already had.
            area.sortNo = sortNo(rooms, area.name, area.sortNo);
        }
        Arrays.sort(areas, new Comparator<JiaAreaBean>() {
            @Override
            public int compare(JiaAreaBean o1, JiaAreaBean o2) {
                // Integer.compare avoids the overflow a subtraction of two sortNo values could
                // hit.
                return Integer.compare(o1.sortNo, o2.sortNo);
            }
        });
    }

    public static void sort(Context context, JiaBaoJiaRoomBean[] roomBeans) {
        String[] rooms = context.getResources().getStringArray(R.array.rooms);
        for (JiaBaoJiaRoomBean room : roomBeans) {
            room.sortNo = sortNo(rooms, room.name, room.sortNo);
        }
        Arrays.sort(roomBeans, new Comparator<JiaBaoJiaRoomBean>() {
            @Override
            public int compare(JiaBaoJiaRoomBean o1, JiaBaoJiaRoomBean o2) {
                return Integer.compare(o1.sortNo, o2.sortNo);
            }
        });
    }

    /**
     * Scans every room without stopping: with rooms {"Bed", "Bedroom"} the name "Bedroom 2"
     * matches at 0 and 1 and ends with 1; a name matching nothing returns the sortNo passed in.
     */
    private static int sortNo(String[] rooms, String name, int sortNo) {
        // A null name cannot be matched, so the old value stands.
        if (name == null) return sortNo;
        for (int i = 0; i < rooms.length; i++) {
            if (name.startsWith(rooms[i])) {
                sortNo = i;
            }
        }
        return sortNo;
    }

    public static void saveStringSP(Context context, String key, String value) {
        // Goes to the general sp_config prefs file through SPUtil.
        SPUtil.getInstance(context).setSP(key, value);
    }

    public static String getStringSP(Context context, String key) {
        return SPUtil.getInstance(context).getSP(key);
    }

    /**
     * Dials phone at once. Without CALL_PHONE it only asks for the permission; the user taps again
     * once it is granted.
     */
    public static void callPhone(Activity activity, String phone) {
        // Dialing with ACTION_CALL needs the CALL_PHONE runtime permission, so its absence is
        // checked first.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_REQUEST_CODE);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    /**
     * Copies the asset folder assetDir, with its sub folders, into destDir.
     */
    public static void CopyAssets(Context context, String assetDir, String destDir) {
        try {
            String[] names = context.getAssets().list(assetDir);
            // Creating the destination first means an empty top-level asset folder still yields an
            // empty directory.
            new File(destDir).mkdirs();
            for (String name : names) {
                // At the root no slash is added, so paths stay relative: "" with "web" gives
                // "web", "web" with "a.html" gives "web/a.html".
                String assetPath = assetDir.length() == 0 ? name : assetDir + "/" + name;
                String[] children = context.getAssets().list(assetPath);
                // Assets carry no folder flag; an entry that lists children is taken as a folder,
                // anything else as a file.
                if (children != null && children.length > 0) {
                    CopyAssets(context, assetPath, destDir + "/" + name);
                } else {
                    InputStream in = context.getAssets().open(assetPath);
                    File target = new File(destDir, name);
                    // A listing may hold nested paths ("web/a.html", as Robolectric gives them).
                    target.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(target);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                }
            }
        } catch (IOException e) {
            // A failure is printed and ends this call's copying; files already written remain.
            e.printStackTrace();
        }
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String inputStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // The finally closes the input even when a read throws.
            in.close();
        }
        // Bytes are decoded only at the end, so a multi-byte character split across two reads
        // stays whole.
        return out.toString("UTF-8");
    }

    /**
     * The first BACK shows a hint; a second BACK within 2 seconds exits the app.
     */
    public static void back2Exit() {
        long now = System.currentTimeMillis();
        // Presses at 10.0 s and 11.5 s exit; at 10.0 s and 12.5 s the second press shows the hint
        // again and restarts the 2 second window.
        if (now - lastBackTime < 2000) {
            AppManager.appExit();
        } else {
            lastBackTime = now;
            ToastUtil.showMessage("再按一次退出程序");
        }
    }

    /**
     * True for this app's own build (package com.beldara); other builds skip push registration.
     */
    public static boolean isJiaMM() {
        return "com.beldara".equals(getPackageName());
    }
}
