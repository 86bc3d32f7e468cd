/*
 * A vertical, collapsible section made of a tappable name row with an arrow, a one-pixel divider
 * and a container of images. setData sets the name and adds one full-width 16:9 ImageView per URL,
 * each loaded through GlideUtil. Each image opens JiaZoomImageViewActivity with the name and URL
 * as extras. Tapping the name row switches the container between VISIBLE and GONE and swaps the
 * arrow. The context must be a BaseActivity, and the drawable calls need Android 5.0 (API 21).
 */
package cn.valririo.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaDrawingBean;
import cn.valririo.common.LogUtil;
import cn.valririo.common.Utils;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.util.GlideUtil;

import com.beldara.R;
import com.beldara.activity.JiaZoomImageViewActivity;

//效果图组件

public class DrawingView extends LinearLayout {
    /**
     * Both constructors build the child views in code rather than from XML.
     */
    public DrawingView(Context context) {
        super(context);
        initView(context);
    }

    public DrawingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    TextView txtRoomName;
    LinearLayout.LayoutParams imgParams;
    Context context;
    LinearLayout layoutDrawing;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initView(Context context){
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
        //房间名的view
        txtRoomName = new TextView(context);
        LayoutParams roomNameParams = new LayoutParams(LayoutParams.MATCH_PARENT,Utils.dip2px(context,40));
        txtRoomName.setLayoutParams(roomNameParams);
        int padding20 = Utils.dip2px(context,20);
        txtRoomName.setPadding(padding20,0,padding20,0);
        // Context.getDrawable needs API 21, which is why this method carries the LOLLIPOP
        // annotation.
        Drawable drawRight = context.getDrawable(R.drawable.arrow_top_gray);
        txtRoomName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,drawRight  , null);
        txtRoomName.setBackgroundColor(context.getResources().getColor(R.color.jia_white));
        txtRoomName.setGravity(Gravity.CENTER_VERTICAL);
        this.addView(txtRoomName);
        //房间名下方的分隔线
        View viewLine = new View(context);
        // This divider is one pixel high, not one dip.
        viewLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,1));
        viewLine.setBackgroundColor(context.getResources().getColor(R.color.color_line));
        this.addView(viewLine);
        //用来添加ImageView
        layoutDrawing = new LinearLayout(context);
        LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        layoutDrawing.setLayoutParams(linearLayoutParams);
        layoutDrawing.setOrientation(LinearLayout.VERTICAL);
        layoutDrawing.setBackgroundColor(context.getResources().getColor(R.color.jia_white));
        layoutDrawing.setVisibility(VISIBLE);
        this.addView(layoutDrawing);

        //ImageView的布局参数
        int imgWidth = Utils.initScreenSize((BaseActivity)context).widthPixels;
        // The height is the width divided by about 16/9. A width of 1080 gives 607 after
        // truncation.
        int imgHeight = (int)(imgWidth / 1.7777778f);
        // One params object is shared by every image added in setData.
        imgParams = new LayoutParams(LayoutParams.MATCH_PARENT,imgHeight);

        initListener();
    }
    //设置监听
    private void initListener(){
        txtRoomName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentVisibility = getImageVisibility();
                // Any state other than VISIBLE, including INVISIBLE, switches to VISIBLE.
                setImageVisibility( currentVisibility == VISIBLE ? GONE : VISIBLE);
            }
        });
    }
    //填充数据
    public void setData(final JiaDrawingBean drawingModel){
        // A null model leaves the view unchanged. A non-null model must have a non-null url list.
        if(drawingModel != null){
            txtRoomName.setText(drawingModel.name);
            LogUtil.trace("name="+drawingModel.name);
            // Images are appended, so calling setData again adds to the earlier images instead of
            // replacing them.
            for (int i=0 ; i < drawingModel.url.size(); i++) {
                String url = drawingModel.url.get(i);
                LogUtil.trace("url="+url);
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(imgParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                GlideUtil.getInstance(context).displayImage(url,imageView);
                // The tag carries the URL, so the shared click logic reads it from whichever view
                // was tapped.
                imageView.setTag(url);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, JiaZoomImageViewActivity.class);
                        // The zoom activity receives the name under "string_extra" and the URL
                        // under "string_extra2".
                        intent.putExtra("string_extra",drawingModel.name);
                        intent.putExtra("string_extra2",(String)v.getTag());
                        context.startActivity(intent);
                    }
                });
                layoutDrawing.addView(imageView);
            }
            // A closing divider is added only when at least one image was added.
            if(drawingModel.url.size() > 0){
                View viewLine = new View(context);
                viewLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,1));
                viewLine.setBackgroundColor(context.getResources().getColor(R.color.color_line));
                layoutDrawing.addView(viewLine);
            }
        }
    }
    //标记是否显示效果图
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setImageVisibility(int visibility){
        layoutDrawing.setVisibility(visibility);
        // An up arrow means the images are shown, a down arrow means they are hidden. This matches
        // the up arrow set at creation while the layout starts VISIBLE.
        if(visibility == VISIBLE){
            Drawable drawRight = context.getDrawable(R.drawable.arrow_top_gray);
            txtRoomName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,drawRight  , null);
        }else{
            Drawable drawRight = context.getDrawable(R.drawable.arrow_bottom_gray);
            txtRoomName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,drawRight  , null);
        }
    }
    /**
     * Returns the container's visibility, which the name-row toggle reads.
     */
    public int getImageVisibility(){
        return layoutDrawing.getVisibility();
    }
}
