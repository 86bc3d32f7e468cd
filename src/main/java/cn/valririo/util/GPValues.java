package cn.valririo.util;

import cn.valririo.common.GPActionCode;

/**
 * Shared keys and values.
 */
public class GPValues {
    /**
     * Intent extra key (and prefs name/key) of the phone number.
     */
    public static final String JIA_PHONE = "jia_phone";
    /**
     * Intent extra key of the password.
     */
    public static final String JIA_PSW = "jia_psw";
    /**
     * WeChat mini-program QR code image (PNG) of a user; %s is the user id.
     */
    public static final String WXXCX_QR_CODE_URL = GPActionCode.IP + "/wxqrcode?userId=%s";
    /**
     * companyID of a user who belongs to no company.
     */
    public static final String DEFAULT_COMPANY_ID = "0";

    /**
     * Storage folder, set when the SDK is initialised.
     */
    public static String RootPath;
    /**
     * Last location result as JSON, and its address text.
     */
    public static String ADDRESSJSON;
    public static String ADDRESS;
}
