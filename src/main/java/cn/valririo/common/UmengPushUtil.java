package cn.valririo.common;

import android.content.Context;

import com.beldara.MyApplication;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

/**
 * Umeng push calls made per activity and at login.
 */
public class UmengPushUtil {
    /**
     * Alias type under which the user's phone number is registered.
     */
    private static final String ALIAS_TYPE = "phone";

    private static UmengPushUtil instance;

    private UmengPushUtil() {
    }

    public static UmengPushUtil getInstance() {
        if (instance == null) {
            instance = new UmengPushUtil();
        }
        return instance;
    }

    /**
     * Counts the app start for push statistics; called from every activity's onCreate.
     */
    public void initPushOnAppStart(Context context) {
        PushAgent.getInstance(context).onAppStart();
    }

    /**
     * Binds the logged-in phone number to this device, so pushes can target the user.
     */
    public void AddAlias(String phone) {
        PushAgent.getInstance(MyApplication.getInstance()).addAlias(phone, ALIAS_TYPE, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                LogUtil.trace("push addAlias " + isSuccess + ", " + message);
            }
        });
    }
}
