package cn.valririo.toolkit;

import android.app.Activity;
import android.view.View;

/**
 * Base of the template activities; adds hiding of the navigation bar for full-screen pages.
 */
public class SwipeBackActivity extends BaseActivity {

    /**
     * Hides the navigation bar; it comes back for a while when the user swipes from the edge.
     */
    public void hideNavigation(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
