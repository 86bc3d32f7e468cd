/*
 * Shows a full-screen swipeable guide of three images, and shows a start button once the last page
 * is selected. initViewDisplayHead copies the launch extras into fields. next() chooses a target
 * by whether a login token exists and posts message 2 or 3 to MyHandler. The handler opens either
 * the login screen or MainActivity, forwarding the same extras to MainActivity, and then finishes
 * the guide.
 */
package com.beldara.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.valririo.common.LogUtil;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;

import com.beldara.MyApplication;
import com.beldara.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseTitleActivity {

    ActivityViewHodler viewHodler = new ActivityViewHodler();

    class ActivityViewHodler extends TitleViewHolder {
        Button btn_start;
        BGABanner banners;
    }

    /**
     * Drawable ids for the banner pages; the list's size decides which position counts as the last
     * page.
     */
    List<Integer> list = new ArrayList<>();
    private com.beldara.activity.GuideActivity.MyHandler myHandler;
    /**
     * These launch extras are kept only to be passed on unchanged to MainActivity in handleMessage
     * case 3.
     */
    int pageType;
    private boolean isGetJMessage;
    private int jMessageId;
    private String jUserName;
    private String jNickName;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_guide;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHodler;
    }

    @Override
    protected void initViewDisplayHead() {
        // Created on the UI thread, so the handler's messages are handled on that thread's looper.
        myHandler = new com.beldara.activity.GuideActivity.MyHandler();
        pageType = getIntent().getIntExtra("int_extra", 0);
        isGetJMessage = getIntent().getBooleanExtra("boolean_extra", false);
        jMessageId = getIntent().getIntExtra("int_extra2", 0);
        jUserName = getIntent().getStringExtra("string_extra");
        jNickName = getIntent().getStringExtra("string_extra2");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideNavigation(this);
        list.add(R.drawable.img_guide_1);
        list.add(R.drawable.img_guide_3);
        list.add(R.drawable.img_guide_4);

        viewHodler.banners.setAdapter(new BGABanner.Adapter<ImageView, Integer>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, Integer model, int position) {
                itemView.setImageResource(model);
            }
        });
        viewHodler.banners.setData(list, null);

        viewHodler.banners.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.trace("position = " + position);
                // With three images the button appears at position 2 and is hidden again when the
                // user swipes back.
                if (position == list.size() - 1) {
                    viewHodler.btn_start.setVisibility(View.VISIBLE);
                    // Each time the last page is selected a new listener replaces the previous
                    // one, so a tap still calls next() once.
                    viewHodler.btn_start.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            next();
                        }
                    });
                } else {
                    viewHodler.btn_start.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void next() {
        // While MyApplication reports an update in progress, a tap does nothing.
        if (MyApplication.getInstance().isUpdateing()) return;
        // A null or empty token sends the user to login; otherwise the user goes straight into the
        // app.
        if (TextUtils.isEmpty(AccountManager.getInstance(activity).getToken())) {
            myHandler.sendEmptyMessage(2);
        } else {
            myHandler.sendEmptyMessage(3);
        }
    }

    /**
     * what 2 opens login and what 3 opens MainActivity, and any other value is ignored; both cases
     * finish the guide so Back does not return to it.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    IntentUtil.getInstance().toJiaLoginActivity(activity);
                    finish();
                    break;
                case 3:
                    LogUtil.trace("pageType0 = " + pageType);
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("int_extra", pageType);
                    intent.putExtra("boolean_extra", isGetJMessage);
                    intent.putExtra("int_extra2", jMessageId);
                    intent.putExtra("string_extra", jUserName);
                    intent.putExtra("string_extra2", jNickName);
                    activity.startActivity(intent);
                    finish();
                    break;
            }
        }
    }
}
