package com.beldara.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jiamm.lib.MJSdk;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.LogUtil;
import cn.valririo.common.SPUtil;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaDelecteDeviceTokenRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseBack2ExitActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.toolkit.ViewPagerUtils;
import cn.valririo.widget.MyViewPager;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;

import com.flyco.systembar.SystemBarHelper;
import com.beldara.R;
import com.beldara.activity.wechat.WChatActivity;
import com.beldara.fragment.BaseFragment;
import com.beldara.fragment.CustomerListFragment;
import com.beldara.fragment.HandpickProjectNew2Fragment;
import com.beldara.fragment.MyPersonalFragment;
import com.beldara.fragment.ToolKitFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen with four tabs in a pager, kept in step with a radio group. It registers for
 * JMessage events and a local unread-count broadcast, and undoes both in onDestroy.
 */
public class MainActivity extends BaseBack2ExitActivity {

    ActivityViewHolder viewHolder = new ActivityViewHolder();

    class ActivityViewHolder extends TitleViewHolder {
        MyViewPager viewpager;
        RadioGroup rg_main_table;
        RadioButton rb_table_1;
        RadioButton rb_table_2;
        RadioButton rb_table_3;
        RadioButton rb_table_4;
        TextView txt_unread_num;
    }

    private HandpickProjectNew2Fragment handpickProjectNew2Fragment;
    private CustomerListFragment customerListFragment;
    private ToolKitFragment toolKitFragment;
    private MyPersonalFragment myPersonalFragment;

    /**
     * True only while selectTab checks a radio button itself. onCheckedChanged then ignores that
     * echoed change instead of calling toTablePage again and looping.
     */
    private boolean isViewPagerSelectTab;

    private List<BaseFragment> tabsFragments;

    private ViewPagerUtils viewPagerUtils;

    private SharedPreferences preferences;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        // Lets JMessageClient call the onEvent methods below. Must stay balanced by
        // unRegisterEventReceiver in onDestroy.
        JMessageClient.registerEventReceiver(this);
        SystemBarHelper.immersiveStatusBar(this, 0.0F);
        isViewPagerSelectTab = false;
        // Rewrites 6 under "welcome_version" on every start. commit writes synchronously before
        // returning.
        preferences = getSharedPreferences("welcome_version", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("welcome_version", 6);
        editor.commit();

        myBroadcastReceiver = new MyBroadcastReceiver();
        final IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_update_unread_msg_num");
        // Local broadcasts stay inside this app process.
        LocalBroadcastManager.getInstance(activity).registerReceiver(myBroadcastReceiver, myIntentFilter);

        initViews();

        // Only the message page is checked for the launch intent. toWxChat runs only for intents
        // that arrive through onNewIntent.
        toMessageActivity(getIntent());

        UserInfoBean userInfoBean = AccountManager.getInstance(activity).getUser();
        // A missing vip object counts the same as not VIP.
        if (userInfoBean.vip == null || !userInfoBean.vip.isVip) {
            vipOverdueDialog();
        }
    }

    private void toWxChat(Intent intent) {
        boolean isGetJMessage = intent.getBooleanExtra("boolean_extra", false);
        if (isGetJMessage) {
            // 0 switches to the customer tab. Any other value opens WChatActivity and passes title
            // and url on under the same keys.
            int int_type = intent.getIntExtra("int_extra2", 0);
            String title = intent.getStringExtra("string_extra");
            String url = intent.getStringExtra("string_extra2");
            if (int_type == 0) {
                viewHolder.rb_table_3.setChecked(true);
            } else {
                Intent intent1 = new Intent(activity, WChatActivity.class);
                intent1.putExtra("string_extra", title);
                intent1.putExtra("string_extra2", url);
                startActivity(intent1);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        toMessageActivity(intent);
        toWxChat(intent);
    }

    private void toMessageActivity(Intent intent) {
        int type = intent.getIntExtra("int_extra", 0);
        // Any positive int_extra opens the message page. An absent extra or 0 does nothing.
        if (type > 0) {
            IntentUtil.getInstance().toMessageActivity(activity);
        }
    }

    private void initViews() {
        handpickProjectNew2Fragment = new HandpickProjectNew2Fragment();
        customerListFragment = new CustomerListFragment();
        toolKitFragment = new ToolKitFragment();
        myPersonalFragment = new MyPersonalFragment();

        // List order sets the tab index: 0 featured listings, 1 toolkit, 2 customers, 3 personal
        // center. This differs from the field order above, and rb_table_1..4 and toTablePage(0..3)
        // rely on it.
        tabsFragments = new ArrayList<BaseFragment>() {
            {
                add(handpickProjectNew2Fragment);
                add(toolKitFragment);
                add(customerListFragment);
                add(myPersonalFragment);
            }
        };

        viewPagerUtils = new ViewPagerUtils(activity, viewHolder.viewpager, null, tabsFragments) {
            @Override
            public void selectTab(int lastPosition, int currentPosition) {
                super.selectTab(lastPosition, currentPosition);
                LogUtil.trace("lastPosition = " + lastPosition + ", currentPosition = " + currentPosition);

                isViewPagerSelectTab = true;
                switch (currentPosition) {
                    case 0:
                        viewHolder.rb_table_1.setChecked(true);
                        break;
                    case 1:
                        viewHolder.rb_table_2.setChecked(true);
                        break;
                    case 2:
                        viewHolder.rb_table_3.setChecked(true);
                        break;
                    case 3:
                        viewHolder.rb_table_4.setChecked(true);
                        break;
                }

                // Skipped when lastPosition is negative, so a selection with no previous tab sends
                // no visibility callbacks.
                if (lastPosition >= 0) {
                    getFragment(lastPosition).onInvisibility();
                    getFragment(currentPosition).onVisibility();
                    // Refreshes the pager's current item, read back from viewPagerUtils rather
                    // than taken from currentPosition.
                    int currentItem = viewPagerUtils.getCurrentItem();
                    LogUtil.trace("currentItem = " + currentItem);
                    getFragment(currentItem).onRefreshView();
                }
                // Also cleared here because checking an already checked button fires no change
                // event. Without this, the flag could stay set and swallow the user's next tap.
                isViewPagerSelectTab = false;
            }
        };

        toTablePage(0);
        viewPagerUtils.initViewPager();
    }

    public BaseFragment getFragment(int position) {
        return tabsFragments.get(position);
    }

    public void toTablePage(int position) {
        viewPagerUtils.onTabSelected(position);
    }

    @Override
    protected void initListener() {
        super.initListener();

        viewHolder.rg_main_table.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Consumes the flag, so only the one echoed change is skipped.
                if (isViewPagerSelectTab) {
                    isViewPagerSelectTab = false;
                    return;
                }
                switch (checkedId) {
                    case R.id.rb_table_1: //精选房源
                        toTablePage(0);
                        break;
                    case R.id.rb_table_2: //工具箱
                        toTablePage(1);
                        break;
                    case R.id.rb_table_3: //客源
                        toTablePage(2);
                        break;
                    case R.id.rb_table_4: //个人中心
                        toTablePage(3);
                        break;
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null if the activity is destroyed before initViewDisplayHead created it.
        if (myBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(myBroadcastReceiver);
        }

        JMessageClient.unRegisterEventReceiver(this);
    }

    /**
     * 点击推送消息打开应用事件
     */
    public void onEventMainThread(NotificationClickEvent event) {
        LogUtil.trace("NotificationClickEvent, 消息窗口点击后。");
        // Delivered on the main thread, as it touches views. Checking the customer button goes
        // through onCheckedChanged, which switches the pager to index 2.
        viewHolder.rb_table_3.setChecked(true);
    }

    /**
     * 离线消息
     */
    public void onEvent(OfflineMessageEvent event) {

    }

    /**
     * 消息接收
     */
    public void onEventMainThread(MessageEvent event) {
        showUnReadMessageNum();
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "action_update_unread_msg_num")) {
                showUnReadMessageNum();
            }
        }
    }

    private MyBroadcastReceiver myBroadcastReceiver;

    private void showUnReadMessageNum() {
        int sum = JMessageClient.getAllUnReadMsgCount();
        if (sum > 0) {
            viewHolder.txt_unread_num.setVisibility(View.VISIBLE);
            // Capped for display, so 150 unread shows "99".
            viewHolder.txt_unread_num.setText(String.valueOf(sum > 99 ? 99 : sum));
        } else {
            viewHolder.txt_unread_num.setVisibility(View.GONE);
        }

    }

    /**
     * Signs out of analytics and the SDK, clears the local account and asks the server to drop
     * this device's push token. Then it returns to the login screen.
     */
    public void logout() {
        MobclickAgent.onProfileSignOff();
        MobclickAgent.onKillProcess(activity);
        MJSdkReqBean.SdkLogoutReq sdkLogoutReq = new MJSdkReqBean.SdkLogoutReq();
        MJSdk.getInstance().Execute(sdkLogoutReq.getString());
        AccountManager.getInstance(activity).logout(activity);
        delecteDeviceToken();
        IntentUtil.getInstance().toJiaLoginActivity(activity);
        activity.finish();
    }

    /**
     * 删除DeviceToken
     */
    private void delecteDeviceToken() {
        JiaDelecteDeviceTokenRequest jiaDelecteDeviceTokenRequest = new JiaDelecteDeviceTokenRequest();
        jiaDelecteDeviceTokenRequest.setDeviceToken(SPUtil.getInstance(activity).getSP("deviceToken"));
        new JiaBaseAsyncHttpTask(activity, jiaDelecteDeviceTokenRequest) {
            @Override
            public void onNormal(JiaBaseResponse response, String msg, String result) {
                super.onNormal(response, msg, result);
                // The stored token is cleared only after the server accepts the delete.
                AccountManager.getInstance(activity).setToken("");
            }

            @Override
            public void onStart() {

            }
        };
    }

}
