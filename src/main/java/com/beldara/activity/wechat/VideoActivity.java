/*
 * Plays the video attached to one JMessage message. initViewDisplayHead reads the user id and
 * message id from the intent and starts the download behind a progress dialog. On success the file
 * path goes to the VideoView, and its prepared listener starts playback. The position is saved in
 * onPause and restored by seeking when the view is prepared again after onResume, and the
 * keep-screen-on flag follows play, pause and completion.
 */
package com.beldara.activity.wechat;

import android.media.MediaPlayer;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.VideoContent;
import cn.jpush.im.android.api.model.Message;

import com.beldara.R;
import com.jiamm.utils.ToastUtil;

import java.io.File;

public class VideoActivity extends BaseTitleActivity {

    ActivityViewHodler viewHodler = new ActivityViewHodler();

    private int jMessageId;
    private String userId;

    /**
     * Milliseconds into the video at the last onPause. A value of 0 means playback starts as soon
     * as the view is prepared.
     */
    private int mSavedCurrentPosition;

    @Override
    protected void onResume() {
        super.onResume();
        //视频继续预览
        viewHodler.videoview_video.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read before pausing, so the stored value is the point the user left at.
        mSavedCurrentPosition = viewHodler.videoview_video.getCurrentPosition();
        //视频暂停预览
        viewHodler.videoview_video.pause();
    }

    private void downloadFile() {
        Message msg = JMessageClient.getSingleConversation(userId).getMessage(jMessageId);
        showProgressDialog();
        ((VideoContent) msg.getContent()).downloadVideoFile(msg, new DownloadCompletionCallback() {
            @Override
            public void onComplete(int responseCode, String responseDesc, File file) {
                // The dialog is hidden on both outcomes, before success or failure is handled.
                hideProgressDialog();
                if (responseCode == 0) {
                    //播放视频文件
                    playVideoFile(file.getAbsolutePath());
                } else {
                    //提示下载视频失败
                    ToastUtil.showMessage("视频下载失败。" + responseDesc);
                }
            }
        });
    }
    /**
     * 播放视频文件
     */
    private void playVideoFile(String videoPath) {
        //设置预览控制器
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(viewHodler.videoview_video);
        viewHodler.videoview_video.setMediaController(mediaController);
        //设置视频资源路径
        viewHodler.videoview_video.setVideoPath(videoPath);
    }

    @Override
    public void initListener() {
        //监听videoView准备好以后，才可以进行播放操作。
        viewHodler.videoview_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                viewHodler.videoview_video.requestLayout();
                // For example, paused at 12000 ms, onPause stores 12000. After resume the view is
                // prepared again, seeks to 12000 and resets the field without calling play. A
                // later preparation with the field at 0 then starts playback.
                if (0 != mSavedCurrentPosition) {
                    viewHodler.videoview_video.seekTo(mSavedCurrentPosition);
                    mSavedCurrentPosition = 0;
                } else {
                    play();
                }
            }
        });
        //监听videoView完成播放。
        viewHodler.videoview_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Lets the screen turn off once the video has ended.
                viewHodler.videoview_video.setKeepScreenOn(false);
            }
        });
    }
    @Override
    protected void onStop() {
        super.onStop();
        // pause also clears the keep-screen-on flag that play set.
        pause();
    }
    private void play() {
        viewHodler.videoview_video.start();
        viewHodler.videoview_video.setKeepScreenOn(true);
    }
    private void pause() {
        viewHodler.videoview_video.pause();
        viewHodler.videoview_video.setKeepScreenOn(false);
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHodler;
    }

    @Override
    protected void initViewDisplayHead() {
        jMessageId = getIntent().getIntExtra("jMessageId", 0);
        userId = getIntent().getStringExtra("userId");
        downloadFile();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_video;
    }

    class ActivityViewHodler extends TitleViewHolder {
        VideoView videoview_video;
    }
}
