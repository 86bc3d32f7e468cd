package cn.valririo.listener;

import android.view.View;

/**
 * A pop item of a home/toolkit tile was clicked; clickedPopItem's id tells which (txt_item_1..4).
 */
public interface OnHomeItemListener {
    void onHomeItemClick(View homeItemView, View clickedPopItem);
}
