/*
 * Shows the paged list of quote plans for one house passed in the intent, and drives three actions
 * per row plus a share button. Item clicks store the row id in planId, which recount and
 * submitYuyue read later. Recounting goes confirm dialog, then the house sync check, then an
 * optional manual sync, then the recount request. MJSdk callbacks and the image thread never touch
 * the UI directly; they post codes to mHandler, whose handleMessage picks the next step. Sharing
 * loads the house thumbnail, recolours it on MyThread, and sends a mini-program card to WeChat.
 */
package com.beldara.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.jiamm.lib.MJSdk;
import cn.valririo.adapter.CustomerPlanAdapter;
import cn.valririo.bean.CustomerHouserCasesBean;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.ImageLoaderUtil;
import cn.valririo.common.LogUtil;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.dialog.JiaYuYueExhibitionHallDialog;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.listener.OnRecyclerViewItemClickListener;
import cn.valririo.request.JiaBookingHallRequest;
import cn.valririo.request.JiaCustomerHouseCasesRequest;
import cn.valririo.request.JiaRecountPlanRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.util.FormatUtil;

import com.alibaba.fastjson.JSONObject;
import com.beldara.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jiamm.utils.ToastUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

/***
 * @description 项目（客户方案报价）
 */
public class CustomerPlanActivity extends BaseTitleActivity {

    /**
     * Message codes switched on by MyHandler.handleMessage, so each value must differ from the
     * other four.
     */
    private final int EVENT_HIDE_PROGRESS = 1;
    private final int GET_HOUSE_VERSION = 2;
    private final int SYNC_HOUSE_INFO_ING = 100;
    private final int LOADING_HOUSE_IMAGE_COMPLETE = 110;
    public final int FAIL_WHAT = 21;

    /**
     * Returned from initViewHolder; every view this activity touches is read through its fields.
     */
    ActivityViewHolder viewHolder = new ActivityViewHolder();
    /**
     * Built when the activity instance is created, so messages run on that thread's looper; the
     * SDK callbacks and MyThread post through it instead of calling UI methods themselves.
     */
    CustomerPlanActivity.MyHandler mHandler = new CustomerPlanActivity.MyHandler();
    CustomerPlanAdapter adapter;

    /**
     * One-based page of the case list. Set to 1 on first load and on refresh, incremented on load
     * more, and read back in getData's callbacks to choose between loadMoreComplete and
     * refreshComplete.
     */
    private int page;
    /**
     * Id of the last clicked row. recount and submitYuyue run later from dialogs and read this
     * field, so a newer click changes which plan they act on.
     */
    private String planId;
    private int pageType;
    /**
     * Must be present in the intent: its _id keys the list request, both sync calls and the share
     * path, and its thumbUrl feeds the share image.
     */
    private MJHouseBean houseBean;
    private IWXAPI wxapi;
    /**
     * Holds the thumbnail conversion thread while it runs; cleared when its
     * LOADING_HOUSE_IMAGE_COMPLETE message is handled.
     */
    private MyThread myThread;
    /**
     * Held for the whole of MyThread.run, so two conversions started by quick repeated taps run
     * one after the other.
     */
    Lock lock = new ReentrantLock();  // 保证线程同步的锁

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_customer_plan;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        // Created before any share so openWX can send through it.
        wxapi = WXAPIFactory.createWXAPI(activity, GPActionCode.WeiXin_AppId);

        viewHolder.mjsdk_head_title.setText("客户方案");
        initXRecyclerView(viewHolder.recyclerView);

        // Defaults to 1 when the caller passes no extra; only the adapter uses it.
        pageType = getIntent().getIntExtra("int_extra", 1);
        houseBean = (MJHouseBean) getIntent().getSerializableExtra("bean_extra");

        adapter = new CustomerPlanAdapter(activity, pageType);
        viewHolder.recyclerView.setAdapter(adapter);

        page = 1;
        // The first load passes true, which shows the blocking progress dialog and swaps in the
        // empty view when there are no rows.
        getData(true);
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                // Pull-to-refresh passes false, so the list's own header indicator stands in for
                // the progress dialog.
                getData(false);
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request, so the request asks for the next page
                // and the callbacks see page > 1.
                page++;
                getData(false);
            }
        });

        viewHolder.btn_inviting_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoBean userInfoBean = AccountManager.getInstance(activity).getUser();
                // A user with no vip object counts as not VIP and gets the overdue dialog instead
                // of sharing.
                if (userInfoBean.vip != null && userInfoBean.vip.isVip) {
                    share();
                } else {
                    vipOverdueDialog();
                }
            }
        });

        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<CustomerHouserCasesBean>() {
            @Override
            public void onItemClick(View view, CustomerHouserCasesBean bean) {
                // Stored before the switch, so every action below, and the dialogs it opens, uses
                // the clicked row's id.
                planId = bean.id;

                switch (view.getId()) {
                    case R.id.txt_show_info:    //查看方案
                        IntentUtil.getInstance().toPlanPriceActivity(activity, planId);
                        break;
                    case R.id.txt_booking_hall: //预约展厅
                        yuyueDialog();
                        break;
                    case R.id.txt_recount:  //重新报价
                        recountDialog();
                        break;
                }
            }
        });
    }

    /**
     * Requests page `page` of the house's cases. isDialog true marks the first load, which uses
     * the progress dialog; false marks refresh or load more, whose list indicator must be stopped
     * on every outcome.
     */
    private void getData(final boolean isDialog) {
        JiaCustomerHouseCasesRequest jiaCustomerHouseCasesRequest = new JiaCustomerHouseCasesRequest();
        jiaCustomerHouseCasesRequest.setHouseId(houseBean._id);
        jiaCustomerHouseCasesRequest.setPage(page);

        new JiaBaseAsyncHttpTask(activity, jiaCustomerHouseCasesRequest) {
            @Override
            public void onStart() {
                // Only the first load shows the base class's progress dialog; gestures already
                // show the list's own spinner.
                if (isDialog) {
                    super.onStart();
                }
            }

            @Override
            public void onNormal(JiaBaseResponse response, String msg, String data) {
                super.onNormal(response, msg, data);
                // A null result counts as empty in the branches below, the same as a zero-length
                // list.
                List<CustomerHouserCasesBean> list = JSONObject.parseArray(data, CustomerHouserCasesBean.class);
                // The first load replaces data and sets the empty view; it never calls
                // refreshComplete or loadMoreComplete because no gesture started.
                if (isDialog) {
                    if (list == null || list.size() == 0) {
                        viewHolder.layout_nodata.setVisibility(View.VISIBLE);
                        viewHolder.recyclerView.setVisibility(View.GONE);
                    } else {
                        viewHolder.layout_nodata.setVisibility(View.GONE);
                        viewHolder.recyclerView.setVisibility(View.VISIBLE);
                        adapter.setData(list);
                    }
                } else {
                    // Example: after two load-mores page is 3, so the rows are appended and the
                    // footer spinner stopped, and the empty view is left as it was.
                    if (page > 1) {
                        adapter.addData(list);
                        viewHolder.recyclerView.loadMoreComplete();
                    } else {
                        if (list == null || list.size() == 0) {
                            viewHolder.layout_nodata.setVisibility(View.VISIBLE);
                            viewHolder.recyclerView.setVisibility(View.GONE);
                        } else {
                            viewHolder.layout_nodata.setVisibility(View.GONE);
                            viewHolder.recyclerView.setVisibility(View.VISIBLE);
                            adapter.setData(list);
                        }

                        viewHolder.recyclerView.refreshComplete();
                    }
                }
            }

            @Override
            public void onNoNet() {
                super.onNoNet();
                // With no network, failure or error, only the spinner of the gesture that started
                // the request is stopped; the first load relies on the superclass call.
                if (!isDialog) {
                    if (page > 1) {
                        viewHolder.recyclerView.loadMoreComplete();
                    } else {
                        viewHolder.recyclerView.refreshComplete();
                    }
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                if (!isDialog) {
                    if (page > 1) {
                        viewHolder.recyclerView.loadMoreComplete();
                    } else {
                        viewHolder.recyclerView.refreshComplete();
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                super.onError(code, msg);
                if (!isDialog) {
                    if (page > 1) {
                        viewHolder.recyclerView.loadMoreComplete();
                    } else {
                        viewHolder.recyclerView.refreshComplete();
                    }
                }
            }
        };
    }

    //重新计算方案
    private void recountDialog() {
        // Confirmation before recounting. Confirming starts the sync check, not the recount
        // itself.
        JiaBaseDialog baseDialog = new JiaBaseDialog<String>(new CallBack() {
            @Override
            public void execute() {
                super.execute();
                getMeasureVerson();
            }
        }, "重新计算方案报价，将会影响修改过的施工项目及客户的折扣，确认要重新计算方案报价吗？", true);
        baseDialog.createAndShowDialog(activity);
    }

    //获取户型版本
    private void getMeasureVerson() {
        // The sync state result is turned into a handler message: GET_HOUSE_VERSION with needSync
        // on success, FAIL_WHAT with a message otherwise.
        MJSdk.testHouseFileSyncState(houseBean._id, "_id", false, new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String data) {
                LogUtil.trace("testHouseFileSyncState = " + data);
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(data);
                    // optInt yields 0 when errorCode is absent, so such a reply takes the success
                    // branch; if it then has no result object, the JSONException is only printed
                    // and no message is posted.
                    final int errorCode = jsonObject.optInt("errorCode");
                    final Message msg = mHandler.obtainMessage();
                    if (errorCode == 0) {
                        org.json.JSONObject jsonResult = jsonObject.getJSONObject("result");
                        boolean needSync = jsonResult.getBoolean("needSync");
                        msg.what = GET_HOUSE_VERSION;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("needSync", needSync);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    } else {
                        String errorMessage = jsonObject.optString("errorMessage");
                        msg.what = FAIL_WHAT;
                        Bundle bundle = new Bundle();
                        // Positive codes get the version-failure prefix; negative codes show only
                        // the detail. Example: code 5 with message "x" gives the prefix, then
                        // "，x".
                        if (errorCode > 0) {
                            bundle.putString("message", "户型版本获取失败" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                        } else {
                            bundle.putString("message", (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                        }
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shown from handleMessage when needSync is true; confirming starts mannualSync.
     */
    private void synchMeasureDialog() {
        JiaBaseDialog baseDialog = new JiaBaseDialog<String>(new CallBack() {
            @Override
            public void execute() {
                super.execute();
                mannualSync();
            }
        }, "检查到您的量房数据未同步，请先同步数据。", true);
        baseDialog.createAndShowDialog(activity);
        baseDialog.setConfirmText("立即同步");
        baseDialog.setCancelText("取消");
    }

    //手动同步户型数据
    private void mannualSync() {
        // Maps each sync event to a handler message: -100 shows progress, 0 hides it and recounts,
        // and any other code becomes a FAIL_WHAT toast.
        MJSdk.manualSyncHouseFileData(houseBean._id, "_id", new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String data) {
                LogUtil.trace("manualSyncHouseFileData onEvent= " + data);
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(data);
                    final int errorCode = jsonObject.optInt("errorCode");
                    // An in-progress event only shows the progress dialog; the recount waits until
                    // an event with code 0 arrives.
                    if (errorCode == -100) {
                        // 正在同步中
                        mHandler.sendEmptyMessage(SYNC_HOUSE_INFO_ING);
                    } else if (errorCode == 0) {
                        // 同步成功
                        mHandler.sendEmptyMessage(EVENT_HIDE_PROGRESS);
                    } else {
                        final String errorMessage = jsonObject.optString("errorMessage");
                        Message msg = mHandler.obtainMessage();
                        msg.what = FAIL_WHAT;
                        Bundle bundle = new Bundle();
                        // Same message rule as the version check: the failure prefix only for
                        // positive codes.
                        if (errorCode > 0) {
                            bundle.putString("message", "同步失败" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                        } else {
                            bundle.putString("message", (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                        }
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Recounts the plan in planId under a progress message. On success it opens the price page for
     * that same id.
     */
    private void recount() {
        JiaRecountPlanRequest jiaRecountPlanRequest = new JiaRecountPlanRequest();
        jiaRecountPlanRequest.setId(planId);
        new JiaBaseAsyncHttpTask(activity, jiaRecountPlanRequest) {
            @Override
            public void onStart() {
                super.onStart("正在重新计算方案报价，请稍候...");
            }

            @Override
            public void onNormal(JiaBaseResponse response, String msg, String data) {
                super.onNormal(response, msg, data);
                ToastUtil.showMessage("计算完成");
                IntentUtil.getInstance().toPlanPriceActivity(activity, planId);
            }
        };
    }

    //预约展厅
    private void yuyueDialog() {
        // The dialog returns its input as a JSON string, which submitYuyue parses.
        JiaYuYueExhibitionHallDialog jiaYuYueExhibitionHallDialog = new JiaYuYueExhibitionHallDialog(new CallBack<String>() {
            @Override
            public void execute(String arg) {
                super.execute(arg);

                submitYuyue(arg);
            }
        });
        jiaYuYueExhibitionHallDialog.createAndShowDialog(activity);
        // Pre-filled after the dialog is shown with the signed-in user's name and phone, which the
        // user can still edit.
        jiaYuYueExhibitionHallDialog.setName(AccountManager.getInstance(activity).getUser().name)
                .setPhone(AccountManager.getInstance(activity).getUser().phone);
    }

    private void submitYuyue(String msg) {
        JiaBookingHallRequest jiaBookingHall = new JiaBookingHallRequest();
        // Expects keys time, name and phone. getLong returns a boxed Long, so a reply without time
        // fails when it is unboxed to long.
        JSONObject jsonObject = JSONObject.parseObject(msg);
        long time = jsonObject.getLong("time");
        String name = jsonObject.getString("name");
        String phone = jsonObject.getString("phone");

        jiaBookingHall.setCaseId(planId);
        jiaBookingHall.setContact(name);
        jiaBookingHall.setContactPhone(phone);
        // Sent as the decimal string of the long value.
        jiaBookingHall.setTime(String.valueOf(time));

        new JiaBaseAsyncHttpTask(activity, jiaBookingHall) {
            @Override
            public void onNormal(JiaBaseResponse response, String msg, String data) {
                super.onNormal(response, msg, data);
                ToastUtil.showMessage("展厅预约成功。");
            }
        };
    }

    /**
     * The progress dialog shown when loading starts stays up through the background conversion and
     * is hidden in openWX, or on failure or cancel.
     */
    private void share() {

        ImageLoaderUtil.getInstance().loadImage(houseBean.thumbUrl + "286/222/007F48/FFFFFF", new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                showProgressDialog("正在加载户型数据...");
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                hideProgressDialog();
                ToastUtil.showMessage("户型数据加载失败，请稍候再试。");
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    // The per-pixel recolouring runs off the loader callback on its own thread,
                    // and hands its result back through mHandler.
                    myThread = new MyThread(bitmap);
                    myThread.start();
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                hideProgressDialog();
            }
        });
    }

    // 将透明像素替换为白色并压缩为分享缩略图
    class MyThread extends Thread {

        /**
         * Source thumbnail; it is only read.
         */
        Bitmap bitmap;

        public MyThread(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            lock.lock();
            try {
                // New ARGB_8888 bitmap of the same size receives the recoloured pixels.
                Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                int k = 0;
                for (int i = 0; i < bitmap.getHeight(); i++) {
                    for (int j = 0; j < bitmap.getWidth(); j++) {
                        int color = bitmap.getPixel(j, i);
                        // 0 is an ARGB pixel that is fully transparent black; only that exact
                        // value becomes white, and semi-transparent pixels keep their colour.
                        if (color == 0) {
                            color = getResources().getColor(R.color.jia_white);
                        }
                        newBitmap.setPixel(j, i, color);
                        pixels[k++] = color;
                    }
                }

                // Compressed bytes become the WeChat thumbData.
                byte[] bitmapByte = FormatUtil.getInstance(activity).Bitmap2Bytes(newBitmap, 131072);

                // The bytes travel in a Bundle so openWX runs on the handler's thread.
                Message msg = mHandler.obtainMessage();
                msg.what = LOADING_HOUSE_IMAGE_COMPLETE;
                Bundle bundle = new Bundle();
                bundle.putByteArray("bitmapByte", bitmapByte);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            } finally {
                // Released in finally so an exception mid-conversion cannot block later
                // conversions forever.
                lock.unlock();
            }
        }
    }

    //唤起微信
    private void openWX(byte[] thumbData) {
        // Closes the progress dialog that share opened when the image started loading.
        hideProgressDialog();
        ToastUtil.showMessage("户型数据加载成功，等待唤起微信。");

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.homeplan.example"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE; // 正式版:0，测试版:1，体验版:2; 打开体验版必须该字段
        miniProgramObj.userName = "YOUR_MINIPROGRAM_ID";     // 小程序原始id
        // The house id and the current user id fill the query, with isDrawHouse fixed to "1".
        miniProgramObj.path = String.format("pages/index/index?type=houseId&houseId=%s&designId=%s&isDrawHouse=%s",
                houseBean._id, AccountManager.getInstance(activity).getUserId(), "1");            //小程序页面路径
        LogUtil.trace("path = " + miniProgramObj.path);
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = AccountManager.getInstance(activity).getUser().companySharedDesc;                     // 小程序消息title
        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A millisecond timestamp gives each send its own transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话
        wxapi.sendReq(req);
    }


    /**
     * @description 处理来自接收消息线程的反馈消息
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Drives both flows. The recount flow runs GET_HOUSE_VERSION, then either recount or
            // the sync dialog, and after a code-0 sync EVENT_HIDE_PROGRESS. The share flow ends at
            // LOADING_HOUSE_IMAGE_COMPLETE.
            super.handleMessage(msg);
            switch (msg.what) {
                case FAIL_WHAT:
                    hideProgressDialog();
                    ToastUtil.showMessage(msg.getData().getString("message"));
                    break;
                case SYNC_HOUSE_INFO_ING:
                    showProgressDialog("正在同步房屋数据...");
                    break;
                case EVENT_HIDE_PROGRESS:
                    hideProgressDialog();
                    recount();
                    break;
                case GET_HOUSE_VERSION:
                    // Defaults to false, so a bundle without the flag goes straight to recount.
                    boolean needSync = msg.getData().getBoolean("needSync", false);
                    if (needSync) {
                        synchMeasureDialog();
                    } else {
                        recount();
                    }
                    break;
                case LOADING_HOUSE_IMAGE_COMPLETE:
                    // The thread has finished its work, so the reference is dropped before WeChat
                    // is opened.
                    myThread = null;
                    byte[] bitmapByte = msg.getData().getByteArray("bitmapByte");
                    openWX(bitmapByte);
                    break;
            }
        }
    }

    /**
     * Views this activity reads, alongside the title views from TitleViewHolder.
     */
    class ActivityViewHolder extends TitleViewHolder {
        LinearLayout layout_nodata;
        XRecyclerView recyclerView;
        Button btn_inviting_customer;
    }

}
