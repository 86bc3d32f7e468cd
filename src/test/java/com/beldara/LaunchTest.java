package com.beldara;

import android.app.Dialog;

import com.beldara.activity.LaunchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;

public class LaunchTest extends AppTestCase {
    @Test
    public void firstStartShowsPrivacyDialog() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
    }
}
