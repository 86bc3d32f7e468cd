/*
 * Shows a paged list of articles, fetched twenty at a time, and lets a VIP user share one to a
 * WeChat chat as a mini-program card. initViewDisplayHead builds the adapter and loads page 1 with
 * isProgress true. Pull-to-refresh and load-more then call getData with isProgress false, and the
 * shared page field decides whether results replace or extend the adapter's data. A share starts
 * at the item click and goes through shareArticleDone, which may download a thumbnail first, to
 * shareWXxcx, which builds and sends the WeChat request and records a share statistic.
 */
package com.beldara.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import cn.valririo.adapter.ArticleListAdapter;
import cn.valririo.bean.ArticleBean;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.LogUtil;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.listener.OnRecyclerViewItemClickListener;
import cn.valririo.request.JiaGetArticleListRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.util.FormatUtil;
import cn.valririo.util.ShareStatisticsUtil;

import com.alibaba.fastjson.JSONArray;
import com.beldara.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jiamm.utils.CommonUtil;
import com.jiamm.utils.MJSdkImageDownLoader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.List;

/**
 * 装修资讯列表
 */

public class EssayListActivity extends BaseTitleActivity {
    ActivityViewHolder viewHolder = new ActivityViewHolder();

    class ActivityViewHolder extends TitleViewHolder {
        XRecyclerView recycler_view;
    }
    private IWXAPI wxapi;
    /**
     * Page number for the next request: 1 at start and on refresh, raised before each load-more,
     * and lowered again by onFinish when that load-more fails.
     */
    private int page = 1;
    private ArticleListAdapter articleListAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_essay_list;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        // shareWXxcx calls wxapi directly, so it is built here with the app id from GPActionCode
        // before any share can happen.
        wxapi = WXAPIFactory.createWXAPI(activity, GPActionCode.WeiXin_AppId);
        viewHolder.mjsdk_head_title.setText("装修资讯");
        initXRecyclerView(viewHolder.recycler_view);
        articleListAdapter = new ArticleListAdapter(activity, false);
        viewHolder.recycler_view.setAdapter(articleListAdapter);
        page = 1;
        getData(true);
    }

    /**
     * isProgress true marks the initial load, whose result always replaces the list. False marks a
     * refresh or load-more from the recycler view, where page decides between replace and append
     * and the matching indicator is stopped.
     */
    private void getData(boolean isProgress) {
        JiaGetArticleListRequest getArticleListRequest = new JiaGetArticleListRequest();
        getArticleListRequest.setPage(page);
        getArticleListRequest.setLimit(20);
        new JiaBaseAsyncHttpTask(activity, getArticleListRequest) {
            // Set only when onNormal runs, so onFinish can tell a failed request from one that
            // answered.
            boolean loaded;

            @Override
            public void onStart() {
                // Only the initial load runs the base onStart; refresh and load-more rely on the
                // recycler view's own indicator.
                if (isProgress) super.onStart();
            }

            @Override
            public void onNormal(JiaBaseResponse response, String info, String data) {
                loaded = true;
                // An empty body leaves the adapter unchanged, but loaded is already true, so a
                // load-more keeps its raised page number.
                if (TextUtils.isEmpty(data)) return;
                // fastjson maps each element of the returned array onto an ArticleBean.
                List<ArticleBean> dataList = JSONArray.parseArray(data, ArticleBean.class);
                if (!isProgress) {
                    // Example: a refresh sets page to 1, so the list is replaced; the second
                    // load-more runs with page 3, so its items are appended.
                    if (page == 1) {
                        articleListAdapter.setData(dataList);
                        viewHolder.recycler_view.refreshComplete();
                    } else {
                        articleListAdapter.addData(dataList);
                        viewHolder.recycler_view.loadMoreComplete();
                    }
                } else {
                    articleListAdapter.setData(dataList);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // This runs after the early return above too, so the refresh or load-more
                // indicator never stays spinning. A failed load-more gives its page back, so the
                // next one asks for the same page again.
                if (!isProgress) {
                    if (page == 1) {
                        viewHolder.recycler_view.refreshComplete();
                    } else {
                        if (!loaded) page--;
                        viewHolder.recycler_view.loadMoreComplete();
                    }
                }
            }
        };
    }

    @Override
    protected void initListener() {
        super.initListener();
        articleListAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<ArticleBean>() {
            @Override
            public void onItemClick(View view, ArticleBean model) {
                // The row and its share button report through one listener, and the view id
                // chooses the action.
                switch (view.getId()) {
                    case R.id.layout_item:
                        Intent intent = new Intent(activity, EssayInfoActivity.class);
                        // The whole bean travels in the intent under the key bean_extra.
                        intent.putExtra("bean_extra", model);
                        startActivity(intent);
                        break;
                    case R.id.txt_share:
                        UserInfoBean user = AccountManager.getInstance(activity).getUser();
                        // A user whose vip object is missing counts as non-VIP and sees
                        // vipOverdueDialog instead of a share.
                        if (user.vip == null || !user.vip.isVip) {//不是VIP
                            vipOverdueDialog();
                        } else {
                            // shareArticleThumb is the cache file name that the thumbnail is
                            // downloaded to.
                            shareArticleDone("shareArticleThumb", model);
                        }
                        break;
                }
            }
        });
        viewHolder.recycler_view.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 so onNormal replaces the list rather than appending.
                page = 1;
                getData(false);
            }

            @Override
            public void onLoadMore() {
                // Raised before the request so getData asks for the next page; onFinish lowers it
                // again if the request fails.
                page++;
                getData(false);
            }
        });
    }

    /**
     * 分享文章
     */
    public void shareArticleDone(String imgName, final ArticleBean model) {
        // With no first image the share goes out at once with a null bitmap, which shareWXxcx
        // replaces with the launcher icon.
        if (TextUtils.isEmpty(model.first_img_url)) {
            shareWXxcx(null, model);
        } else {
            // Thumbnails are cached under jmm/cache on external storage, and the directory is
            // created if it is missing.
            String dirPath = Environment.getExternalStorageDirectory() + "/jmm/cache";
            String imagePath = dirPath + "/" + imgName;
            File fileDir = new File(dirPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // Every article uses the same file name, so the old copy is deleted to force a fresh
            // download of this article's image.
            if (CommonUtil.isFileExists(fileDir, imgName)) {
                //如果缓存的缩略图存在，先删除
                File file = new File(fileDir, imgName);
                file.delete();
            }
            MJSdkImageDownLoader mainImageDownLoader = new MJSdkImageDownLoader(activity, dirPath);
            showProgressDialog();
            // The progress dialog shown above is hidden in this callback, which then shares
            // whatever bitmap arrives, null included.
            mainImageDownLoader.loadImage(0, model.first_img_url, imagePath, imgName, 500, new MJSdkImageDownLoader.AsyncImageLoaderListener() {
                @Override
                public void onImageLoader(int i, Bitmap bitmap) {
                    hideProgressDialog();
                    shareWXxcx(bitmap, model);
                }
            });
        }
    }

    private void shareWXxcx(Bitmap shareImageBitmap, ArticleBean articleBean) {
        if (shareImageBitmap == null) {
            // Falls back to the launcher icon so the card still carries a thumbnail.
            shareImageBitmap = BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.ic_app_launcher);
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.share-home.example"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始ID
        String userId = AccountManager.getInstance(activity).getUserId();
        // The mini-program page receives the article id, the current user's id as designId and a
        // fixed isfenxiang=1 parameter.
        miniProgramObj.path = String.format("/pages/index/index?id=%s&designId=%s&isfenxiang=1", articleBean.id, userId);
        LogUtil.trace("path = " + miniProgramObj.path);
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = articleBean.title;                    // 小程序消息title

        msg.thumbData = FormatUtil.getInstance(activity).Bitmap2Bytes(shareImageBitmap, 128 * 1024);  // 小程序消息封面图片，小于128k

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time gives each request its own transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession sends the card to a chat conversation.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxapi.sendReq(req);
        // Records the share under shared_article with the article id in the second argument; the
        // third, which the project share uses for its id, stays empty.
        ShareStatisticsUtil.getInstance(activity).execute("shared_article", articleBean.id, "", userId);
    }
}
