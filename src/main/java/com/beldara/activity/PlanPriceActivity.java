/*
 * Shows a plan's total price sheet: it loads the case by id, fills a PlanPriceAdapter with the
 * parsed price bean, and works out the list total and the discounted total shown at the bottom. A
 * DiscountDialog edits the discounts. Each new amount is written back into the adapter's bean and
 * saved with JiaSavePlanRequest, and then the totals are redrawn. The submit button moves the plan
 * to state 2. The circuit editor, opened through MJSdk, reports its result through mHandler, and
 * so does the share flow. Sharing is limited to VIP users: it loads the plan thumbnail, compresses
 * it on a MyThread guarded by lock, and then sends a WeChat mini program message.
 */
package com.beldara.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jiamm.lib.MJSdk;
import cn.valririo.adapter.PlanPriceAdapter;
import cn.valririo.bean.JiaCustomerPlanPriceBean;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.ImageLoaderUtil;
import cn.valririo.common.LogUtil;
import cn.valririo.common.Utils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.dialog.DiscountDialog;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.listener.OnRecyclerViewItemClickListener;
import cn.valririo.request.JiaGetCaseDetailRequest;
import cn.valririo.request.JiaSavePlanRequest;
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

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

/**
 * Handles its own clicks for the discount link, the submit button and the share icon in the title
 * bar; the adapter's item clicks are wired separately in initListener.
 */
public class PlanPriceActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Message codes that mHandler switches on: a failure toast, opening the distribution box
     * setting page, and the finished thumbnail bytes for sharing.
     */
    public final int FAIL_WHAT = 0x15;
    public final int OPEN_SETTING_WHAT = 0x82;
    public final int LOADING_PLAN_IMAGE_COMPLETE = 0x6e;

    /**
     * Read from the launching intent's "string_extra"; it keys the detail load, every save request
     * and the shared mini program path.
     */
    private String caseId;
    /**
     * Set from the loaded case's house object; openHydroelectricPage refuses to open the circuit
     * editor while it is still empty.
     */
    private String houseId;
    private float softDecorationMinPrice, materialMinPrice;    //最低软装价格
    PlanPriceAdapter adapter;
    private DiscountDialog discountDialog;
    /**
     * List total minus all four preferential amounts; set on load and after each dialog save, then
     * compared with the list total in initPrice.
     */
    private float totalEiscount;    //优惠后的价格
    private IWXAPI wxapi;

    /**
     * Compression thread started for a share; the handler sets it back to null once its bytes
     * arrive.
     */
    private MyThread myThread;
    /**
     * Held for the whole of MyThread.run, so two share conversions never run at the same time.
     */
    Lock lock = new ReentrantLock();    // 锁对象

    @Override
    protected TitleViewHolder initViewHolder() {
        return this.viewHolder;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_plan_price;
    }

    @Override
    protected void initViewDisplayHead() {
        // The WeChat API handle is created here because openWX sends its request through it.
        wxapi = WXAPIFactory.createWXAPI(activity, GPActionCode.WeiXin_AppId);
        viewHolder.mjsdk_head_title.setText("方案总报价单");
        viewHolder.mjsdk_nav_right.setImageResource(R.drawable.ic_business_card_share);
        viewHolder.mjsdk_nav_right.setVisibility(View.VISIBLE);
        this.caseId = getIntent().getStringExtra("string_extra");
        initXRecyclerView(viewHolder.recyclerView);
        // Paging and pull-to-refresh are both off; the whole sheet arrives in one detail response,
        // and reloads go through getData instead.
        viewHolder.recyclerView.setLoadingMoreEnabled(false);
        viewHolder.recyclerView.setPullRefreshEnabled(false);
        // setFlags replaces the paint's flags, so anti-aliasing is set again together with the
        // strike-through used for the old price.
        viewHolder.txt_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The underline marks the discount text as tappable; it opens the discount dialog.
        viewHolder.txt_discount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        adapter = new PlanPriceAdapter(activity);
        viewHolder.recyclerView.setAdapter(adapter);
        // The first load must come after the adapter is attached, because its callback fills the
        // adapter and reads totals back from it.
        this.getData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.txt_discount.setOnClickListener(this);
        viewHolder.btn_submit.setOnClickListener(this);
        viewHolder.mjsdk_nav_right.setOnClickListener(this);
        // Each row reports which of its links was tapped: the room plan list, the circuit editor,
        // or the confirmation before editing construction items.
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<JiaCustomerPlanPriceBean>() {
            @Override
            public void onItemClick(View parentView, JiaCustomerPlanPriceBean model) {
                switch (parentView.getId()) {
                    case R.id.txt_show_plan_info:
                        IntentUtil.getInstance().toCustomerPlanForRoomListActivity(activity, model);
                        break;
                    case R.id.txt_set_hydroelectric:
                        openHydroelectricPage();
                        break;
                    case R.id.txt_set_construction_technology:
                        editConstructionDialog(model);
                        break;
                }
            }
        });
    }

    private ActivityViewHolder viewHolder = new ActivityViewHolder();
    /**
     * Field names match the view ids that onClick switches on, such as txt_discount and
     * btn_submit.
     */
    class ActivityViewHolder extends TitleViewHolder {
        XRecyclerView recyclerView;
        TextView txt_original_price, txt_price, txt_discount;
        Button btn_submit;
    }

    /**
     * Fetches the case detail; the callback parses the raw result string with fastjson, takes the
     * house id, and builds the bean. Runs at start and again when a child screen returns OK for
     * request code 13.
     */
    private void getData() {
        JiaGetCaseDetailRequest request = new JiaGetCaseDetailRequest();
        request.setCaseId(caseId);
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onNormal(JiaBaseResponse response, String message, String result) {
                super.onNormal(response, message, result);
                JSONObject json = JSONObject.parseObject(result);
                JSONObject houseJson = json.getJSONObject("house");
                houseId = houseJson.getString("id");
                // priceJson is a JSON string nested inside the result, so it is parsed a second
                // time into the bean.
                JiaCustomerPlanPriceBean model = JSONObject.parseObject(json.getString("priceJson"), JiaCustomerPlanPriceBean.class);
                adapter.setData(model);
                // Example: a material total of 1000 gives a floor of 700, which is 70% of the list
                // price.
                materialMinPrice = (float) (adapter.getMaterialTotalPrice() * 0.7f);
                softDecorationMinPrice = (float) (adapter.getSoftDecorationTotalPrice() * 0.7f);
                double total = adapter.getMaterialTotalPrice() + adapter.getSoftDecorationTotalPrice() + adapter.getConstructionTotalPrice() + adapter.getHydroelectricPrice();
                // Each preferential amount is a string that may be null or empty; both count as 0.
                // Example: a total of 10000 with 500 off material, 300 off construction and the
                // other two empty gives totalEiscount 9200.
                double discounts = Double.parseDouble(TextUtils.isEmpty(model.materialPreferential) ? "0" : model.materialPreferential) +
                        Double.parseDouble(TextUtils.isEmpty(model.softOutfitPreferential) ? "0" : model.softOutfitPreferential) +
                        Double.parseDouble(TextUtils.isEmpty(model.constructionPreferential) ? "0" : model.constructionPreferential) +
                        Double.parseDouble(TextUtils.isEmpty(model.hydroelectricPreferential) ? "0" : model.hydroelectricPreferential);
                totalEiscount = (float) (total - discounts);
                initPrice();
                // State 2 means submitted and waiting for the customer: discounts stay editable,
                // but submitting is disabled. State 3 means ordered and also locks editing. Any
                // other value allows submitting.
                if (model.state == 2) {
                    setIsEdit(true);
                    viewHolder.btn_submit.setText("等待客户确认");
                    viewHolder.btn_submit.setBackgroundColor(getResources().getColor(R.color.jia_grey_3));
                    viewHolder.btn_submit.setEnabled(false);
                }else if (model.state == 3){
                    setIsEdit(false);
                    viewHolder.btn_submit.setText("已下单");
                    viewHolder.btn_submit.setBackgroundColor(getResources().getColor(R.color.jia_grey_3));
                    viewHolder.btn_submit.setEnabled(false);
                }else {
                    setIsEdit(true);
                    viewHolder.btn_submit.setText("提交客户确认");
                    viewHolder.btn_submit.setBackgroundColor(getResources().getColor(R.color.mjsdk_mainbackgroud_color));
                    viewHolder.btn_submit.setEnabled(true);
                }
            }
        };
    }

    /**
     * Compares the two totals as formatted strings rather than as numbers. Totals that differ only
     * past the second decimal, such as from the float cast of totalEiscount, show as a single
     * price with no struck-through line.
     */
    private void initPrice(){
        double total = adapter.getMaterialTotalPrice() + adapter.getSoftDecorationTotalPrice() + adapter.getConstructionTotalPrice() + adapter.getHydroelectricPrice();
        String totalString = Utils.getNumberFormatByPrice(total, 2);
        String totalEiscountString = Utils.getNumberFormatByPrice(totalEiscount, 2);
        if (!TextUtils.equals(totalString, totalEiscountString)) {
            viewHolder.txt_original_price.setVisibility(View.VISIBLE);
            viewHolder.txt_original_price.setText("￥" + totalString + "元");
            viewHolder.txt_price.setText("￥" + totalEiscountString + "元");
        } else {
            viewHolder.txt_original_price.setVisibility(View.GONE);
            viewHolder.txt_price.setText("￥" + Utils.getNumberFormatByPrice(total, 2) + "元");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_discount:
                showDiscountDialog();
                break;
            case R.id.btn_submit:
                placeOrder();
                break;
            // Sharing needs an active VIP flag on the stored user; a null vip object counts as not
            // VIP and shows the overdue dialog instead.
            case R.id.mjsdk_nav_right:
                UserInfoBean userInfoBean = AccountManager.getInstance(activity).getUser();
                if (userInfoBean.vip != null && userInfoBean.vip.isVip) {
                    share();
                }else {
                    vipOverdueDialog();
                }
                break;
        }
    }

    /**
     * The dialog is built once and reused, so its callback is bound on the first open. Every open
     * refreshes all four indicators from the adapter's current totals and stored preferential
     * amounts.
     */
    private void showDiscountDialog() {
        if (discountDialog == null) {
            discountDialog = new DiscountDialog(activity, new CallBack<JSONObject>() {
                @Override
                public void execute(JSONObject data) {
                    super.execute(data);
                    // Each returned amount is also copied into the adapter's bean as a string, so
                    // the next opening of the dialog starts from it even before the save
                    // completes.
                    JiaSavePlanRequest request = new JiaSavePlanRequest();
                    request.setId(caseId);
                    request.setMaterialPreferential(data.getFloat("materialPreferential"));
                    adapter.getData().materialPreferential = String.valueOf(data.getFloat("materialPreferential"));
                    request.setSoftOutfitPreferential(data.getFloat("softOutfitPreferential"));
                    adapter.getData().softOutfitPreferential = String.valueOf(data.getFloat("softOutfitPreferential"));
                    request.setConstructionPreferential(data.getFloat("constructionPreferential"));
                    adapter.getData().constructionPreferential = String.valueOf(data.getFloat("constructionPreferential"));
                    request.setHydroelectricPreferential(data.getFloat("hydroelectricPreferential"));
                    adapter.getData().hydroelectricPreferential = String.valueOf(data.getFloat("hydroelectricPreferential"));
                    double total = adapter.getMaterialTotalPrice() + adapter.getSoftDecorationTotalPrice() + adapter.getConstructionTotalPrice() + adapter.getHydroelectricPrice();
                    // The dialog supplies the combined discount under "totalEiscount"; example: a
                    // list total of 10000 minus 800 gives 9200.
                    totalEiscount = (float) (total - data.getFloat("totalEiscount"));
                    // The price labels are redrawn only once the save succeeds, in updatePrice.
                    updatePrice(request);
                }
            });
        }
        discountDialog.show();
        // Indicators 1 to 4 are material, soft decoration, construction and circuit work. The
        // third argument is a rate on a 10 scale: 10 minus the discount's share of the total,
        // times 10. Example: a material total of 1000 with 200 off gives 10 - 0.2 * 10 = 8. The
        // last argument is the adapter's floor price.
        discountDialog.setIndicatorPrice(1, (float) adapter.getMaterialTotalPrice(),
                (float) (10 - ((TextUtils.isEmpty(this.adapter.getData().materialPreferential) ? 0d : Double.parseDouble(this.adapter.getData().materialPreferential)) / this.adapter.getMaterialTotalPrice()) * 10),
                (float) this.adapter.getMaterialFloorPrice());
        discountDialog.setIndicatorPrice(2, (float) adapter.getSoftDecorationTotalPrice(),
                (float) (10 - ((TextUtils.isEmpty(this.adapter.getData().softOutfitPreferential) ? 0d : Double.parseDouble(this.adapter.getData().softOutfitPreferential)) / adapter.getSoftDecorationTotalPrice()) * 10),
                (float) this.adapter.getSoftDecorationFloorPrice());
        // Construction and circuit work pass -1 where the first two pass a floor price.
        discountDialog.setIndicatorPrice(3, (float) adapter.getConstructionTotalPrice(),
                (float) (10 - ((TextUtils.isEmpty(this.adapter.getData().constructionPreferential) ? 0d : Double.parseDouble(this.adapter.getData().constructionPreferential)) / adapter.getConstructionTotalPrice()) * 10), -1);
        discountDialog.setIndicatorPrice(4, (float) adapter.getHydroelectricPrice(),
                (float) (10 - ((!TextUtils.isEmpty(this.adapter.getData().hydroelectricPreferential) ? Double.parseDouble(this.adapter.getData().hydroelectricPreferential) : 0d) / adapter.getHydroelectricPrice()) * 10), -1);
    }

    /**
     * Saves the discount request; on success only the labels are refreshed, from the totalEiscount
     * the dialog callback already set.
     */
    private void updatePrice(JiaSavePlanRequest request) {
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onNormal(JiaBaseResponse response, String message, String result) {
                super.onNormal(response, message, result);
                initPrice();
            }
        };
    }

    /**
     * Without a house id, which only a finished getData provides, a toast is shown and nothing
     * opens. The plugin's result arrives in onEvent as a JSON string, and any UI work is posted to
     * mHandler instead of being done in the callback.
     */
    private void openHydroelectricPage() {
        if (TextUtils.isEmpty(houseId)) {
            ToastUtil.showMessage("房屋信息是空的。");
            return;
        }
        MJSdk.getInstance().circuitPluginViewWithHouseId(activity, houseId, "_id", "HOUSE_DESIGN", false, false, new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String data) {
                LogUtil.trace("openHydroelectricPage onEvent= " + data);
                try {
                    org.json.JSONObject json = new org.json.JSONObject(data);
                    int errorCode = json.optInt("errorCode");
                    String errorMessage = json.optString("errorMessage");
                    // A message is taken from the pool before the switch, but only -100 and
                    // unlisted codes fill and send it.
                    Message message = PlanPriceActivity.this.mHandler.obtainMessage();
                    // Codes 0, -1201, -1000 and -1001 are ignored. Code -100 carries a settings
                    // JSON in "result" that is forwarded to the distribution box setting page.
                    switch (errorCode) {
                        case 0:
                            break;
                        case -100:
                            message.what = OPEN_SETTING_WHAT;
                            String settingJsonStr = json.optString("result");
                            Bundle settingBundle = new Bundle();
                            settingBundle.putString("settingJsonStr", settingJsonStr);
                            message.setData(settingBundle);
                            mHandler.sendMessage(message);
                            break;
                        case -1201:
                            break;
                        case -1000:
                            // 取消电路绘制
                            break;
                        case -1001:
                            // 保存电路，错误码
                            break;
                        default:
                            message.what = FAIL_WHAT;
                            Bundle bundle = new Bundle();
                            // Positive codes get a fixed failure prefix, followed by a comma and
                            // the plugin's message when there is one. Zero or negative unlisted
                            // codes show the plugin's message alone, which may be empty.
                            if (errorCode > 0) {
                                bundle.putString("message", "打开水电页面失败" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                            } else {
                                bundle.putString("message", (TextUtils.isEmpty(errorMessage) ? "" : errorMessage));
                            }
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*========================Handler及内部类========================*/
    MyHandler mHandler = new MyHandler();

    /**
     * Created by a field initializer with the no-argument Handler constructor while the activity
     * is constructed, so it binds to the UI thread's looper. Data arrives in the bundle under
     * "message", "settingJsonStr" or "bitmapByte".
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FAIL_WHAT:
                    String errorMessage = msg.getData().getString("message");
                    ToastUtil.showMessage(errorMessage);
                    break;
                case OPEN_SETTING_WHAT:
                    String settingJsonStr = msg.getData().getString("settingJsonStr");
                    IntentUtil.getInstance().toJiaDistributionBoxSettingActivity(activity, settingJsonStr);
                    break;
                case LOADING_PLAN_IMAGE_COMPLETE:
                    // Clears the thread reference before handing the bytes to openWX, which hides
                    // the progress dialog shown when loading started.
                    myThread = null;
                    byte[] data = msg.getData().getByteArray("bitmapByte");
                    openWX(data);
                    break;
            }
        }
    }

    /**
     * Converts the thumbnail bitmap to bytes off the UI thread and posts them back as
     * LOADING_PLAN_IMAGE_COMPLETE.
     */
    class MyThread extends Thread {
        Bitmap bitmap;

        public MyThread(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            lock.lock();
            try {
                // 128 * 1024 = 131072 is passed together with the bitmap to FormatUtil's byte
                // conversion.
                byte[] data = FormatUtil.getInstance(activity).Bitmap2Bytes(bitmap, 128 * 1024);
                Message msg = mHandler.obtainMessage();
                msg.what = LOADING_PLAN_IMAGE_COMPLETE;
                Bundle bundle = new Bundle();
                bundle.putByteArray("bitmapByte", data);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            } finally {
                // Released in finally, so a conversion that throws cannot leave later shares
                // blocked on lock.
                lock.unlock();
            }
        }
    }

    /**
     * Starts the share chain: load the plan thumbnail, convert it on a MyThread, then call openWX
     * from the handler. It needs the bean from getData; until that arrives, a toast asks the user
     * to refresh.
     */
    private void share() {
        if (adapter.getData() == null) {
            ToastUtil.showMessage("分享失败，方案总报价单数据异常，刷新后再试。");
            return;
        }
        ImageLoaderUtil.getInstance().loadImage(adapter.getData().schemeThumb, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                showProgressDialog("正在加载方案数据...");
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                hideProgressDialog();
                ToastUtil.showMessage("方案数据加载失败，请稍候再试。");
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null) {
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

    /**
     * Builds a WeChat mini program card for a chat session. The page path carries the case id and
     * the current user id, the title is the user's company share description, and the compressed
     * thumbnail becomes thumbData.
     */
    private void openWX(byte[] bmpByte) {
        hideProgressDialog();
        ToastUtil.showMessage("方案数据加载成功，等待唤起微信。");
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.planshare.example"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "MINI_PROGRAM_ID_PLACEHOLDER";     // 小程序原始代号
        // Example: case abc and user 42 give pages/index/index?type=planId&planId=abc&designId=42.
        miniProgramObj.path = String.format("pages/index/index?type=planId&planId=%s&designId=%s", caseId, AccountManager.getInstance(activity).getUserId()); //小程序页面路径；
        LogUtil.trace("path = " + miniProgramObj.path);
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = AccountManager.getInstance(activity).getUser().companySharedDesc; // 小程序消息title
        msg.thumbData = bmpByte;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as this request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话
        wxapi.sendReq(req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 13 reloads the sheet; any other result leaves the
        // shown data unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 13) {
            this.getData();
        }
    }

    /**
     * Saves state 2 for the case. On success, the local bean and the button are set to match what
     * getData shows for state 2, without reloading.
     */
    private void placeOrder() {
        JiaSavePlanRequest request = new JiaSavePlanRequest();
        request.setId(caseId);
        request.setState(2);
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onNormal(JiaBaseResponse response, String message, String result) {
                super.onNormal(response, message, result);
                adapter.getData().state = 2;
                viewHolder.btn_submit.setText("等待客户确认");
                viewHolder.btn_submit.setBackgroundColor(PlanPriceActivity.this.getResources().getColor(R.color.jia_grey_3));
                viewHolder.btn_submit.setEnabled(false);
                ToastUtil.showMessage("订单已提交，等待客户确认。");
            }
        };
    }

    /**
     * Passes the edit flag to the adapter and shows the discount link only while editing is
     * allowed.
     */
    private void setIsEdit(boolean isEdit) {
        adapter.setIsEdit(isEdit);
        if (isEdit) {
            viewHolder.txt_discount.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txt_discount.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog text warns that changing construction items affects the construction discount.
     * Only the confirm callback opens the construction editor, with the case id and the tapped
     * row's bean.
     */
    private void editConstructionDialog(JiaCustomerPlanPriceBean model) {
        JiaBaseDialog<JiaBaseDialog> dialog = new JiaBaseDialog<>(new CallBack() {
            @Override
            public void execute() {
                super.execute();
                IntentUtil.getInstance().toJiaPlanConstructionActivity(activity, caseId, model);
            }
        },"修改施工项目，将会影响施工部分的折扣，确认要修改施工项目吗？", true);
        dialog.createAndShowDialog(activity);
    }

}
