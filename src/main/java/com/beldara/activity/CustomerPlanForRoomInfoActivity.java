/*
 * Shows one room's quote lines, read-only, from the room bean passed as "bean_extra", with the
 * room name in the title.
 */
package com.beldara.activity;

import cn.valririo.adapter.CustomerPlanForRoomInfoAdapter;
import cn.valririo.bean.JiaCustomerPlanPriceForRoomBean;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;

import com.beldara.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class CustomerPlanForRoomInfoActivity extends BaseTitleActivity {

    ActivityViewHolder viewHolder = new ActivityViewHolder();
    CustomerPlanForRoomInfoAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_customer_plan_for_room_info;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        initXRecyclerView(viewHolder.recyclerView);
        // Both gestures are off because the whole room bean arrives in the intent and nothing is
        // fetched.
        viewHolder.recyclerView.setLoadingMoreEnabled(false);
        viewHolder.recyclerView.setPullRefreshEnabled(false);

        // Must be present, or the title line below fails on roomName.
        JiaCustomerPlanPriceForRoomBean jiaCustomerPlanPriceForRoomBean = (JiaCustomerPlanPriceForRoomBean) getIntent().getSerializableExtra("bean_extra");

        viewHolder.mjsdk_head_title.setText(jiaCustomerPlanPriceForRoomBean.roomName + "报价单详情");

        // The adapter builds its rows from this bean alone.
        adapter = new CustomerPlanForRoomInfoAdapter(activity,jiaCustomerPlanPriceForRoomBean);
        viewHolder.recyclerView.setAdapter(adapter);
    }

    class ActivityViewHolder extends TitleViewHolder {
        XRecyclerView recyclerView;
    }

}
