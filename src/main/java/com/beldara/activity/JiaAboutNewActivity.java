/*
 * Shows the about screen, sizing its header image from the screen width and starting a call to the
 * shown phone number when that number is tapped.
 */
package com.beldara.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.common.Utils;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;

import com.beldara.R;

/**
 * @ClassName: JiaAboutNewActivity
 * @Description:关于好房美居
 */
public class JiaAboutNewActivity extends BaseTitleActivity {

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHodler;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHodler.mjsdk_head_title.setText("关于好房美居");
        //2.05为长宽比例，这里还缺了个customtitle的高度
        int viewHeight = (int)(Utils.initScreenSize(activity).widthPixels/2.05f);
        viewHodler.img_about_head.getLayoutParams().height = viewHeight;
    }

    @Override
    protected void initListener() {
        super.initListener();

        viewHodler.txt_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number dialled is whatever text the view holds at tap time, so changing the
                // layout text changes the number called.
                Utils.callPhone(activity,viewHodler.txt_phone.getText().toString());
            }
        });
    }

    class ActivityViewHodler extends TitleViewHolder {
        ImageView img_about_head;
        TextView txt_phone;		//广告电话
    }

    JiaAboutNewActivity.ActivityViewHodler viewHodler = new JiaAboutNewActivity.ActivityViewHodler();

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_about_activity_new;
    }
}
