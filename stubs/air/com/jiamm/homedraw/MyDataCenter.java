package air.com.jiamm.homedraw;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker SDK's data centre: its own texts for network error codes (null for a code
 * it has no text for) and the user's header image, which this stand-in never downloads (null).
 */
public class MyDataCenter {
    private static final MyDataCenter instance = new MyDataCenter();

    private final Map<String, String> networkErrMsgs = new HashMap<>();
    private Bitmap headerImg;

    private MyDataCenter() {
        networkErrMsgs.put("-1", "服务器返回的数据格式错误");
        networkErrMsgs.put("1", "网络连接失败，请检查网络设置");
        networkErrMsgs.put("400", "请求参数错误");
        networkErrMsgs.put("401", "登录已过期，请重新登录");
        networkErrMsgs.put("403", "没有访问权限");
        networkErrMsgs.put("404", "请求的服务不存在");
        networkErrMsgs.put("408", "请求超时，请稍后重试");
        networkErrMsgs.put("500", "服务器内部错误");
        networkErrMsgs.put("502", "服务器网关错误");
        networkErrMsgs.put("503", "服务器暂时不可用，请稍后重试");
        networkErrMsgs.put("504", "服务器响应超时，请稍后重试");
    }

    public static MyDataCenter getInstance() {
        return instance;
    }

    public String GetNetworkErrMsg(String code) {
        return networkErrMsgs.get(code);
    }

    public Bitmap GetHeaderImg() {
        return headerImg;
    }
}
