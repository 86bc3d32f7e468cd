/*
 * Callback that receives the clicked view and its item of type T.
 */
package cn.valririo.listener;

import android.view.View;

public interface OnHomeItemPopListener<T> {
	void onPopClick(View view,T t);
}
