/*
 * Hosts two fragments in a pager, one per tab, both built with the house taken from the bean_extra
 * intent extra. Two indicator views select tab 0 or 1 through ViewPagerUtils. Its overridden
 * selectTab tells the fragment being left that it is hidden, tells the new one that it is shown,
 * and refreshes the current one. Tabs map to fragments by list position, so indicator_one goes
 * with JiaNeedMaterialCalculateFragment and indicator_two with
 * JiaFreedomMaterialCalculateFragment.
 */
package com.beldara.activity;

import android.view.View;
import android.widget.TextView;

import cn.valririo.bean.MJHouseBean;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.ViewPagerUtils;
import cn.valririo.widget.MyViewPager;

import com.beldara.R;
import com.beldara.fragment.BaseFragment;
import com.beldara.fragment.JiaFreedomMaterialCalculateFragment;
import com.beldara.fragment.JiaNeedMaterialCalculateFragment;

import java.util.ArrayList;
import java.util.List;

public class JiaMaterialCalculateActivity extends BaseTitleActivity implements View.OnClickListener {
    private MJHouseBean houseBean;
    ActivityViewHolder viewHolder = new ActivityViewHolder();

    private ViewPagerUtils viewPagerUtils;
    private JiaNeedMaterialCalculateFragment needMaterialCalculateFragment;
    private JiaFreedomMaterialCalculateFragment freedomMaterialCalculateFragment;
    private List<BaseFragment> tabsFragments;

    class ActivityViewHolder extends TitleViewHolder {
        TextView indicator_one;
        TextView indicator_two;
        MyViewPager viewpager;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }



    @Override
    protected void initViewDisplayHead() {
        houseBean = (MJHouseBean) getIntent().getSerializableExtra("bean_extra");
        viewHolder.mjsdk_head_title.setText("材料计算");
        initViews();
    }

    private void initViews() {
        needMaterialCalculateFragment = new JiaNeedMaterialCalculateFragment(houseBean);
        freedomMaterialCalculateFragment = new JiaFreedomMaterialCalculateFragment(houseBean);

        // The order of this list sets the tab index: 0 is JiaNeedMaterialCalculateFragment and 1
        // is JiaFreedomMaterialCalculateFragment, and the views list below must follow the same
        // order.
        tabsFragments = new ArrayList<BaseFragment>() {{
            add(needMaterialCalculateFragment);
            add(freedomMaterialCalculateFragment);
        }};
        List<View> views = new ArrayList<View>() {{
            add(viewHolder.indicator_one);
            add(viewHolder.indicator_two);
        }};
        for (View view : views) {
            view.setOnClickListener(this);
        }
        viewPagerUtils = new ViewPagerUtils(activity, viewHolder.viewpager, views, tabsFragments) {
            @Override
            public void selectTab(int lastPosition, int newPosition) {
                super.selectTab(lastPosition, newPosition);
                // With a negative lastPosition the fragment callbacks are skipped; switching from
                // 0 to 1 hides fragment 0, shows fragment 1 and then refreshes the fragment at
                // getCurrentItem.
                if (lastPosition >= 0) {
                    getFragment(lastPosition).onInvisibility();
                    getFragment(newPosition).onVisibility();
                    getFragment(viewPagerUtils.getCurrentItem()).onRefreshView();
                }
            }
        };
        // Selects tab 0 before initViewPager is called.
        toHomePage();
        viewPagerUtils.initViewPager();
    }

    /**
     * Indexes tabsFragments directly; only 0 and 1 are valid, and any other id throws
     * IndexOutOfBoundsException.
     */
    public BaseFragment getFragment(int id) {
        return tabsFragments.get(id);
    }

    public void toHomePage() {
        viewPagerUtils.onTabSelected(0);
    }

    @Override
    protected void initListener() {
        // Indicator clicks are registered in initViews, so this method adds nothing beyond the
        // base listeners.
        super.initListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.indicator_one:
                toHomePage();
                break;
            case R.id.indicator_two:
                viewPagerUtils.onTabSelected(1);
                break;
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_material_calculate_activity;
    }
}
