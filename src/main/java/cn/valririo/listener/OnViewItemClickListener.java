package cn.valririo.listener;

import android.view.View;

/**
 * Click on a view inside a list row.
 */
public interface OnViewItemClickListener<T> {
    void onClick(View v, T t);
}
