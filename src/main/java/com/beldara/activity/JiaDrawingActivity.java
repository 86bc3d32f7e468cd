/*
 * Shows one kind of house drawing, chosen by the int_extra drawing type, and lets the user
 * regenerate it or download its DXF file and share it. getDrawing fetches a JSON array of image
 * URLs and groups them into JiaDrawingBean entries, and showDrawing lays them out with the
 * floor-plan entry first. The sync button runs the MJSdk measurement sync, whose callback posts to
 * MyHandler, which calls createDrawing to regenerate the images and reload them. The download
 * button looks for a local file, then a cached downloadUrl, then asks MJSdk for the URL, and
 * MyHandler turns that answer into a PRDownloader download. SDK results reach the views only
 * through MyHandler messages, and onDestroy drops those messages and cancels the download.
 */
package com.beldara.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiamm.lib.MJSdk;
import cn.valririo.bean.JiaDrawingBean;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.LogUtil;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaCreateDrawingRequest;
import cn.valririo.request.JiaGetDrawingRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.util.GlideUtil;
import cn.valririo.widget.DrawingView;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.beldara.R;
import com.jiamm.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiaDrawingActivity extends BaseTitleActivity {
    /**
     * 下载处理
     */
    private int downloadIdOne;
    /**
     * Filled by getDownloadDrawingUrlBySDK and kept for the activity's life, so later downloads
     * skip the SDK lookup; while empty, each download attempt asks the SDK again.
     */
    private String downloadUrl;//下载路径
    private String designId;
    /**
     * 1 to 5, default 1 when the extra is missing; matching switch statements use it to pick the
     * title, cadType, dialog text, file prefix and share title. A value outside 1 to 5 matches no
     * case, so cadType stays null and getFileName returns "".
     */
    private int drawingType;
    private IWXAPI wxapi;
    /**
     * Path segment for the image list, the create request and the SDK download lookup, so all
     * three name the same drawing kind.
     */
    private String cadType;

    /**
     * Created with no Looper argument in initViewDisplayHead, so it belongs to the thread that
     * runs that method; SDK and download callbacks post to it rather than touching views directly.
     */
    private MyHandler mHandler;
    /**
     * The message codes must all differ, because MyHandler tells the cases apart only by msg.what.
     */
    private final int UIMSG_DOWNLOAD_PROGRESS = 0;
    public final int MANUAL_SYNCHRONIZATION_WHAT = 0x3c;
    public final int MANUAL_SYNCHRONIZATION_FAIL_WHAT = 0x3d;
    public final int DOWNLOAD_DRAWING_WHAT = 0x46;
    public final int DOWNLOAD_DRAWING_FAIL_WHAT = 0x47;
    /**
     * Read from bean_extra; its _id goes into every request, so the activity expects this extra to
     * be present.
     */
    private MJHouseBean houseBean;
    /**
     * Room drawings in the order the server listed them; showDrawing sorts a copy by sortNo and
     * leaves this list unchanged.
     */
    private List<JiaDrawingBean> drawingModelList;
    /*平面图纸*/
    private JiaDrawingBean floorDrawingModel;
    /**
     * Set while a create request is in flight, so repeated sync successes cannot start overlapping
     * regenerations.
     */
    private boolean isDrawCreateing = false;
    /**
     * Last percent posted to the handler; a new percent is posted only if it is above this value
     * plus mProgressStep.
     */
    private int mCurrProgress;
    private int mProgressStep;

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_drawing_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        // The extras are read before anything else, because the title switch, getDrawing and the
        // file name helpers all depend on them.
        houseBean = (MJHouseBean) getIntent().getSerializableExtra("bean_extra");
        designId = getIntent().getStringExtra("id_extra");
        drawingType = getIntent().getIntExtra("int_extra", 1);
        viewHolder.mjsdk_nav_right_txt.setVisibility(View.VISIBLE);
        viewHolder.mjsdk_nav_right_txt.setText("下载图纸");
        switch (drawingType) {
            case 1:
                viewHolder.mjsdk_head_title.setText("原始测量图");
                cadType = "structure";
                break;
            case 2:
                viewHolder.mjsdk_head_title.setText("原始标注图");
                cadType = "mark";
                break;
            case 3:
                viewHolder.mjsdk_head_title.setText("户型拆改图");
                cadType = "makecorrection";
                break;
            case 4:
                viewHolder.mjsdk_head_title.setText("平面布局图");
                cadType = "furniture";
                break;
            case 5:
                viewHolder.mjsdk_head_title.setText("水电改造图");
                cadType = "hydropowe";
                break;
        }
        mHandler = new MyHandler();
        drawingModelList = new ArrayList<>();
        floorDrawingModel = new JiaDrawingBean();
        // Registers nothing here; the API object is only used later by shareFile to send the
        // downloaded file.
        wxapi = WXAPIFactory.createWXAPI(activity, GPActionCode.WeiXin_AppId);

        // The first load runs as soon as the header is set up, before any user action.
        getDrawing();
    }

    @Override
    public void initListener() {
        viewHolder.btn_synchronization_create_drawing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manualSynchronizationMeasure();
            }
        });
        viewHolder.mjsdk_nav_right_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadDrawingDialog();
            }
        });

    }

    /**
     * 获取图纸路径
     */
    private void getDrawing() {
        // The list stays hidden until showDrawing succeeds, so a failed or unparsable response
        // never shows stale views.
        viewHolder.srcoll_view.setVisibility(View.GONE);
        String action;
        // Example: house "h1", no design, type 1 gives
        // "/vendor/get/drawingImgs/h1/null/structure"; with design "d2" the middle segment becomes
        // "d2".
        if (TextUtils.isEmpty(designId)) {
            action = String.format("/vendor/get/drawingImgs/%s/null/%s", houseBean._id, cadType);
        } else {
            action = String.format("/vendor/get/drawingImgs/%s/%s/%s", houseBean._id, designId, cadType);
        }
        JiaGetDrawingRequest request = new JiaGetDrawingRequest();
        request.setAction(action);
        request.setCmd("get");
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onNormal(JiaBaseResponse jiaBaseResponse, String msg, String result) {
                super.onNormal(jiaBaseResponse, msg, result);
                // Both holders are reset on every response, so a reload after createDrawing
                // replaces the old entries instead of adding to them.
                drawingModelList.clear();
                floorDrawingModel = new JiaDrawingBean();
                // An empty body and an empty array both end on the no-data layout; a JSONException
                // only prints the trace and leaves the list hidden.
                if (TextUtils.isEmpty(result)) {
                    viewHolder.srcoll_view.setVisibility(View.GONE);
                    viewHolder.layout_nodata.setVisibility(View.VISIBLE);
                    return;
                }
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    if (jsonArray.length() == 0) {
                        viewHolder.srcoll_view.setVisibility(View.GONE);
                        viewHolder.layout_nodata.setVisibility(View.VISIBLE);
                    } else {
                        // temp holds the room name of the bean being filled, so consecutive URLs
                        // of the same room share one bean.
                        String temp = null;
                        JiaDrawingBean drawingModel = null;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String url = jsonArray.getString(i);
                            String name;
                            LogUtil.trace("response url= " + url);
                            //获取图片的主题
                            if (url.contains("vertical_")) {
                                // The 9 skips the length of "vertical_". Example:
                                // ".../vertical_kitchen/a.png" gives "kitchen", taken up to the
                                // last slash.
                                name = url.substring(url.indexOf("vertical_") + 9, url.lastIndexOf("/"));
                                LogUtil.trace("response name= " + name);
                                // Only the previous URL's room is compared, so a room that
                                // reappears after another room gets a second bean.
                                if (TextUtils.equals(temp, name)) {
                                    drawingModel.url.add(url);
                                } else {
                                    temp = name;
                                    //新的名字 new
                                    drawingModel = new JiaDrawingBean();
                                    drawingModel.name = name;
                                    drawingModel.url.add(url);
                                    drawingModelList.add(drawingModel);
                                }
                            } else if (url.contains("拆改前")) {
                                name = "拆改前";
                                floorDrawingModel.name = name;
                                floorDrawingModel.url.add(url);
                            } else if (url.contains("拆改后")) {
                                name = "拆改后";
                                // A vertical URL after this one starts a new bean.
                                temp = null;
                                drawingModel = new JiaDrawingBean();
                                drawingModel.name = name;
                                drawingModel.url.add(url);
                                drawingModelList.add(drawingModel);
                            } else {
                                name = "原始平面缩略图";
                                floorDrawingModel.name = name;
                                floorDrawingModel.url.add(url);
                            }
                        }
                        // Called only when at least one URL was parsed, after all beans are
                        // complete.
                        showDrawing();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNoNet() {
                super.onNoNet();
                viewHolder.srcoll_view.setVisibility(View.GONE);
                viewHolder.layout_nodata.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String code, String message) {
                super.onError(code, message);
                viewHolder.srcoll_view.setVisibility(View.GONE);
                viewHolder.layout_nodata.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * 显示图纸
     */
    private void showDrawing() {
        // Old views are removed first, since this runs again after each reload.
        viewHolder.layout_drawing.removeAllViews();
        viewHolder.srcoll_view.setVisibility(View.VISIBLE);
        viewHolder.layout_nodata.setVisibility(View.GONE);
        // The floor bean is always added, even when no URL reached it.
        DrawingView item0 = new DrawingView(activity);
        item0.setData(floorDrawingModel);
        item0.setImageVisibility(View.VISIBLE);//平面图始终显示
        viewHolder.layout_drawing.addView(item0);

        // Sorting a copy keeps drawingModelList in server order.
        JiaDrawingBean[] array = drawingModelList.toArray(new JiaDrawingBean[0]);
        String[] rooms = getResources().getStringArray(R.array.rooms);//固定的房间名
        // A bean whose name starts with room i gets sortNo i; if several room names match, the
        // last index wins. Beans matching no room keep the sortNo they already had.
        for (int i = 0; i < rooms.length; i++) {
            for (int j = 0; j < array.length; j++) {
                if (array[j].name.startsWith(rooms[i])) {
                    array[j].sortNo = i;
                }
            }
        }
        // Arrays.sort on objects is stable, so beans with equal sortNo keep the order in which the
        // server listed them.
        Arrays.sort(array, new Comparator<JiaDrawingBean>() {
            @Override
            public int compare(JiaDrawingBean o1, JiaDrawingBean o2) {
                if (o1.sortNo < o2.sortNo) {
                    return -1;
                }
                if (o1.sortNo > o2.sortNo) {
                    return 1;
                }
                return 0;
            }
        });
        for (JiaDrawingBean drawingModel : array) {
            DrawingView item = new DrawingView(activity);
            item.setData(drawingModel);
            viewHolder.layout_drawing.addView(item);
        }
    }

    /**
     * 手动同步测量数据
     */
    private void manualSynchronizationMeasure() {
        // The dialog is hidden by createDrawing's callbacks on success, or by MyHandler on a
        // reported failure.
        showProgressDialog("正在同步数据，请稍候...");
        viewHolder.layout_nodata.setVisibility(View.GONE);
        // The callback may arrive off the main thread, so it only builds a Message and lets
        // MyHandler touch the views.
        MJSdk.manualSyncHouseFileData(houseBean._id, "_id", new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String result) {
                LogUtil.trace("manualSyncHouseFileData onEvent= " + result);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                    int errorCode = obj.optInt("errorCode");
                    String errorMessage = obj.optString("errorMessage");
                    Message msg = mHandler.obtainMessage();
                    // errorCode 0 posts success; -100 posts nothing; every other code posts a
                    // failure message.
                    if (errorCode == 0) {
                        msg.what = MANUAL_SYNCHRONIZATION_WHAT;
                        mHandler.sendMessage(msg);
                    } else if (errorCode != -100) {
                        msg.what = MANUAL_SYNCHRONIZATION_FAIL_WHAT;
                        Bundle data = new Bundle();
                        // Positive codes get the 同步量尺失败 prefix; other codes get only "，" plus the
                        // SDK message, or an empty text when that message is empty.
                        if (errorCode > 0) {
                            data.putString("message", "同步量尺失败" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                        } else {
                            data.putString("message", (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                        }
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void createDrawing() {
        // A second call while one request is running returns at once; each callback below clears
        // the flag.
        if (isDrawCreateing) {
            return;
        }
        isDrawCreateing = true;
        //重新生成图纸
        JiaCreateDrawingRequest request = new JiaCreateDrawingRequest();
        request.setHouseId(houseBean._id);
        request.setFileId(designId);
        // The create request always asks for 1920 by 1080 images, whatever the screen size.
        request.setWidth(1920);
        request.setHeight(1080);
        request.setType(cadType);
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onNormal(JiaBaseResponse baseResponse, String msg, String result) {
                super.onNormal(baseResponse, msg, result);
                // Both image caches are cleared before reloading, so the regenerated images
                // replace any cached ones that have the same URLs; the disk cache is cleared on a
                // separate thread.
                GlideUtil.getInstance(activity).clearMemory();
                new Thread() {
                    @Override
                    public void run() {
                        GlideUtil.getInstance(activity).clearDiskCache();
                    }
                }.start();
                // The reload runs while the disk cache may still be clearing on the other thread.
                getDrawing();
                isDrawCreateing = false;
                hideProgressDialog();
            }

            @Override
            public void onError(String code, String message) {
                super.onError(code, message);
                isDrawCreateing = false;
                hideProgressDialog();
            }

            @Override
            public void onNoNet() {
                super.onNoNet();
                isDrawCreateing = false;
                hideProgressDialog();
            }
        };
    }

    /**
     * 下载图纸弹框
     */
    private void downloadDrawingDialog() {
        String content = "";
        switch (drawingType) {
            case 1:
                content = "您确定要下载平面图纸的CAD文件吗？";
                break;
            case 2:
                content = "您确定要下载原始标注图纸的CAD文件吗？";
                break;
            case 3:
                content = "您确定要下载户型拆改图纸的CAD文件吗？";
                break;
            case 4:
                content = "您确定要下载布局图纸的CAD文件吗？";
                break;
            case 5:
                content = "您确定要下载水电图纸的CAD文件吗？";
                break;
        }
        JiaBaseDialog jiaDialog = new JiaBaseDialog<>(new CallBack() {
            @Override
            public void execute() {
                super.execute();
                // The same folder and getFileName are used by downloadDrawing and
                // downloadSucceedDialog, so an earlier download is found here and not fetched
                // again.
                File srcFile = new File(Environment.getExternalStorageDirectory().getPath(), getFileName());
                if (srcFile.exists()) {
                    downloadSucceedDialog();
                } else if (!TextUtils.isEmpty(downloadUrl)) {
                    downloadDrawing();
                } else {
                    getDownloadDrawingUrlBySDK();
                }
            }
        }, content, true);
        jiaDialog.createAndShowDialog(activity);
    }

    /**
     * 根据绘图类型获取文件名
     */
    private String getFileName() {
        // Types 1 and 2 name the file after the house id, types 3 to 5 after designId. Example:
        // type 1 with house "abc" gives "pmt_abc.dxf".
        String fileName = "";
        switch (drawingType) {
            case 1:
                fileName = "pmt_" + houseBean._id + ".dxf";
                break;
            case 2:
                fileName = "bzt_" + houseBean._id + ".dxf";
                break;
            case 3:
                fileName = "cgt_" + designId + ".dxf";
                break;
            case 4:
                fileName = "bjt_" + designId + ".dxf";
                break;
            case 5:
                fileName = "sdt_" + designId + ".dxf";
                break;
        }
        return fileName;
    }

    /**
     * 获取下载路径
     */
    private void getDownloadDrawingUrlBySDK() {
        // An empty designId is passed as "" here, unlike getDrawing, which puts a literal null
        // into its path.
        MJSdk.cadDrawingsDownloadUrl(houseBean._id, "_id", TextUtils.isEmpty(designId) ? "" : designId, cadType, new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String result) {
                LogUtil.trace("getDownloadDrawingUrl onEvent= " + result);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                    int errorCode = obj.optInt("errorCode");
                    String errorMessage = obj.optString("errorMessage");
                    Message msg = mHandler.obtainMessage();
                    if (errorCode == 0) {
                        JSONObject resultObj = obj.optJSONObject("result");
                        downloadUrl = resultObj.optString("url");
                        // The server returns a relative path, so it is joined to GPActionCode.IP.
                        // An empty path becomes "", which the handler reports as a failed download.
                        downloadUrl = !TextUtils.isEmpty(downloadUrl) ? GPActionCode.IP + downloadUrl : "";
                        msg.what = DOWNLOAD_DRAWING_WHAT;
                        mHandler.sendMessage(msg);
                    } else {
                        msg.what = DOWNLOAD_DRAWING_FAIL_WHAT;
                        Bundle data = new Bundle();
                        if (errorCode > 0) {
                            data.putString("message", "图纸文件下载失败" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                        } else {
                            data.putString("message", (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                        }
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 下载
     */
    private void downloadDrawing() {
        // Without a URL this starts the lookup instead, and DOWNLOAD_DRAWING_WHAT calls back here
        // once the URL is set.
        if (TextUtils.isEmpty(downloadUrl)) {
            getDownloadDrawingUrlBySDK();
            return;
        }
        showProgressDialog("下载中,请稍候...");

        // The id is kept so that onDestroy can cancel this download; the cancel and error
        // callbacks set it back to 0.
        downloadIdOne = PRDownloader.download(downloadUrl, Environment.getExternalStorageDirectory().getPath(), getFileName())
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        downloadIdOne = 0;
                    }
                })
                .setOnProgressListener(new OnProgressListener() {

                    @Override
                    public void onProgress(com.downloader.Progress progress) {
                        // Example: 300 of 1200 bytes gives 30. The multiplication comes before the
                        // division, so the percent is not cut down to 0.
                        int percent = (int) (progress.currentBytes * 100 / progress.totalBytes);
                        // Percents at or below the last posted value plus mProgressStep are
                        // dropped, so each percent is posted at most once.
                        if (percent <= mCurrProgress + mProgressStep)
                            return;
                        System.out.printf("curr progress:%d.\n", percent);
                        // Values above 100 are not posted and leave mCurrProgress unchanged.
                        if (percent > 100)
                            return;

                        mCurrProgress = percent;
                        Bundle b = new Bundle();
                        b.putInt("progress", percent);
                        Message m = mHandler.obtainMessage();
                        m.what = UIMSG_DOWNLOAD_PROGRESS;
                        m.setData(b);
                        mHandler.sendMessage(m);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Through mHandler, behind the progress messages already queued there, which
                        // would otherwise show the progress dialog again over this one.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                downloadSucceedDialog();
                            }
                        });
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // downloadUrl is kept, so the next attempt downloads from it without a new
                        // lookup.
                        hideProgressDialog();
                        downloadIdOne = 0;
                        ToastUtil.showMessage("网络不稳定，下载失败，请稍后重试！", Toast.LENGTH_LONG);
                    }
                });
    }

    /**
     * 下载完成dialog
     */
    private void downloadSucceedDialog() {
        // Built the same way as the download target, so this path names the downloaded file.
        final String filePath = Environment.getExternalStorageDirectory().getPath() + "/" + getFileName();
        // The no-argument callback shares the file; the one-argument callback deletes it and
        // downloads again.
        JiaBaseDialog jiaDialog = new JiaBaseDialog<>(new CallBack() {
            @Override
            public void execute() {
                super.execute();
                shareFile(filePath);
            }

            @Override
            public void execute(int which) {
                super.execute(which);
                new File(filePath).delete();
                // With downloadUrl still set, this downloads again at once with no lookup.
                downloadDrawing();
            }
        }, "文件位置：" + filePath, true);
        jiaDialog.createAndShowDialog(activity);
        jiaDialog.setTitleText("图纸下载成功");
        jiaDialog.setConfirmText("微信分享");
        jiaDialog.setCancelText("重新下载");
    }

    /**
     * 分享文件
     *
     * @param path 本地路径
     */
    private void shareFile(String path) {
        //初始化一个WXFileObject对象
        WXFileObject fileObj = new WXFileObject();
        //设置文件的大小
        fileObj.setContentLengthLimit(10 * 1024 * 1024);
        //设置文件的路径
        fileObj.setFilePath(path);
        // The app launcher icon is decoded on each call to serve as the message thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_app_launcher);
        //初始化WXMediaMessage对象，填写标题。
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = fileObj;
        // The title is the village name, or nothing when it is empty, followed by a type-specific
        // suffix ending in .dxf.
        switch (drawingType) {
            case 1:
                msg.title = (TextUtils.isEmpty(houseBean.village) ? "" : houseBean.village) + "户型图纸CAD文件.dxf";   //标题
                break;
            case 2:
                msg.title = (TextUtils.isEmpty(houseBean.village) ? "" : houseBean.village) + "原始标注图纸CAD文件.dxf";   //标题
                break;
            case 3:
                msg.title = (TextUtils.isEmpty(houseBean.village) ? "" : houseBean.village) + "拆改图纸CAD文件.dxf";   //标题
                break;
            case 4:
                msg.title = (TextUtils.isEmpty(houseBean.village) ? "" : houseBean.village) + "布局图纸CAD文件.dxf";   //标题
                break;
            case 5:
                msg.title = (TextUtils.isEmpty(houseBean.village) ? "" : houseBean.village) + "水电图纸CAD文件.dxf";   //标题
                break;
        }
        msg.setThumbImage(thumb);         //设置缩略图
        //构造一个请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction value.
        req.transaction = String.valueOf(System.currentTimeMillis());          //transaction字段用于唯一标识一个请求
        req.message = msg;

        // WXSceneSession sends the file to a chat session, not to a timeline or favorites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        //调用api接口，发送数据到微信
        wxapi.sendReq(req);
    }

    /**
     * Runs on the handler's thread and is the one place where SDK and download results change the
     * views or start the next step.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = null;
            switch (msg.what) {
                case UIMSG_DOWNLOAD_PROGRESS:
                    data = msg.getData();
                    int progress = data.getInt("progress");
                    // Each progress message re-shows the dialog with the new text, which is why
                    // completion is posted through this handler after them.
                    showProgressDialog("下载中... " + progress + "%");
                    break;
                case MANUAL_SYNCHRONIZATION_WHAT://同步量尺成功
                    // Regeneration starts only for a non-empty house id; the dialog from the sync
                    // stays up until createDrawing's callback hides it.
                    if (!TextUtils.isEmpty(houseBean._id)) {
                        createDrawing();
                    }
                    break;
                case MANUAL_SYNCHRONIZATION_FAIL_WHAT:
                    // A failed sync shows the no-data layout and the message built in
                    // manualSynchronizationMeasure.
                    hideProgressDialog();
                    viewHolder.layout_nodata.setVisibility(View.VISIBLE);
                    data = msg.getData();
                    String errorMessage = data.getString("message");
                    ToastUtil.showMessage(errorMessage);
                    break;
                case DOWNLOAD_DRAWING_WHAT://下载图纸路径
                    hideProgressDialog();
                    // Asking again for an empty url would only get the same answer.
                    if (TextUtils.isEmpty(downloadUrl)) {
                        ToastUtil.showMessage("图纸文件下载失败");
                        break;
                    }
                    downloadDrawing();
                    break;
                case DOWNLOAD_DRAWING_FAIL_WHAT:
                    hideProgressDialog();
                    data = msg.getData();
                    String downloadErr = data.getString("message");
                    ToastUtil.showMessage(downloadErr);
                    break;
            }
        }
    }

    /**
     * Created when the activity is constructed, so initViewHolder can return it before any
     * lifecycle method runs.
     */
    ActivityViewHolder viewHolder = new ActivityViewHolder();

    /**
     * Adds this screen's views to the title holder; the field names are used as they stand
     * throughout the activity.
     */
    class ActivityViewHolder extends TitleViewHolder {
        ScrollView srcoll_view;
        LinearLayout layout_drawing;
        LinearLayout layout_nodata;
        TextView btn_synchronization_create_drawing;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A running download is cancelled and pending messages are dropped, so that a late SDK
        // or download result cannot touch the views of a destroyed activity.
        PRDownloader.cancel(downloadIdOne);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
