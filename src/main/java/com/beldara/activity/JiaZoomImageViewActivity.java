/*
 * Shows one image in a zoomable HDImageView, taking the title and image URL from the intent extras
 * string_extra and string_extra2. An empty or missing title falls back to 图片详情, and an empty URL
 * leaves the view without an image.
 */
package com.beldara.activity;

import android.text.TextUtils;

import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;

import com.beldara.R;

import xyz.zpayh.hdimage.HDImageView;

public class JiaZoomImageViewActivity extends BaseTitleActivity {

	ActivityViewHolder viewHolder = new ActivityViewHolder();
	class ActivityViewHolder extends TitleViewHolder{
        HDImageView img_zoom;
	}

	@Override
	protected TitleViewHolder initViewHolder() {
		return viewHolder;
	}

	private String imgUrl;

	@Override
	protected void initViewDisplayHead() {
		String title = getIntent().getStringExtra("string_extra");
		imgUrl = getIntent().getStringExtra("string_extra2");

		viewHolder.mjsdk_head_title.setText(TextUtils.isEmpty(title)?"图片详情":title);

		if (!TextUtils.isEmpty(imgUrl)) {
			viewHolder.img_zoom.setImageURI(imgUrl);
		}

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.jia_zoomimageview_activity;
	}

}
