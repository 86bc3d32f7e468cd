package cn.valririo.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in the app's general prefs file. The framework caches the prefs object, so a
 * wrapper per call is cheap and never holds a stale context.
 */
public class SPUtil {
    protected SharedPreferences sp;

    protected SPUtil(Context context, String name) {
        sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtil getInstance(Context context) {
        return new SPUtil(context, "sp_config");
    }

    /**
     * A missing key gives "".
     */
    public String getSP(String key) {
        return sp.getString(key, "");
    }

    public void setSP(String key, String value) {
        sp.edit().putString(key, value).commit();
    }
}
