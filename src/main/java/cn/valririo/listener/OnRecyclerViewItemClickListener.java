package cn.valririo.listener;

import android.view.View;

/**
 * Click on a list row; item may be null.
 */
public interface OnRecyclerViewItemClickListener<T> {
    void onItemClick(View v, T item);
}
