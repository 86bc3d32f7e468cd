/*
 * Holds the views of a shared title bar: a title, left and right image buttons, a second left
 * text, a right text, a second right button, and the header container.
 */
package cn.valririo.holder;

import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.common.UnMixable;

/**
 * 这个类封装标题对象
 * */
public class TitleViewHolder implements UnMixable {
	public TextView mjsdk_head_title;
	public ImageButton mjsdk_nav_left;
	public ImageButton mjsdk_nav_right;
	public TextView mjsdk_nav_left2;
	public TextView mjsdk_nav_right_txt;
	public ImageButton mjsdk_nav_right2;
	public RelativeLayout mjsdk_common_header;
}
