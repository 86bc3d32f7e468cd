package cn.valririo.common;

import android.view.View;

/**
 * Click on the title bar's left (back) button.
 */
public interface NavClickListener {
    void onBackClick(View v);
}
