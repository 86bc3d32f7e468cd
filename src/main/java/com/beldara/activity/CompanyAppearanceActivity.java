/*
 * Shows the company gallery as a swipeable banner that opens at the tapped image. The images
 * arrive as a JSON array string under "string_extra", and the tapped image's imgSrc arrives under
 * "string_extra2". An empty or missing array, or one that parses to no items, leaves the banner
 * without data.
 */
package com.beldara.activity;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.valririo.bean.CompanyAppearanceBean;
import cn.valririo.common.Utils;
import cn.valririo.common.ViewUtils;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;

import com.alibaba.fastjson.JSONObject;
import com.beldara.R;

import java.util.List;

/*
企业风采
 */
public class CompanyAppearanceActivity extends BaseTitleActivity {
    private ActivityViewHolder viewHolder = new ActivityViewHolder();

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_head_title.setText("企业风采");
        String companyAppearance = getIntent().getStringExtra("string_extra");
        String clickCompanyAppearance = getIntent().getStringExtra("string_extra2");
        // The height follows the screen width; 1080 px wide gives (int) (1080 / 1.17333f) = 920.
        viewHolder.banner_company_appearance.getLayoutParams().height = (int) (Utils.initScreenSize(activity).widthPixels / 1.17333f);
        if (!TextUtils.isEmpty(companyAppearance)) {
            List<CompanyAppearanceBean> mList = JSONObject.parseArray(companyAppearance, CompanyAppearanceBean.class);
            if (mList != null && mList.size() > 0) {
                viewHolder.banner_company_appearance.setAdapter(new BGABanner.Adapter<ImageView, CompanyAppearanceBean>() {
                    @Override
                    public void fillBannerItem(BGABanner banner, ImageView itemView, @Nullable CompanyAppearanceBean model, int position) {
                        // Each page loads its bean's imgSrc into the item ImageView through
                        // ViewUtils.
                        ViewUtils.getInstance(activity).setContent(itemView, model.imgSrc);
                    }
                });
                viewHolder.banner_company_appearance.setData(R.layout.item_company_appearance_image, mList, null);

                // 定位到点击的那张图片
                int k = 0;
                for (CompanyAppearanceBean bean : mList) {
                    if (TextUtils.equals(bean.imgSrc, clickCompanyAppearance)) {
                        viewHolder.banner_company_appearance.setCurrentItem(k);
                    }
                    k++;
                }
            }


        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_company_appearance;
    }

    class ActivityViewHolder extends TitleViewHolder {
        BGABanner banner_company_appearance;
    }
}
