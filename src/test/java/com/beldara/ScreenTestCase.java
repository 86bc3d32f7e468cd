package com.beldara;

import cn.jiamm.lib.MJSdk;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.manager.AccountManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;


/** AppTestCase plus the demo account of the example data. */
public abstract class ScreenTestCase extends AppTestCase {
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
