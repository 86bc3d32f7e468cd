package cn.valririo.toolkit;

import android.view.KeyEvent;

import cn.valririo.common.Utils;

/**
 * Title page from which BACK exits the app: the first press warns, a second one within 2 s exits.
 */
public abstract class BaseBack2ExitActivity extends BaseTitleActivity {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.back2Exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
