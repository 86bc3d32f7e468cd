/*
 * Lets the user pick a customer house from the list kept by MJSdk, then hands the choice back by
 * local broadcast. Each load has two steps: a sync call, then a query of the synced list. The SDK
 * callbacks do not touch views. They post `MyHandler` messages, and the handler runs the next
 * step, fills the adapter or ends the refresh. `houseBeanList` is written in the query callback
 * and read by the handler when it shows the list. Tapping a row broadcasts `action_selected_house`
 * with the house under `bean_extra` and closes the screen.
 */
package com.beldara.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import cn.jiamm.lib.MJSdk;
import cn.valririo.adapter.MyCustomerListAdapter;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.common.LogUtil;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.listener.OnRecyclerViewItemClickListener;
import cn.valririo.toolkit.BaseTitleActivity;

import com.alibaba.fastjson.JSONObject;
import com.beldara.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public class SelecteCustomerActivity extends BaseTitleActivity {

    /**
     * Message codes for `MyHandler`: sync succeeded so query next (1), list parsed so show it
     * (10), and load finished (2).
     */
    private final int GET_HOUSE_LIST = 1;//获取判客列表
    private final int SHOW_HOUSE_LIST = 10;//显示判客列表
    private final int REFRESH_COMPLETE = 2;//刷新完成

    ActivityViewHodler viewHodler = new ActivityViewHodler();

    MyCustomerListAdapter myCustomerListAdapter;

    /**
     * Created during setup, so the no-argument Handler is bound to the thread that set up the
     * screen and handles the messages there.
     */
    MyHandler myHandler;

    /**
     * Set by the query callback just before `SHOW_HOUSE_LIST` is posted, and handed to the adapter
     * by the handler.
     */
    List<MJHouseBean> houseBeanList;

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHodler;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHodler.mjsdk_head_title.setText("选择客户");
        myHandler = new MyHandler();
        initXRecyclerView(viewHodler.recyclerView);
        myCustomerListAdapter = new MyCustomerListAdapter(activity);
        viewHodler.recyclerView.setAdapter(myCustomerListAdapter);
        viewHodler.recyclerView.setVisibility(View.VISIBLE);
        // Load-more is off, so each refresh replaces the whole list.
        viewHodler.recyclerView.setLoadingMoreEnabled(false);
        getData(true);
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHodler.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getData(false);
            }

            @Override
            public void onLoadMore() {

            }
        });
        myCustomerListAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<MJHouseBean>() {
            @Override
            public void onItemClick(View view, MJHouseBean data) {
                // The selection goes out through LocalBroadcastManager rather than an activity
                // result, so only receivers registered in this app get it.
                Intent intent = new Intent("action_selected_house");
                intent.putExtra("bean_extra", data);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                finish();
            }
        });
    }

    /**
     * isFist is true only for the first load, which shows a progress dialog. A pull-to-refresh
     * relies on the list's own refresh indicator.
     */
    private void getData(final boolean isFist) {

        if (isFist) {
            showProgressDialog();
        }
        //同步我的用户列表
        MJSdk.manualSyncHouseListData("HouseList", new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String s) {
                LogUtil.trace("manualSyncHouseListData = " + s);
                JSONObject result = JSONObject.parseObject(s);
                // The list is queried only when the sync reports errorCode 0. Otherwise the load
                // ends here.
                if (result.getIntValue("errorCode")==0) {
                    myHandler.sendEmptyMessage(GET_HOUSE_LIST);
                } else {
                    myHandler.sendEmptyMessage(REFRESH_COMPLETE);
                }
            }
        });
    }

    /**
     * 显示我的用户列表
     */
    private void showMyHouseList() {
        //查询我的用户列表
        MJSdk.queryMyHouseList(new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String result) {
                //刷新完成
                myHandler.sendEmptyMessage(REFRESH_COMPLETE);
                LogUtil.trace("queryMyHouseList = " + result);
                // `REFRESH_COMPLETE` is queued before `SHOW_HOUSE_LIST`, so the refresh ends
                // first. A non-zero errorCode ends the load without changing the list.
                JSONObject resultJson = JSONObject.parseObject(result);
                if (resultJson.getIntValue("errorCode")==0) {
                    JSONObject jsonObject = resultJson.getJSONObject("result");
                    // The houses are parsed from the `houses` string inside the `result` object of
                    // the response.
                    houseBeanList = JSONObject.parseArray(jsonObject.getString("houses"), MJHouseBean.class);
                    myHandler.sendEmptyMessage(SHOW_HOUSE_LIST);
                }
            }
        });
    }

    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each case runs one step of the load in the order the SDK callbacks post them.
            switch (msg.what) {
                case GET_HOUSE_LIST:
                    showMyHouseList();
                    break;
                case SHOW_HOUSE_LIST:
                    hideProgressDialog();
                    myCustomerListAdapter.setData(houseBeanList);
                    break;
                case REFRESH_COMPLETE:
                    // Also ends the first load's dialog when the sync or the query fails.
                    hideProgressDialog();
                    viewHodler.recyclerView.refreshComplete();
                    break;
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_selecte_customer;
    }

    class ActivityViewHodler extends TitleViewHolder {
        XRecyclerView recyclerView;
    }

}
