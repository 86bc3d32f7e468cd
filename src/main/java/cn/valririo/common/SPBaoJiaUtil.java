package cn.valririo.common;

import android.content.Context;

/**
 * Saved quotations ("baojiaInfo_" + houseId), in their own prefs file.
 */
public class SPBaoJiaUtil extends SPUtil {

    private SPBaoJiaUtil(Context context) {
        super(context, "sp_baojia");
    }

    public static SPBaoJiaUtil getInstance(Context context) {
        return new SPBaoJiaUtil(context);
    }
}
