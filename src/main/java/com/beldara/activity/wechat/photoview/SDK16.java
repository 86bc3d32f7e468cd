/*
 * Runs a runnable on the view's next animation frame, for API 16 and above.
 */
package com.beldara.activity.wechat.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}
}
