package cn.valririo.common;

import android.content.Context;

/**
 * Saved needs reports ("reportInfo_" + houseId), in their own prefs file.
 */
public class SPNeedReportUtil extends SPUtil {

    private SPNeedReportUtil(Context context) {
        super(context, "sp_need_report");
    }

    public static SPNeedReportUtil getInstance(Context context) {
        return new SPNeedReportUtil(context);
    }
}
