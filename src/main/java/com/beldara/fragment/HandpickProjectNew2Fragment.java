/*
 * Builds the home tab. It binds its views, listens for local profile and company update
 * broadcasts, shows the cached user at once, and then sends one JiaBaseAsyncHttpTask per section
 * (banners, statistics, featured projects, articles), whose onNormal callbacks fill the matching
 * views and adapters. A separate profile fetch saves the user, re-renders the card, and then
 * either opens the profile-completion screen or syncs the JMessageClient chat profile; a "401"
 * error logs the user out. Sharing to a WeChat mini program works in two ways: article shares
 * download a cover image in a loader callback, while card shares run MyThread on a background
 * thread, which posts the compressed image bytes to MyHandler on the thread that created it.
 * Scrolling fades the header in over the first 155 dp.
 */
package com.beldara.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.jiamm.lib.MJSdk;
import cn.valririo.adapter.ArticleListAdapter;
import cn.valririo.adapter.HandpickProjectListAdapter;
import cn.valririo.bean.ArticleBean;
import cn.valririo.bean.BannerBean;
import cn.valririo.bean.HandpickProjectBean;
import cn.valririo.bean.HomeStatisticsBean;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.LogUtil;
import cn.valririo.common.SPUtil;
import cn.valririo.common.Utils;
import cn.valririo.common.ViewUtils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.listener.OnRecyclerViewItemClickListener;
import cn.valririo.request.JiaDelecteDeviceTokenRequest;
import cn.valririo.request.JiaGetArticleListRequest;
import cn.valririo.request.JiaGetHandpickProjectRequest;
import cn.valririo.request.JiaGetHomeBannerRequest;
import cn.valririo.request.JiaGetHomeStatisticsRequest;
import cn.valririo.request.JiaGetUserInfoRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.util.FormatUtil;
import cn.valririo.util.GPValues;
import cn.valririo.util.GlideUtil;
import cn.valririo.util.ShareStatisticsUtil;
import cn.valririo.widget.MyCircleImageView;
import cn.valririo.widget.MyLinearLayoutManager;
import cn.valririo.widget.MyScrollView;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldara.R;
import com.beldara.activity.BannerWebActivity;
import com.beldara.activity.DownloadBusinessCardActivity;
import com.beldara.activity.EssayInfoActivity;
import com.beldara.activity.EssayListActivity;
import com.beldara.activity.HandpickProjectListActivity;
import com.beldara.activity.MainActivity;
import com.beldara.activity.PerfectedPersonalInfoActivity;
import com.beldara.activity.PosterGetCustomerActivity;
import com.beldara.activity.VIPCentreActivity;
import com.jiamm.utils.CommonUtil;
import com.jiamm.utils.MJSdkImageDownLoader;
import com.jiamm.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 首页
 */
public class HandpickProjectNew2Fragment extends BaseFragment {
    /**
     * Every view field below is bound with findViewById in onActivityCreated, so each one is null
     * until that callback has run.
     */
    MyScrollView scroll_view;   //滚动
    /**
     * Header bar whose alpha, together with the title's, follows scroll_view's offset through the
     * listener set in initListener.
     */
    RelativeLayout mjsdk_common_header;
    TextView mjsdk_head_title;
    /**
     * Left empty until the banner request returns; its adapter and click delegate are attached
     * inside that callback.
     */
    BGABanner banners;          //广告栏

    //获客信息
    MyCircleImageView img_head; //头像
    TextView txt_user_name;     //用户名
    TextView txt_user_job;      //职位
    TextView txt_company;       //公司

    //数据统统计
    TextView txt_pv;            //访问浏览
    TextView txt_fans;          //我的粉丝
    TextView txt_appointment;   //预约看房
    LinearLayout layout_pv;
    LinearLayout layout_fans;
    LinearLayout layout_appointment;

    //发现更多实用功能
    TextView txt_essay_get_customer;    //话术本 - 获客
    TextView txt_poster_get_customer;   //海报 - 获客
    TextView txt_share_get_customer;    //分享 - 获客
    TextView txt_download_get_customer_code; //下载招客码 - 获客
    TextView txt_decoration_aging; //装修时效 - 获客

    //VIP会员
    RelativeLayout layout_vip_banner;//VIP会员横幅
    Button btn_open_vip;

    //精选项目
    TextView txt_project_more;
    RecyclerView recycler_view_project;

    //文章
    TextView txt_news_more;
    RecyclerView recycler_view_news;

    /**
     * Both adapters are created in initData, which must run before initListener because
     * initListener sets item click listeners on them.
     */
    HandpickProjectListAdapter handpickProjectListAdapter;
    ArticleListAdapter articleListAdapter;

    int headAlpha = 0;
    /**
     * Page number sent with the featured-project request. Banners and statistics are fetched only
     * while it is 1, and initData resets it to 1 before its single getData call.
     */
    int page = 1;
    /**
     * Created in onActivityCreated from GPActionCode.WeiXin_AppId; both share methods send their
     * request through it, so neither may run before that callback.
     */
    private IWXAPI wxapi;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_handpick_project_new_2;
    }

    /**
     * Setup order: wxapi and myHandler first, then the views, then the receiver, then initData,
     * initListener and getUserInfo. initListener needs the adapters that initData creates, and
     * showUserInfo needs the text views that are already bound.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //注册微信
        wxapi = WXAPIFactory.createWXAPI(activity, GPActionCode.WeiXin_AppId);
        // The no-argument Handler binds to the Looper of the thread that runs this callback, so
        // messages that MyThread posts are handled on that thread, where touching views is
        // allowed.
        myHandler = new MyHandler();
        scroll_view = (MyScrollView) view.findViewById(R.id.scroll_view);
        mjsdk_common_header = (RelativeLayout) view.findViewById(R.id.mjsdk_common_header);
        mjsdk_head_title = (TextView) view.findViewById(R.id.mjsdk_head_title);
        mjsdk_head_title.setText("首页");
        banners = (BGABanner) view.findViewById(R.id.banners);
        img_head = (MyCircleImageView) view.findViewById(R.id.img_head);
        txt_user_name = (TextView) view.findViewById(R.id.txt_user_name);
        txt_user_job = (TextView) view.findViewById(R.id.txt_user_job);
        txt_company = (TextView) view.findViewById(R.id.txt_company);
        txt_pv = (TextView) view.findViewById(R.id.txt_pv);
        txt_fans = (TextView) view.findViewById(R.id.txt_fans);
        txt_appointment = (TextView) view.findViewById(R.id.txt_appointment);
        layout_pv = (LinearLayout) view.findViewById(R.id.layout_pv);
        layout_fans = (LinearLayout) view.findViewById(R.id.layout_fans);
        layout_appointment = (LinearLayout) view.findViewById(R.id.layout_appointment);
        txt_essay_get_customer = (TextView) view.findViewById(R.id.txt_essay_get_customer);
        txt_poster_get_customer = (TextView) view.findViewById(R.id.txt_poster_get_customer);
        txt_share_get_customer = (TextView) view.findViewById(R.id.txt_share_get_customer);
        txt_download_get_customer_code = (TextView) view.findViewById(R.id.txt_download_get_customer_code);
        txt_decoration_aging = (TextView) view.findViewById(R.id.txt_decoration_aging);
        layout_vip_banner = (RelativeLayout) view.findViewById(R.id.layout_vip_banner);
        btn_open_vip = (Button) view.findViewById(R.id.btn_open_vip);
        txt_project_more = (TextView) view.findViewById(R.id.txt_project_more);
        recycler_view_project = (RecyclerView) view.findViewById(R.id.recycler_view_project);
        // Fixed size and no nested scrolling let each list lay out once inside scroll_view, and
        // the outer view does all the scrolling.
        recycler_view_project.setHasFixedSize(true);
        recycler_view_project.setNestedScrollingEnabled(false);
        txt_news_more = (TextView) view.findViewById(R.id.txt_news_more);
        recycler_view_news = (RecyclerView) view.findViewById(R.id.recycler_view_news);
        recycler_view_news.setHasFixedSize(true);
        recycler_view_news.setNestedScrollingEnabled(false);
        // canScrollVertically returns false, so the RecyclerView never scrolls itself and vertical
        // drags go to scroll_view.
        MyLinearLayoutManager myLinearLayoutManager = new MyLinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        myLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view_project.setLayoutManager(myLinearLayoutManager);
        recycler_view_project.setHasFixedSize(true);
        recycler_view_project.setNestedScrollingEnabled(false);
        // A second manager instance is needed because a RecyclerView rejects a LayoutManager that
        // is already attached to another one.
        MyLinearLayoutManager newsLayoutManager = new MyLinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        newsLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view_news.setLayoutManager(newsLayoutManager);
        recycler_view_news.setHasFixedSize(true);
        recycler_view_news.setNestedScrollingEnabled(false);

        //广播
        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_update_userinfo");
        intentFilter.addAction("action_update_companyinfo");
        LocalBroadcastManager.getInstance(activity).registerReceiver(myBroadcastReceiver, intentFilter);

        initData();
        initListener();
        getUserInfo();
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Refreshes the profile with the saved token. On success the bean is saved to
        // AccountManager before showUserInfo runs, because showUserInfo reads the user back from
        // AccountManager rather than from this response.
        JiaGetUserInfoRequest request = new JiaGetUserInfoRequest();
        request.body.token = AccountManager.getInstance(activity).getToken();
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onStart() {

            }

            @Override
            public void onNormal(JiaBaseResponse response, String msg, String dataString) {
                if (response != null) {
                    // The cast relies on the task handing back a UserInfoBean as the response for
                    // this request type.
                    UserInfoBean userInfoBean = (UserInfoBean) response;
                    LogUtil.trace("UserInfoBean     phone = " + userInfoBean.phone);
                    AccountManager.getInstance(activity).save(userInfoBean);
                    LogUtil.trace("UserInfoBean     phone2 = " + AccountManager.getInstance(activity).getUser().phone);
                    HandpickProjectNew2Fragment.this.showUserInfo();
                    //用户信息是否完善
                    if ((TextUtils.isEmpty(userInfoBean.name)
                            || TextUtils.isEmpty(userInfoBean.corpAbbreviate)
                            || TextUtils.isEmpty(userInfoBean.corporation)
                            || TextUtils.isEmpty(userInfoBean.career))
                            && TextUtils.equals(userInfoBean.companyID, GPValues.DEFAULT_COMPANY_ID)) {
                        // Reached only when at least one of name, corpAbbreviate, corporation or
                        // career is blank and companyID also equals GPValues.DEFAULT_COMPANY_ID.
                        // For example, a blank career with any other company id skips this screen
                        // and updates the chat profile instead.
                        Intent intent = new Intent(activity, PerfectedPersonalInfoActivity.class);
                        activity.startActivity(intent);
                        LogUtil.trace("进入完善信息页");
                    } else {
                        //更新微聊
                        updateJMessageUserInfo();
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                // Only code "401" is acted on. Any other error is dropped here and the card keeps
                // showing the cached user.
                if (TextUtils.equals(code, "401")) {
                    ToastUtil.showMessage("用户令牌过期，请重新登录。");
                    HandpickProjectNew2Fragment.this.logout();
                }
            }
        };
    }

    private void logout() {
        // Sign-out order: analytics profile sign-off, an MJSdk logout command, local account
        // logout, server-side device-token unbinding, then the login screen and finishing the host
        // activity.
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
     * 平台后台删除绑定deviceToken
     */
    private void delecteDeviceToken() {
        // Sends the device token stored in SPUtil under "deviceToken". Only a normal response
        // clears the stored account token to an empty string; on error it is left as it is.
        JiaDelecteDeviceTokenRequest delecteDeviceTokenRequest = new JiaDelecteDeviceTokenRequest();
        delecteDeviceTokenRequest.setDeviceToken(SPUtil.getInstance(activity).getSP("deviceToken"));
        new JiaBaseAsyncHttpTask(activity, delecteDeviceTokenRequest) {
            @Override
            public void onStart() {
            }

            @Override
            public void onNormal(JiaBaseResponse response, String msg, String dataString) {
                super.onNormal(response, msg, dataString);
                AccountManager.getInstance(activity).setToken("");
            }
        };
    }

    private void updateJMessageUserInfo() {
        // Pushes the locally saved name and avatar to the chat account. The early return below,
        // taken when JMessageClient has no own user info, skips the nickname update and the avatar
        // upload alike.
        final UserInfoBean userInfoBean = AccountManager.getInstance(activity).getUser();
        UserInfo jUserInfo = JMessageClient.getMyInfo();
        //更新用户资料
        if (jUserInfo == null) return;
        // A blank name leaves the chat nickname unchanged, but updateMyInfo is still called with
        // Field.all and the fetched record.
        if (!TextUtils.isEmpty(userInfoBean.name))
            jUserInfo.setNickname(userInfoBean.name);
        JMessageClient.updateMyInfo(UserInfo.Field.all, jUserInfo, new BasicCallback() {
            @Override
            public void gotResult(int error, String s) {
                if (error == 0) {
                    LogUtil.trace("微聊用户信息更新成功");
                } else {
                    LogUtil.trace("微聊用户信息更新失败，" + s);
                }
            }
        });
        //更新头像
        new Thread(new Runnable() {
            @Override
            public void run() {
                // downloadImage returns a File, so it runs here off the calling thread. A null
                // file means the download failed, and the chat avatar stays as it was.
                File portraitFile = GlideUtil.getInstance(activity).downloadImage(userInfoBean.avatarUrl);
                if (portraitFile == null) return;
                JMessageClient.updateUserAvatar(portraitFile, new BasicCallback() {
                    @Override
                    public void gotResult(int error, String s) {
                        if (error == 0) {
                            LogUtil.trace("微聊用户头像更新成功");
                        } else {
                            LogUtil.trace("微聊用户头像更新失败，" + s);
                        }
                    }
                });
            }
        }).start();
    }

    private void initData() {
        // Shows cached values first so the card is filled while the profile request runs, then
        // creates the adapters before getData so its callbacks have targets.
        showUserInfo();
        handpickProjectListAdapter = new HandpickProjectListAdapter(activity);
        recycler_view_project.setAdapter(handpickProjectListAdapter);
        articleListAdapter = new ArticleListAdapter(activity, true);
        recycler_view_news.setAdapter(articleListAdapter);
        page = 1; //页
        getData(true);
    }

    private void showUserInfo() {
        // Reads the user from AccountManager on every call. It runs at setup, after the profile
        // fetch, and on either broadcast, so it always reflects the last save().
        UserInfoBean userInfoBean = AccountManager.getInstance(activity).getUser();
        ViewUtils.getInstance(activity).setContent(img_head, userInfoBean.avatarUrl, R.drawable.jia_add_img);
        txt_user_name.setText(TextUtils.isEmpty(userInfoBean.name) ? "未命名" : userInfoBean.name);
        txt_user_job.setText(userInfoBean.career);
        txt_company.setText(userInfoBean.corpAbbreviate);

        // The VIP banner is hidden only when vip is present, isVip is true and type is not 4. For
        // example, vip null shows it, isVip true with type 4 shows it, and isVip true with type 1
        // hides it.
        if (userInfoBean.vip != null && userInfoBean.vip.isVip && userInfoBean.vip.type != 4) {
            layout_vip_banner.setVisibility(View.GONE);
        } else {
            layout_vip_banner.setVisibility(View.VISIBLE);
        }
    }

    private void getData(final boolean isDialog) {
        // isDialog only decides whether the project request runs the default onStart. The other
        // three tasks override onStart with empty bodies and never call it.
        if (page == 1) {
            //首页广告栏
            JiaGetHomeBannerRequest request = new JiaGetHomeBannerRequest();
            request.setType("banner");
            new JiaBaseAsyncHttpTask(activity, request) {
                @Override
                public void onStart() {
                }

                @Override
                public void onNormal(JiaBaseResponse response, String msg, String dataString) {
                    super.onNormal(response, msg, dataString);
                    // The adapter is set before setData so that fillBannerItem can load each
                    // item's imgSrc as the banner builds its pages.
                    List<BannerBean> list = JSONArray.parseArray(dataString, BannerBean.class);
                    banners.setAdapter(new BGABanner.Adapter<ImageView, BannerBean>() {
                        @Override
                        public void fillBannerItem(BGABanner banner, ImageView itemView, @Nullable BannerBean model, int position) {
                            ViewUtils.getInstance(activity).setContent(itemView, model.imgSrc);
                        }
                    });
                    banners.setData(list, null);
                    banners.setDelegate(new BGABanner.Delegate<ImageView, BannerBean>() {
                        @Override
                        public void onBannerItemClick(BGABanner banner, ImageView itemView, BannerBean model, int position) {
                            // A click opens BannerWebActivity unless urlType is "notUrl" or both
                            // url and body_src are blank. For example, any other urlType with an
                            // empty url but a body_src opens it.
                            if (!TextUtils.equals(model.urlType, "notUrl") && !(TextUtils.isEmpty(model.url) && TextUtils.isEmpty(model.body_src))) {
                                //跳转
                                Intent intent = new Intent(activity, BannerWebActivity.class);
                                intent.putExtra("bean_extra", model);
                                activity.startActivity(intent);
                            }
                        }
                    });
                }
            };
            //用户统计数据
            JiaGetHomeStatisticsRequest jiaGetHomeStatisticsRequest = new JiaGetHomeStatisticsRequest();
            new JiaBaseAsyncHttpTask(activity, jiaGetHomeStatisticsRequest) {
                @Override
                public void onStart() {
                }

                @Override
                public void onNormal(JiaBaseResponse response, String msg, String dataString) {
                    super.onNormal(response, msg, dataString);
                    // When parsing yields no bean, a toast is shown and the three counters keep
                    // their previous text. Otherwise visitNum, orderNum and fansNum are written as
                    // plain integers.
                    HomeStatisticsBean homeStatisticsBean = JSONObject.parseObject(dataString, HomeStatisticsBean.class);
                    if (homeStatisticsBean == null) {
                        ToastUtil.showMessage("用户统计数据获取失败");
                    } else {
                        txt_pv.setText(String.valueOf(homeStatisticsBean.visitNum));
                        txt_appointment.setText(String.valueOf(homeStatisticsBean.orderNum));
                        txt_fans.setText(String.valueOf(homeStatisticsBean.fansNum));
                    }
                }
            };
        }
        //精选项目
        JiaGetHandpickProjectRequest request_handpick = new JiaGetHandpickProjectRequest();
        // Asks for up to 4 projects of the current page, limited to the cached user's companyID.
        request_handpick.setPage(page);
        request_handpick.setLimit(4);
        request_handpick.setCompanyId(AccountManager.getInstance(activity).getUser().companyID);
        new JiaBaseAsyncHttpTask(activity, request_handpick) {
            @Override
            public void onStart() {
                if (isDialog)
                    super.onStart();
            }

            @Override
            public void onNormal(JiaBaseResponse response, String msg, String dataString) {
                super.onNormal(response, msg, dataString);
                // The payload is an object with a "data" array and a "comParam" object holding
                // "imgurl". An empty body or empty "data" returns early and leaves the adapter's
                // current list in place.
                if (TextUtils.isEmpty(dataString)) return;
                JSONObject jsonObject_data = JSONObject.parseObject(dataString);
                if (jsonObject_data == null || TextUtils.isEmpty(jsonObject_data.getString("data"))) return;
                List<HandpickProjectBean> list = JSONArray.parseArray(jsonObject_data.getString("data"), HandpickProjectBean.class);
                JSONObject comParam = jsonObject_data.getJSONObject("comParam");
                // The image host is stored before the data, and the row click later joins it with
                // bean.thumbnail to build the full thumbnail URL.
                handpickProjectListAdapter.setImageHost(comParam.getString("imgurl"));
                handpickProjectListAdapter.setData(list);
            }
        };
        //文章列表
        JiaGetArticleListRequest request_article = new JiaGetArticleListRequest();
        // Always page 1 with 2 articles, whatever page holds. This onNormal does not call
        // super.onNormal.
        request_article.setPage(1);
        request_article.setLimit(2);
        new JiaBaseAsyncHttpTask(activity, request_article) {
            @Override
            public void onStart() {
            }

            @Override
            public void onNormal(JiaBaseResponse response, String msg, String dataString) {
                List<ArticleBean> list = JSONArray.parseArray(dataString, ArticleBean.class);
                articleListAdapter.setData(list);
            }
        };
    }

    private void initListener() {
        //头像事件
        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.getInstance().toMyBusinessCardActivity(activity);
            }
        });
        //精选项目事件
        handpickProjectListAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<HandpickProjectBean>() {
            @Override
            public void onItemClick(View view, HandpickProjectBean bean) {
                // A project row has two click targets. The row itself opens the detail view with a
                // URL carrying bean.id plus the host-prefixed thumbnail, and the company label
                // opens company editing with -1.
                if (view.getId() == R.id.layout_item) {
                    String url = String.format("http://files.vr-house.example/files/app/view/vr/index.html?id=%s&deviceFlag=APP", bean.id);
                    IntentUtil.getInstance().toHandpickProjectInfoActivity(activity, url, handpickProjectListAdapter.getImageHost() + bean.thumbnail, bean.id);
                } else if (view.getId() == R.id.txt_company) {
                    IntentUtil.getInstance().toEditCompanyInfoActivity(activity, -1);
                }
            }
        });
        //ScrollView监听
        scroll_view.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                LogUtil.trace("scrollY = " + scrollY);
                // Header alpha is clamp(px2dip(scrollY), 0, 155) / 155. For example, a scroll that
                // converts to 62 dp gives 62 / 155 = 0.4, the top gives 0, and 155 dp or more
                // gives 1.
                float pxHalfwayValue = 0;
                pxHalfwayValue = Utils.px2dip(activity, scrollY);
                pxHalfwayValue = pxHalfwayValue < 0 ? 0 : pxHalfwayValue;
                pxHalfwayValue = pxHalfwayValue > 155 ? 155 : pxHalfwayValue;
                mjsdk_common_header.setAlpha(pxHalfwayValue / 155);
                mjsdk_head_title.setAlpha(pxHalfwayValue / 155);
            }
        });
        //发现更多实用功能
        //话术本 - 获客
        txt_essay_get_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EssayListActivity.class);
                startActivity(intent);
            }
        });
        //海报-获客
        txt_poster_get_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PosterGetCustomerActivity.class);
                startActivity(intent);
            }
        });
        //分享-获客
        txt_share_get_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-VIP users get vipOverdueDialog. VIP users see the progress dialog; if the
                // cached user has no id, getUserInfo(2) refreshes it first and starts MyThread
                // from its callback, otherwise MyThread starts right away.
                UserInfoBean userInfoBean = AccountManager.getInstance(activity).getUser();
                if (userInfoBean.vip != null && userInfoBean.vip.isVip) {
                    HandpickProjectNew2Fragment.this.showProgressDialog();
                    if (TextUtils.isEmpty(userInfoBean.id)) {
                        HandpickProjectNew2Fragment.this.getUserInfo(2);
                    } else {
                        myThread = new MyThread();
                        myThread.start();
                    }
                } else {
                    vipOverdueDialog();
                }
            }
        });
        //下载招客码 - 获客
        txt_download_get_customer_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DownloadBusinessCardActivity.class);
                startActivity(intent);
            }
        });
        //装修时效
        txt_decoration_aging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showMessage("即将开放，敬请期待...");
            }
        });
        //点击项目更多
        txt_project_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HandpickProjectListActivity.class);
                startActivity(intent);
            }
        });
        //文章更多
        txt_news_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EssayListActivity.class);
                startActivity(intent);
            }
        });
        //文章监听
        articleListAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<ArticleBean>() {
            @Override
            public void onItemClick(View view, ArticleBean bean) {
                // A row tap opens EssayInfoActivity with the bean. A share tap requires VIP and
                // always caches the cover under the fixed name "shareArticleThumb", so each share
                // replaces the file of the one before.
                switch (view.getId()) {
                    case R.id.layout_item:
                        Intent intent = new Intent(activity, EssayInfoActivity.class);
                        intent.putExtra("bean_extra", bean);
                        HandpickProjectNew2Fragment.this.startActivity(intent);
                        break;
                    case R.id.txt_share:
                        UserInfoBean userInfoBean = AccountManager.getInstance(activity).getUser();
                        if (userInfoBean.vip != null && userInfoBean.vip.isVip) {
                            shareArticleDone("shareArticleThumb", bean);
                        } else {
                            vipOverdueDialog();
                        }
                        break;
                }
            }
        });
        //统计切换
        layout_pv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Indexes 0, 1 and 2 map to the visits, fans and appointment counters.
                // selectedCustomerTab switches MainActivity to page 2 and selects that tab index
                // in its customer list fragment.
                selectedCustomerTab(0);
            }
        });
        //统计切换
        layout_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedCustomerTab(1);
            }
        });
        //统计切换
        layout_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedCustomerTab(2);
            }
        });
        //开通VIP会员
        btn_open_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.getInstance().startActivity(activity, VIPCentreActivity.class);
            }
        });
    }

    /**
     * 切换标签
     *
     * @param position
     */
    private void selectedCustomerTab(int position) {
        ((MainActivity) getActivity()).toTablePage(2);
        ((CustomerListFragment) ((MainActivity) getActivity()).getFragment(2)).selectedTab(position);
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(final int fromType) {
        // fromType 1 only closes the progress dialog, fromType 2 starts the card-image MyThread,
        // and any other value just saves the profile. Both error paths show the same retry toast.
        JiaGetUserInfoRequest request = new JiaGetUserInfoRequest();
        request.body.token = AccountManager.getInstance(activity).getToken();
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onStart() {

            }

            @Override
            public void onNormal(JiaBaseResponse response, String msg, String dataString) {
                if (response != null) {
                    UserInfoBean userInfoBean = (UserInfoBean) response;
                    // Saved before MyThread starts, since MyThread reads companySharedImgSrc from
                    // AccountManager and shareWXxcxByCard reads the user id and companySharedDesc
                    // from it.
                    AccountManager.getInstance(activity).save(userInfoBean);

                    if (fromType == 1) {
                        HandpickProjectNew2Fragment.this.hideProgressDialog();
                    } else if (fromType == 2) {
                        myThread = new MyThread();
                        myThread.start();

                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                super.onError(code, msg);
                ToastUtil.showMessage("获取用户信息失败，请稍候再试。");
            }

            @Override
            public void onFailure() {
                super.onFailure();
                ToastUtil.showMessage("获取用户信息失败，请稍候再试。");
            }

            // Runs after every outcome, so the dialog is closed whether the request succeeded or
            // not, unless MyThread is still downloading the card image and closes it itself.
            @Override
            public void onFinish() {
                if (myThread == null || !myThread.isAlive()) {
                    HandpickProjectNew2Fragment.this.hideProgressDialog();
                }
            }
        };
    }

    /**
     * 分享微信小程序-招客码
     */
    private void shareWXxcxByCard(byte[] bitmapBytes) {
        // Called from MyHandler once MyThread has produced the card bytes, and it closes the
        // dialog opened by the share click. It builds a release-type mini program message whose
        // path carries the user id as designId, sends it to a chat session, then records a
        // "shared_vCard" statistic with an empty item id.
        hideProgressDialog();
        ToastUtil.showMessage("数据加载成功，等待唤起微信。");
        WXMiniProgramObject wxMiniProgramObject = new WXMiniProgramObject();
        wxMiniProgramObject.webpageUrl = "http://www.app-home.example";  // 兼容低版本的网页链接
        wxMiniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        wxMiniProgramObject.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        String userId = AccountManager.getInstance(activity).getUserId();
        wxMiniProgramObject.path = String.format("pages/index/index?designId=%s", userId);            //小程序页面路径
        LogUtil.trace("path = " + wxMiniProgramObject.path);
        WXMediaMessage msg = new WXMediaMessage(wxMiniProgramObject);
        msg.title = AccountManager.getInstance(activity).getUser().companySharedDesc;                    // 小程序消息title
        // These bytes come from Bitmap2Bytes called with 128 * 1024 (131072) in MyThread; no
        // further encoding happens here.
        msg.thumbData = bitmapBytes;  // 招客码

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());      // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession; // 会话
        wxapi.sendReq(req);
        //分享统计
        ShareStatisticsUtil.getInstance(activity).execute("shared_vCard", "", userId, userId);
    }

    /**
     * 分享文章事件
     */
    public void shareArticleDone(String shareArticleImgName, final ArticleBean bean) {
        // With no first_img_url the article is shared right away with the launcher icon as its
        // thumbnail. Otherwise the cover is downloaded into jmm/cache on external storage, after
        // deleting any file of the same name there so the download writes a new copy.
        if (TextUtils.isEmpty(bean.first_img_url)) {
            shareWXxcxByArticle(null, bean);
        } else {
            String cacheDir = Environment.getExternalStorageDirectory() + "/jmm/cache";
            String cacheImg = cacheDir + "/" + shareArticleImgName;
            File filePath = new File(cacheDir);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            if (CommonUtil.isFileExists(filePath, shareArticleImgName)) {// 如果已经存在，先删除
                File delFile = new File(filePath, shareArticleImgName);
                delFile.delete();
            }
            final MJSdkImageDownLoader imgTask = new MJSdkImageDownLoader(activity, cacheDir);
            // The dialog stays up until the loader calls back. The callback hands over whatever
            // Bitmap it got, and a null one falls back to the launcher icon.
            showProgressDialog();
            imgTask.loadImage(0, bean.first_img_url, cacheImg, shareArticleImgName, 500, new MJSdkImageDownLoader.AsyncImageLoaderListener() {
                @Override
                public void onImageLoader(int flag, final Bitmap bmp) {
                    hideProgressDialog();
                    shareWXxcxByArticle(bmp, bean);
                }
            });
        }
    }

    /**
     * 分享微信小程序-文章
     */
    private void shareWXxcxByArticle(Bitmap bitmap, ArticleBean bean) {
        // A null bitmap, from a missing cover URL or a failed download, is swapped for the
        // launcher icon, so thumbData is never built from null.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_app_launcher);
        }
        WXMiniProgramObject wxMiniProgramObject = new WXMiniProgramObject();
        wxMiniProgramObject.webpageUrl = "http://www.app-home.example";  // 兼容低版本的网页链接
        wxMiniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        wxMiniProgramObject.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        String userId = AccountManager.getInstance(activity).getUserId();
        // The path carries the article id, the user id as designId and isfenxiang=1. The statistic
        // below records the same article id under "shared_article".
        wxMiniProgramObject.path = String.format("/pages/index/index?id=%s&designId=%s&isfenxiang=1", bean.id, userId);            //小程序页面路径
        LogUtil.trace("path = " + wxMiniProgramObject.path);
        WXMediaMessage msg = new WXMediaMessage(wxMiniProgramObject);
        msg.title = bean.title;                    // 小程序消息title
        // Encoded with a 128 * 1024 (131072) argument, the same value MyThread uses for the card
        // image.
        msg.thumbData = FormatUtil.getInstance(activity).Bitmap2Bytes(bitmap, 128 * 1024);  // 小程序消息thumbData

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());      // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession; // 会话
        wxapi.sendReq(req);
        //分享统计
        ShareStatisticsUtil.getInstance(activity).execute("shared_article", bean.id, userId, userId);
    }

    @Override
    public void onDestroyView() {
        // Clearing myThread makes getUserInfo(int)'s onFinish treat no download as running. The
        // receiver is unregistered so showUserInfo is not called on views that are gone.
        super.onDestroyView();
        myThread = null;
        if (myBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(myBroadcastReceiver);
        }
    }

    /**
     * Created and registered in onActivityCreated; the null check in onDestroyView covers a view
     * torn down before that ran.
     */
    private MyBroadcastReceiver myBroadcastReceiver;

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both actions only re-render the cached user through showUserInfo; no network request
            // is sent.
            if (TextUtils.equals(action, "action_update_userinfo") || TextUtils.equals(action, "action_update_companyinfo")) {
                HandpickProjectNew2Fragment.this.showUserInfo();
            }
        }
    }

    private MyHandler myHandler;

    /**
     * Codes for the what field of messages that MyThread posts and MyHandler dispatches.
     */
    private final int LOADING_COMPANY_IMAGE_COMPLETE = 1300;
    private final int DOWNLOAD_SUCCEED = 3;
    private final int DOWNLOAD_FAIL = 4;

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // myThread is cleared first so later onFinish checks see no running download. The
                // bytes travel in the message Bundle under "bitmapByte".
                case LOADING_COMPANY_IMAGE_COMPLETE: {
                    myThread = null;
                    byte[] bitmapBytes = msg.getData().getByteArray("bitmapByte");
                    shareWXxcxByCard(bitmapBytes);
                    break;
                }
                // Closes the progress dialog opened by the share click and asks the user to try
                // again. myThread is not cleared on this path.
                case DOWNLOAD_FAIL: {
                    hideProgressDialog();
                    ToastUtil.showMessage("图片下载失败，请稍候再试。");
                    break;
                }
            }
        }
    }

    /**
     * Current card-image worker. It is set by the share click or getUserInfo(2), and cleared by
     * MyHandler on success and by onDestroyView.
     */
    private MyThread myThread;
    /**
     * One lock per fragment instance, so it only orders MyThread runs of this fragment.
     */
    Lock lock = new ReentrantLock();

    /**
     * Downloads the company share image, shrinks it and hands the bytes to myHandler. The lock
     * makes a second run wait until the current one finishes, so two downloads never work at the
     * same time. Every run ends in a message: DOWNLOAD_FAIL when no file comes back, otherwise
     * LOADING_COMPANY_IMAGE_COMPLETE with the bytes.
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            // lock() is taken before try, so finally releases it on every exit, including the
            // early return after a failed download.
            lock.lock();
            try {
                UserInfoBean userInfoBean = AccountManager.getInstance(activity).getUser();
                File file = GlideUtil.getInstance(activity).downloadImage(userInfoBean.companySharedImgSrc);
                if (file == null) {
                    // 图片下载失败
                    myHandler.sendEmptyMessage(DOWNLOAD_FAIL);
                    return;
                }
                // The file is decoded and resized with 500 and 400 before encoding, so the raw
                // download is never sent as thumbData.
                Bitmap bitmap = FormatUtil.getInstance(activity).sizeCompres(file.getAbsolutePath(), 500, 400);
                byte[] bitmapBytes  = FormatUtil.getInstance(activity).Bitmap2Bytes(bitmap, 128 * 1024);

                // obtainMessage takes a message from the pool already targeted at myHandler;
                // sendMessage then queues it for that handler's thread.
                Message msg = myHandler.obtainMessage();
                msg.what = LOADING_COMPANY_IMAGE_COMPLETE;
                Bundle bundle = new Bundle();
                bundle.putByteArray("bitmapByte", bitmapBytes);
                msg.setData(bundle);
                myHandler.sendMessage(msg);
            } finally {
                lock.unlock();
            }
        }
    }
}
