/*
 * Handles Umeng notification clicks: it shows the push layout and logs the "body" string extra of
 * each delivered message.
 */
package com.beldara.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.valririo.common.LogUtil;

import com.beldara.R;
import com.umeng.message.UmengNotifyClickActivity;

public class MipushTestActivity extends UmengNotifyClickActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umengpush);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        // The value is null when the intent has no "body" extra.
        String body =intent.getStringExtra("body");
        LogUtil.trace(body);
    }
}
