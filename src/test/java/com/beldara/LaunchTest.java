package com.beldara;

import android.Manifest;
import android.app.Dialog;

import cn.valririo.common.SPUtil;

import com.beldara.activity.GuideActivity;
import com.beldara.activity.LaunchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestCase {
    @Test
    public void privacyConfirmedAndStorageGrantedLeadsToGuide() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.tv_confirm).performClick();
        assertEquals("isShow", SPUtil.getInstance(launch.get()).getSP("is_show_yinsi"));
        waitUntil(() -> shadowOf(launch.get()).peekNextStartedActivity() != null);
        nextActivity(launch.get(), GuideActivity.class);
    }
}
