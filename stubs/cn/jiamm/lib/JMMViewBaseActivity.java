package cn.jiamm.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the maker SDK's base view activity (its 3D/CAD views). The only one opened here is
 * the material calculation view: while it is open it is MJSdk.pSdkBaseActivity, the activity the
 * app shows its specification picker on; it draws nothing. Closing it (back) ends the pending
 * calculation unchanged.
 */
public class JMMViewBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        MJSdk.getInstance().onViewCreated(this);
    }

    @Override
    protected void onDestroy() {
        MJSdk.getInstance().onViewDestroyed(this);
        super.onDestroy();
    }
}
