package com.beldara;

import android.content.ComponentName;

import cn.jiamm.lib.MJSdk;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.manager.AccountManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * AppTestCase plus: the Umeng push SDK binds its services while the application starts, and its
 * connection reads the component name, which Robolectric leaves null (a crash on the main looper
 * whenever the bind lands in time). The application here answers binds with a component name and
 * no binder (the SDK's send then fails inside its own try), as with no such service running, and
 * unbinding does not call onServiceDisconnected (as on Android; the SDK unbinds again there).
 */
@Config(application = ScreenTestCase.PushSafeApplication.class)
public abstract class ScreenTestCase extends AppTestCase {
    public static class PushSafeApplication extends MyApplication {
        @Override
        public void onCreate() {
            shadowOf(this).setComponentNameAndServiceForBindService(
                    new ComponentName("com.beldara", "com.taobao.accs.ChannelService"), null);
            shadowOf(this).setUnbindServiceCallsOnServiceDisconnected(false);
            super.onCreate();
        }
    }

    /** Signs in the example data's demo account (it has messages and a share image), made VIP here. */
    protected static UserInfoBean signInDemo() throws Exception {
        JSONObject login = JSON.parseObject(MJSdk.getInstance().Execute(new JSONObject()
                .fluentPut("ns", "user").fluentPut("cmd", "login").fluentPut("phone", "13800000001")
                .fluentPut("password", "123456").fluentPut("packageName", "com.beldara").toJSONString()));
        String token = login.getJSONObject("result").getString("token");
        AccountManager am = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        am.setToken(token);
        UserInfoBean bean = JSON.parseObject(post("/user/get", new JSONObject().fluentPut("token", token))
                .getJSONObject("result").toJSONString(), UserInfoBean.class);
        bean.vip = bean.new VIP();
        bean.vip.isVip = true;
        am.save(bean);
        return bean;
    }
}
