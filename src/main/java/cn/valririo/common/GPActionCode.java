package cn.valririo.common;

import cn.valririo.bean.UserInfoBean;
import cn.valririo.response.JiaVersionUpdateResponse;

/**
 * Server address, app ids and the reply class of each request.
 */
public class GPActionCode {
    /**
     * API base URL; request paths are appended to it. Set with -Dbeldara.api.url.
     */
    public static String IP = System.getProperty("beldara.api.url", "http://127.0.0.1:8090");

    /**
     * WeChat open platform app id (configuration value).
     */
    public static String WeiXin_AppId = "wx0000000000000000";

    /**
     * Bean class that the reply's result is parsed into, by request name. Requests whose callers
     * read only the raw result get none.
     */
    public static Class findClass(String requestName) {
        if ("/user/get".equals(requestName)) {
            return UserInfoBean.class;
        }
        if ("/app/version".equals(requestName)) {
            return JiaVersionUpdateResponse.class;
        }
        return null;
    }
}
