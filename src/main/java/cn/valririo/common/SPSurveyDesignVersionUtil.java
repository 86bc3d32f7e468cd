package cn.valririo.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Survey version last used for a house design ("surveyDesignVersion_" + houseId).
 */
public class SPSurveyDesignVersionUtil {
    private SharedPreferences sp;

    private SPSurveyDesignVersionUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("sp_survey_design_version", Context.MODE_PRIVATE);
    }

    public static SPSurveyDesignVersionUtil getInstance(Context context) {
        return new SPSurveyDesignVersionUtil(context);
    }

    /**
     * A missing key gives -1, which equals no real version.
     */
    public int getSP(String key) {
        return sp.getInt(key, -1);
    }

    public void setSP(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }
}
