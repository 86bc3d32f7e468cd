/*
 * Shows three customer lists on radio-button tabs, each in its own XRecyclerView, and keeps only
 * the checked tab's list visible. getData is the single loader. Type 1 syncs and then queries the
 * house list through MJSdk, handing each step to MyHandler. Types 2 and 3 page through HTTP
 * requests whose callbacks fill the net and pv adapters. Tab changes, visibility hints,
 * pull-to-refresh, load-more and a local broadcast all reset or advance the shared page field
 * before calling getData, and item clicks check the user's vip flag before opening detail screens
 * or chat.
 */
package com.beldara.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jiamm.lib.MJSdk;
import cn.valririo.adapter.MyCustomerListAdapter;
import cn.valririo.adapter.NetCustomerListAdapter;
import cn.valririo.adapter.PvCustomerListAdapter;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.bean.NetCustomerBean;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.LogUtil;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.dialog.EditHouseListPopDialog;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.listener.OnHomeItemPopListener;
import cn.valririo.listener.OnRecyclerViewItemClickListener;
import cn.valririo.listener.OnViewItemLongClickListener;
import cn.valririo.request.JiaDeleteHouseRequest;
import cn.valririo.request.JiaGetNetCustomerRequest;
import cn.valririo.request.JiaGetPvCustomerRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.IntentUtil;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;

import com.alibaba.fastjson.JSONObject;
import com.beldara.R;
import com.beldara.activity.wechat.WChatActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jiamm.utils.ToastUtil;

import java.util.List;

public class CustomerListFragment extends BaseFragment implements View.OnClickListener {

    public CustomerListFragment() {
        super();
    }

    /**
     * One page counter is shared by all three tabs. Every tab switch, refresh and broadcast resets
     * it to 1, and load-more increments it before the request is sent and takes it back when the
     * request fails.
     */
    private int page;

    /**
     * Records that setUserVisibleHint has already loaded the checked tab. It is set only there and
     * cleared only in onDestroyView, so that path loads at most once per view, and the radio
     * listener reads it to skip loads while the fragment is hidden.
     */
    private boolean isRequest = false;
    private MyBroadcastReceiver myBroadcastReceiver;

    /**
     * Binds views, builds the adapters and the popup, and then wires listeners; initListener must
     * come after the adapters and popup exist, because it sets listeners on each of them. The net
     * list is the one left visible, so the closing load fetches type 2 with the dialog to match
     * the screen shown.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        view_status_bar = view.findViewById(R.id.view_status_bar);
        mjsdk_head_title = view.findViewById(R.id.mjsdk_head_title);
        mjsdk_head_title.setText("客户管理");
        mjsdk_nav_left = view.findViewById(R.id.mjsdk_nav_left);
        mjsdk_nav_left.setVisibility(View.GONE);

        rgCustomer = view.findViewById(R.id.rg_customer);
        rbMyCustomer = view.findViewById(R.id.rb_my_customer);
        rbNetCustomer = view.findViewById(R.id.rb_net_customer);
        rbPvCustomer = view.findViewById(R.id.rb_pv_customer);
        recyclerViewMyCustomer = view.findViewById(R.id.recycler_view_my_customer);
        recyclerViewNetCustomer = view.findViewById(R.id.recycler_view_net_customer);
        recyclerViewPvCustomer = view.findViewById(R.id.recycler_view_pv_customer);
        initXRecyclerView(recyclerViewMyCustomer);
        initXRecyclerView(recyclerViewNetCustomer);
        initXRecyclerView(recyclerViewPvCustomer);

        img_add_customer = view.findViewById(R.id.img_add_customer);
        img_add_customer.setVisibility(View.GONE);
        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_selected_house");
        // The receiver is removed in onDestroyView, as a recreated view registers a new one here.
        LocalBroadcastManager.getInstance(activity).registerReceiver(myBroadcastReceiver, intentFilter);

        // The my-customer list has load-more turned off; type 1 loads never read page and replace
        // the whole list from one MJSdk query.
        myCustomerListAdapter = new MyCustomerListAdapter(activity);
        recyclerViewMyCustomer.setAdapter(myCustomerListAdapter);
        recyclerViewMyCustomer.setLoadingMoreEnabled(false);
        recyclerViewMyCustomer.setVisibility(View.GONE);
        netCustomerListAdapter = new NetCustomerListAdapter(activity);
        recyclerViewNetCustomer.setAdapter(netCustomerListAdapter);
        recyclerViewNetCustomer.setVisibility(View.VISIBLE);
        pvCustomerListAdapter = new PvCustomerListAdapter(activity);
        recyclerViewPvCustomer.setAdapter(pvCustomerListAdapter);
        recyclerViewPvCustomer.setVisibility(View.GONE);
        myHandler = new MyHandler();
        editHouseListPopDialog = new EditHouseListPopDialog<>(activity, false);
        initListener();

        // page starts at 1, so the first net request asks for the first page.
        page = 1;
        getData(true, 2);
    }

    /**
     * In a pager this can be called before onActivityCreated has bound the views; rbMyCustomer is
     * then null, the block is skipped and isRequest stays false, so a later visible call does the
     * load. When it does run, only the checked tab's list is shown and it is reloaded from page 1
     * with the dialog.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.trace("getUserVisibleHint = " + getUserVisibleHint());
        if (getUserVisibleHint() && !isRequest) {
            if (rbMyCustomer != null) {
                if (rbMyCustomer.isChecked()) {
                    recyclerViewMyCustomer.setVisibility(View.VISIBLE);
                    recyclerViewNetCustomer.setVisibility(View.GONE);
                    recyclerViewPvCustomer.setVisibility(View.GONE);
                    page = 1;
                    getData(true, 1);
                } else if (rbNetCustomer.isChecked()) {
                    recyclerViewMyCustomer.setVisibility(View.GONE);
                    recyclerViewNetCustomer.setVisibility(View.VISIBLE);
                    recyclerViewPvCustomer.setVisibility(View.GONE);
                    page = 1;
                    getData(true, 2);
                } else if (rbPvCustomer.isChecked()) {
                    recyclerViewMyCustomer.setVisibility(View.GONE);
                    recyclerViewNetCustomer.setVisibility(View.GONE);
                    recyclerViewPvCustomer.setVisibility(View.VISIBLE);
                    page = 1;
                    getData(true, 3);
                }
                // Set even when no button is checked, so this block runs once per view whatever
                // the tab state.
                isRequest = true;
            }
        }
    }

    private void initListener() {
        img_add_customer.setOnClickListener(this);
        // Returns early only while the fragment is hidden after a first load. A tab checked
        // through selectedTab on a hidden fragment that has not loaded yet still loads.
        rgCustomer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!getUserVisibleHint() && isRequest) {
                    return;
                }
                // Each branch shows one list, hides the other two and reloads from page 1 with the
                // dialog, passing the type number getData expects: 1 my, 2 net, 3 pv.
                if (checkedId == R.id.rb_my_customer) {
                    recyclerViewNetCustomer.setVisibility(View.GONE);
                    recyclerViewMyCustomer.setVisibility(View.VISIBLE);
                    recyclerViewPvCustomer.setVisibility(View.GONE);
                    page = 1;
                    getData(true, 1);
                } else if (checkedId == R.id.rb_net_customer) {
                    recyclerViewNetCustomer.setVisibility(View.VISIBLE);
                    recyclerViewMyCustomer.setVisibility(View.GONE);
                    recyclerViewPvCustomer.setVisibility(View.GONE);
                    page = 1;
                    getData(true, 2);
                } else if (checkedId == R.id.rb_pv_customer) {
                    recyclerViewNetCustomer.setVisibility(View.GONE);
                    recyclerViewMyCustomer.setVisibility(View.GONE);
                    recyclerViewPvCustomer.setVisibility(View.VISIBLE);
                    page = 1;
                    getData(true, 3);
                }
            }
        });

        // This list only refreshes; onLoadMore is left empty, matching the load-more switch turned
        // off in onActivityCreated. A refresh reloads type 1 without the dialog.
        recyclerViewMyCustomer.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData(false, 1);
            }

            @Override
            public void onLoadMore() {
            }
        });
        recyclerViewNetCustomer.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData(false, 2);
            }

            @Override
            public void onLoadMore() {
                // Example: after a refresh page is 1. Scrolling to the end sets it to 2 and
                // requests page 2; if that request fails, the callback steps page back to 1.
                page++;
                getData(false, 2);
            }
        });
        recyclerViewPvCustomer.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData(false, 3);
            }

            @Override
            public void onLoadMore() {
                page++;
                getData(false, 3);
            }
        });
        // Opening a house's info screen needs vip to be non-null with isVip set. Otherwise
        // vipOverdueDialog is called and nothing opens.
        myCustomerListAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<MJHouseBean>() {
            @Override
            public void onItemClick(View view, MJHouseBean data) {
                UserInfoBean userInfoBean = AccountManager.getInstance(activity).getUser();
                if (userInfoBean.vip != null && userInfoBean.vip.isVip) {
                    IntentUtil.getInstance().toCustomerInfoActivity(activity, data._id, false);
                } else {
                    vipOverdueDialog();
                }
            }
        });
        // A long press gives the house to the shared popup and shows it anchored at the pressed
        // view. The popup's delete item leads to showDialog.
        myCustomerListAdapter.setOnViewItemLongClickListener(new OnViewItemLongClickListener<MJHouseBean>() {
            @Override
            public void onClick(View v, MJHouseBean data) {
                editHouseListPopDialog.setData(data);
                editHouseListPopDialog.showAtBottom(v);
            }
        });
        // Same vip check as the house list. A pv item opens the net customer info screen with its
        // id and phone.
        pvCustomerListAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<NetCustomerBean>() {
            @Override
            public void onItemClick(View view, NetCustomerBean data) {
                UserInfoBean userInfoBean = AccountManager.getInstance(activity).getUser();
                if (userInfoBean.vip != null && userInfoBean.vip.isVip) {
                    IntentUtil.getInstance().toNetCustomerInfoActivity(activity, data.id, data.phone);
                } else {
                    vipOverdueDialog();
                }
            }
        });
        // Only the popup's txt_delete item acts here; clicks on any other item are ignored.
        editHouseListPopDialog.setOnMainItemPopListener(new OnHomeItemPopListener<MJHouseBean>() {
            @Override
            public void onPopClick(View v, MJHouseBean data) {
                if (v.getId() == R.id.txt_delete) {
                    showDialog(data);
                }
            }
        });
        // The adapter reports which child view was clicked. The vip check runs first for every
        // click; then txt_wechat opens chat, layout_item opens the info screen, and any other id
        // does nothing.
        netCustomerListAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<NetCustomerBean>() {
            @Override
            public void onItemClick(View view, NetCustomerBean data) {
                UserInfoBean userInfoBean = AccountManager.getInstance(activity).getUser();
                if (userInfoBean.vip == null || !userInfoBean.vip.isVip) {
                    vipOverdueDialog();
                    return;
                }
                switch (view.getId()) {
                    case R.id.txt_wechat:
                        openWXChat(data);
                        break;
                    case R.id.layout_item:
                        IntentUtil.getInstance().toNetCustomerInfoActivity(activity, data.id, data.phone);
                        break;
                }

            }
        });
    }

    /**
     * Looks up the customer's openId with JMessageClient before opening chat. The progress dialog
     * spans the lookup and is closed in the callback whatever the result. Only code 898002 stops
     * the chat and shows a toast; every other code opens WChatActivity with the openId and name as
     * extras.
     */
    private void openWXChat(final NetCustomerBean bean) {
        showProgressDialog();
        JMessageClient.getUserInfo(bean.openId, new GetUserInfoCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, UserInfo userInfo) {
                hideProgressDialog();
                if (responseCode == 898002) {
                    ToastUtil.showMessage("该客户未开通微聊功能。");
                } else {
                    Intent intent = new Intent(activity, WChatActivity.class);
                    intent.putExtra("string_extra", bean.openId);
                    intent.putExtra("string_extra2", bean.name);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The add button is the only view given this listener, and it opens the add-customer screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_add_customer:
                IntentUtil.getInstance().toAddCustomerActivity(activity);
                break;
        }
    }

    /**
     * Maps outside tab positions to buttons in the reverse order of getData's types: 0 checks pv,
     * 1 net and 2 my. The checked-change listener does the loading. Any position other than 0, 1
     * or 2 changes nothing.
     */
    public void selectedTab(int tabPosition) {
        switch (tabPosition) {
            case 0:
                rbPvCustomer.setChecked(true);
                return;
            case 1:
                rbNetCustomer.setChecked(true);
                return;
            case 2:
                rbMyCustomer.setChecked(true);
                return;
        }
    }

    /**
     * type selects the list: 1 is my customers via MJSdk, 2 net customers and 3 pv customers via
     * paged HTTP requests, and any other value does nothing. isDialog true means a full reload
     * whose result replaces the list. False means a pull or scroll gesture, so the result must
     * also end that list's refresh or load-more spinner, and page decides which one.
     */
    private void getData(final boolean isDialog, int type) {
        LogUtil.trace("getData type = " + type);
        if (type == 1) {
            if (isDialog) {
                showProgressDialog();
            }
            // Type 1 runs in steps through MyHandler. The sync reply sends GET_HOUSE_LIST, the
            // handler calls showMyHouseList, and its reply sends REFRESH_COMPLETE and, on success,
            // SHOW_HOUSE_LIST. The dialog shown above is closed by those handler cases.
            MJSdk.manualSyncHouseListData("HouseList", new MJSdk.CallBackToAppListener() {
                @Override
                public void onEvent(String jsonStr) {
                    LogUtil.trace("manualSyncHouseListData = " + jsonStr);
                    JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                    // Only errorCode 0 continues to the query. Any other result ends the chain
                    // here, stopping the pull and closing the dialog.
                    if (jsonObject.getIntValue("errorCode") == 0) {
                        myHandler.sendEmptyMessage(GET_HOUSE_LIST);
                    } else {
                        myHandler.sendEmptyMessage(REFRESH_COMPLETE);
                    }
                }
            });
        } else if (type == 2) {
            JiaGetNetCustomerRequest request = new JiaGetNetCustomerRequest();
            request.setPage(page);
            new JiaBaseAsyncHttpTask(activity, request) {
                // super.onStart runs only when isDialog is true, so gesture loads skip what the
                // base task does at start.
                @Override
                public void onStart() {
                    if (isDialog) {
                        super.onStart();
                    }
                }

                @Override
                public void onNormal(JiaBaseResponse response, String msg, String result) {
                    super.onNormal(response, msg, result);
                    List<NetCustomerBean> netCustomerBeanList = JSONObject.parseArray(result, NetCustomerBean.class);
                    if (!isDialog) {
                        if (page == 1) {
                            JMessageClient.getConversationList();
                            netCustomerListAdapter.setData(netCustomerBeanList);
                            recyclerViewNetCustomer.refreshComplete();
                        } else {
                            netCustomerListAdapter.addData(netCustomerBeanList);
                            recyclerViewNetCustomer.loadMoreComplete();
                        }
                    } else {
                        JMessageClient.getConversationList();
                        netCustomerListAdapter.setData(netCustomerBeanList);
                    }
                }

                @Override
                public void onNoNet() {
                    super.onNoNet();
                    if (!isDialog) {
                        // page is read when the callback runs, not when the request was made.
                        // Above 1 means a load-more gesture is ending, and its page is given
                        // back; otherwise it is a pull-to-refresh.
                        if (page > 1) {
                            page--;
                            recyclerViewNetCustomer.loadMoreComplete();
                        } else {
                            recyclerViewNetCustomer.refreshComplete();
                        }
                    }
                }

                // Same rollback as onNoNet. Example: a failed load-more that asked for page 2
                // leaves page at 1 and ends the load-more spinner. In dialog mode nothing beyond
                // the base handling happens.
                @Override
                public void onFailure() {
                    super.onFailure();
                    if (!isDialog) {
                        if (page > 1) {
                            page--;
                            recyclerViewNetCustomer.loadMoreComplete();
                        } else {
                            recyclerViewNetCustomer.refreshComplete();
                        }
                    }
                }

                // Same rollback again for a server-reported error; the spinner that the gesture
                // started is always ended, so the list can be pulled or scrolled again.
                @Override
                public void onError(String responseCode, String message) {
                    super.onError(responseCode, message);
                    if (!isDialog) {
                        if (page > 1) {
                            page--;
                            recyclerViewNetCustomer.loadMoreComplete();
                        } else {
                            recyclerViewNetCustomer.refreshComplete();
                        }
                    }
                }
            };
        } else if (type == 3) {
            // Same paging, replace-or-append and rollback as type 2, against the pv request and
            // list. The rows also parse as NetCustomerBean, but no getConversationList call is
            // made.
            JiaGetPvCustomerRequest request = new JiaGetPvCustomerRequest();
            request.setPage(page);
            new JiaBaseAsyncHttpTask(activity, request) {
                @Override
                public void onStart() {
                    if (isDialog) {
                        super.onStart();
                    }
                }

                @Override
                public void onNormal(JiaBaseResponse response, String msg, String result) {
                    super.onNormal(response, msg, result);
                    List<NetCustomerBean> netCustomerBeanList = JSONObject.parseArray(result, NetCustomerBean.class);
                    if (!isDialog) {
                        if (page == 1) {
                            pvCustomerListAdapter.setData(netCustomerBeanList);
                            recyclerViewPvCustomer.refreshComplete();
                        } else {
                            pvCustomerListAdapter.addData(netCustomerBeanList);
                            recyclerViewPvCustomer.loadMoreComplete();
                        }
                    } else {
                        pvCustomerListAdapter.setData(netCustomerBeanList);
                    }
                }

                @Override
                public void onNoNet() {
                    super.onNoNet();
                    if (!isDialog) {
                        if (page > 1) {
                            page--;
                            recyclerViewPvCustomer.loadMoreComplete();
                        } else {
                            recyclerViewPvCustomer.refreshComplete();
                        }
                    }
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    if (!isDialog) {
                        if (page > 1) {
                            page--;
                            recyclerViewPvCustomer.loadMoreComplete();
                        } else {
                            recyclerViewPvCustomer.refreshComplete();
                        }
                    }
                }

                @Override
                public void onError(String responseCode, String message) {
                    super.onError(responseCode, message);
                    if (!isDialog) {
                        if (page > 1) {
                            page--;
                            recyclerViewPvCustomer.loadMoreComplete();
                        } else {
                            recyclerViewPvCustomer.refreshComplete();
                        }
                    }
                }
            };
        }
    }

    /**
     * Second step of the type 1 load, reached only from MyHandler's GET_HOUSE_LIST case. On
     * errorCode 0 it reads result.houses as MJHouseBean items into houseBeanList, and the
     * SHOW_HOUSE_LIST case then hands that field to the adapter; the field carries the data from
     * this callback to the handler.
     */
    private void showMyHouseList() {
        MJSdk.queryMyHouseList(new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String paramJson) {
                // REFRESH_COMPLETE is sent before the errorCode check, so a pull-to-refresh on the
                // my-customer list stops spinning and the dialog closes even when the query
                // reports an error.
                myHandler.sendEmptyMessage(REFRESH_COMPLETE);
                LogUtil.trace("queryMyHouseList = " + paramJson);
                JSONObject obj = JSONObject.parseObject(paramJson);
                if (obj.getIntValue("errorCode") == 0) {
                    JSONObject result = obj.getJSONObject("result");
                    houseBeanList = JSONObject.parseArray(result.getString("houses"), MJHouseBean.class);
                    myHandler.sendEmptyMessage(SHOW_HOUSE_LIST);
                }
            }
        });
    }

    /**
     * Asks for confirmation before deleting. setData gives the dialog the pressed house before it
     * is shown, and the confirm callback passes the data it receives to deleteData.
     */
    private void showDialog(final MJHouseBean houseBean) {
        JiaBaseDialog<MJHouseBean> homeDeleteDialog = new JiaBaseDialog<>(new CallBack<MJHouseBean>() {
            @Override
            public void execute(MJHouseBean data) {
                super.execute(data);
                deleteData(data);
            }
        }, "您确定要删除这个客户吗？删除后客户名下的方案也将被删除。", true);
        homeDeleteDialog.setData(houseBean);
        homeDeleteDialog.createAndShowDialog(activity);
    }

    /**
     * Sends the house _id with the delete request. Only a normal response shows the toast and
     * reloads list 1 with the dialog, so other results leave the list unchanged.
     */
    private void deleteData(final MJHouseBean houseBean) {
        JiaDeleteHouseRequest deleteHouseRequest = new JiaDeleteHouseRequest();
        deleteHouseRequest.setHouseId(houseBean._id);
        new JiaBaseAsyncHttpTask(activity, deleteHouseRequest) {
            @Override
            public void onNormal(JiaBaseResponse response, String msg, String result) {
                super.onNormal(response, msg, result);
                ToastUtil.showMessage("删除成功。");
                getData(true, 1);
            }
        };
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_customer;
    }

    /**
     * Clearing isRequest lets setUserVisibleHint load again once the view is recreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isRequest = false;
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(myBroadcastReceiver);
    }

    ImageView img_add_customer;

    TextView mjsdk_head_title;
    ImageView mjsdk_nav_left;
    View view_status_bar;
    RadioGroup rgCustomer;
    RadioButton rbMyCustomer;
    RadioButton rbNetCustomer;
    RadioButton rbPvCustomer;
    XRecyclerView recyclerViewMyCustomer;
    XRecyclerView recyclerViewNetCustomer;
    XRecyclerView recyclerViewPvCustomer;
    MyCustomerListAdapter myCustomerListAdapter;
    NetCustomerListAdapter netCustomerListAdapter;
    PvCustomerListAdapter pvCustomerListAdapter;
    EditHouseListPopDialog<MJHouseBean> editHouseListPopDialog;
    List<MJHouseBean> houseBeanList;
    /**
     * Message codes for MyHandler; each must be distinct, because handleMessage switches on them.
     */
    private final int GET_HOUSE_LIST = 1;
    private final int SHOW_HOUSE_LIST = 10;
    private final int REFRESH_COMPLETE = 2;
    private MyHandler myHandler;

    /**
     * Created in onActivityCreated with the no-argument constructor, so messages run on that
     * thread's looper. The MJSdk callbacks reach the dialog, the my list and its adapter only
     * through these messages. REFRESH_COMPLETE closes the dialog and ends a pull, SHOW_HOUSE_LIST
     * closes the dialog and fills the adapter, and GET_HOUSE_LIST starts the query.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    hideProgressDialog();
                    recyclerViewMyCustomer.refreshComplete();
                    break;
                case SHOW_HOUSE_LIST:
                    hideProgressDialog();
                    myCustomerListAdapter.setData(houseBeanList);
                    break;
                case GET_HOUSE_LIST:
                    showMyHouseList();
                    break;
            }
        }
    }

    /**
     * On action_selected_house, reloads whichever tab is checked from page 1 without the dialog.
     * This is the same call a pull-to-refresh makes, so the callbacks end the spinners as they do
     * for a refresh. If no button is checked, nothing loads.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "action_selected_house")) {
                if (rbMyCustomer.isChecked()) {
                    page = 1;
                    getData(false, 1);
                } else if (rbNetCustomer.isChecked()) {
                    page = 1;
                    getData(false, 2);
                } else if (rbPvCustomer.isChecked()) {
                    page = 1;
                    getData(false, 3);
                }
            }
        }
    }
}
