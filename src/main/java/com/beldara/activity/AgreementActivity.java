/*
 * Shows a fixed disclaimer page: it sets the title text and loads a fixed remote page into the
 * X5WebView held by the view holder.
 */
package com.beldara.activity;

import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.widget.X5WebView;

import com.beldara.R;

public class AgreementActivity extends BaseTitleActivity {

    private ActivityViewHolder viewHolder=new ActivityViewHolder();

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_head_title.setText("免责协议");
        viewHolder.jia_web.loadUrl("http://files.vendor.example/files/app/view/vr/agreement.html");
    }

    /**
     * Adds the web view to the title views supplied by TitleViewHolder.
     */
    class ActivityViewHolder extends TitleViewHolder{
        X5WebView jia_web;
    }

}
