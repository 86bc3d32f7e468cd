/*
 * Full-screen pager of chat images from one single conversation. The launching intent supplies
 * parallel lists of image paths and message ids, the target user id, the tapped message's numeric
 * id and its string id. initViewDisplayHead reads them, attaches the adapter and then moves the
 * pager to the tapped image. Each page shows the image at its path at once, or a placeholder when
 * the path is null. It also asks the JMessage SDK for the original image and swaps it in when the
 * download reports code 0.
 */
package com.beldara.activity.wechat;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.valririo.common.Utils;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.util.GlideUtil;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.model.Message;

import com.beldara.R;
import com.beldara.activity.wechat.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BrowserImageActivity extends BaseTitleActivity {

    /**
     * Indexed in step with mMsgIdList, so entry i of each list describes the same page. getCount
     * uses this list's size.
     */
    private List<String> mPathList = new ArrayList<String>();
    private ArrayList<String> mMsgIdList = new ArrayList<String>();
    private LruCache<String, Bitmap> mCache;
    private int mWidth;
    private int mHeight;
    private int jMessageId;
    private String userId;

    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mPathList.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        // A page whose tag equals the pager's current index is reported as POSITION_NONE, so on
        // notifyDataSetChanged the pager drops and rebuilds only that page and keeps every other
        // page as it is.
        @Override
        public int getItemPosition(Object object) {
            View view = (View) object;
            int currentPage = viewHolder.img_browser_viewpager.getCurrentItem();
            if (currentPage == ((Integer) view.getTag())) {
                return POSITION_NONE;
            } else {
                return POSITION_UNCHANGED;
            }
        }
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final PhotoView photoView = new PhotoView(true, BrowserImageActivity.this);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String path = mPathList.get(position);
            // The page's message id is stored as a string and parsed here to the int that the
            // conversation lookup takes.
            Message msg = JMessageClient.getSingleConversation(userId).getMessage(Integer.parseInt(mMsgIdList.get(position)));
            ((ImageContent) msg.getContent()).downloadOriginImage(msg, new DownloadCompletionCallback() {
                @Override
                public void onComplete(int responseCode, String responseDesc, File file) {
                    // Any non-zero code leaves the path image or the placeholder in place.
                    if (responseCode == 0) {
                        //显示原图
                        GlideUtil.getInstance(activity).displayImage(file.getAbsolutePath(), photoView, R.drawable.aurora_picture_not_found);
                    }
                }
            });
            // Shown before the original arrives, so the page is never blank while the download
            // runs.
            if (path != null) {
                GlideUtil.getInstance(activity).displayImage(path, photoView, R.drawable.aurora_picture_not_found);
            } else {
                photoView.setImageResource(R.drawable.aurora_picture_not_found);
            }
            // Returning the same view that is added lets isViewFromObject match it by identity and
            // lets destroyItem remove it.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    ActivityViewHolder viewHolder = new ActivityViewHolder();

    /**
     * Finds the tapped image by looking up the intent's string msgId in the id list, then uses
     * that index for the pager.
     */
    private void initCurrentItem() {
        final PhotoView photoView = new PhotoView(true, this);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String msgId = getIntent().getStringExtra("msgId");
        int position = mMsgIdList.indexOf(msgId);
        String path = mPathList.get(position);
        Message msg = JMessageClient.getSingleConversation(userId).getMessage(jMessageId);
        ((ImageContent) msg.getContent()).downloadOriginImage(msg, new DownloadCompletionCallback() {
            @Override
            public void onComplete(int responseCode, String responseDesc, File file) {
                if (responseCode == 0) {
                    //显示原图
                    GlideUtil.getInstance(activity).displayImage(file.getAbsolutePath(), photoView, R.drawable.aurora_picture_not_found);
                }
            }
        });
        if (path != null) {
            GlideUtil.getInstance(activity).displayImage(path, photoView, R.drawable.aurora_picture_not_found);
        } else {
            photoView.setImageResource(R.drawable.aurora_picture_not_found);
        }
        viewHolder.img_browser_viewpager.setCurrentItem(position);
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        mPathList = getIntent().getStringArrayListExtra("pathList");
        mMsgIdList = getIntent().getStringArrayListExtra("idList");
        jMessageId = getIntent().getIntExtra("jMessageId", 0);
        userId = getIntent().getStringExtra("userId");
        mWidth = Utils.initScreenSize(activity).widthPixels;
        mHeight = Utils.initScreenSize(activity).heightPixels;
        // Runtime.maxMemory returns a long number of bytes, cut to int here. With no sizeOf
        // override, LruCache counts entries, so a quarter of that figure becomes the entry limit;
        // for example 268435456 / 4 gives 67108864.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        final int cacheSize = maxMemory / 4;
        mCache = new LruCache<String, Bitmap>(cacheSize);
        // The adapter has to be set before initCurrentItem, because ViewPager ignores
        // setCurrentItem while it has no adapter.
        viewHolder.img_browser_viewpager.setAdapter(pagerAdapter);
        initCurrentItem();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_image_browser;
    }

    class ActivityViewHolder extends TitleViewHolder {
        ImgBrowserViewPager img_browser_viewpager;
    }

}
