/*
 * Keeps the signed-in user and its token in a private SharedPreferences file as two JSON strings,
 * and caches the parsed beans in static fields so later reads skip parsing. getUser and getToken
 * load their bean on first use. save writes the user JSON and clears the cached user, so the next
 * getUser reads it back from storage. setToken changes the cached token bean and writes it back.
 * The single instance is built from the application context on the first getInstance call, and
 * logout hands off to LogoutTask with a progress message.
 */
package cn.valririo.common.manager;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valririo.bean.UserInfoBean;
import cn.valririo.bean.UserMoreInfoBean;
import cn.valririo.http.LogoutTask;
import cn.valririo.toolkit.BaseActivity;

import com.alibaba.fastjson.JSONObject;

public class AccountManager {
    private static AccountManager instance;

    private SharedPreferences sp;

    /**
     * Static caches: null means the bean has not yet been loaded from preferences.
     */
    private static UserInfoBean user;
    private static UserMoreInfoBean moreInfo;

    private  final String SP_NAME = "sp_user_bean_preferences";

    private AccountManager(Context context){
        // Uses the application context, so the singleton holds no reference to an Activity.
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
    }

    /**
     * Only the context passed on the first call is used; context arguments on later calls are
     * ignored.
     */
    public static AccountManager getInstance(Context context){
        if(instance == null){
            instance = new AccountManager(context);
        }
        return instance;
    }

    public UserInfoBean getUser() {
        // If parsing the stored JSON yields null, an empty bean is cached instead, so this method
        // never returns null.
        if (user == null){
            String userJson = sp.getString("serializable_user_bean","");
            user = JSONObject.parseObject(userJson, UserInfoBean.class);
            if (user == null){
                user = new UserInfoBean();
            }
        }
        return user;
    }

    public void save(UserInfoBean user) {
        //1.先重置内存中的user
        setUser(null);
        //2.空处理
        if (user == null){
            user = new UserInfoBean();
        }
        //3.转为json，保存到sp中
        SharedPreferences.Editor editor = sp.edit();
        String json = JSONObject.toJSONString(user);
        editor.putString("serializable_user_bean",json);
        // commit writes synchronously before returning.
        editor.commit();
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }

    public String getToken(){
        if(moreInfo == null){
            String userJson = sp.getString("serializable_more_bean","");
            moreInfo = JSONObject.parseObject(userJson,UserMoreInfoBean.class);
            if(moreInfo == null){
                moreInfo = new UserMoreInfoBean();
            }
        }
        return moreInfo.token;
    }

    public void setToken(String token){
        // If getToken has never run, a fresh bean is used here instead of loading the stored one.
        if(moreInfo == null){
            moreInfo = new UserMoreInfoBean();
        }
        moreInfo.token = token;
        SharedPreferences.Editor editor = sp.edit();
        String json = JSONObject.toJSONString(moreInfo);
        editor.putString("serializable_more_bean",json);
        editor.commit();
    }

    public String getUserId(){
        if(getUser() != null){
            // getUser has just filled the static field that is read here.
            return user.id;
        }else {
            return "";
        }
    }

    public void logout(BaseActivity activity){
        String message = "正在退出登录，请稍候...";
        new LogoutTask(activity, message).execute();
    }
}
