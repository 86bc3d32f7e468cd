/*
 * Lists each room of a plan quote, taken from the plan bean passed as "bean_extra". Tapping a room
 * opens CustomerPlanForRoomInfoActivity with that room's bean, so no request is made on either
 * screen.
 */
package com.beldara.activity;

import android.view.View;

import cn.valririo.adapter.CustomerPlanForRoomListAdapter;
import cn.valririo.bean.JiaCustomerPlanPriceBean;
import cn.valririo.bean.JiaCustomerPlanPriceForRoomBean;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.listener.OnRecyclerViewItemClickListener;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;

import com.beldara.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class CustomerPlanForRoomListActivity extends BaseTitleActivity {

    private ActivityViewHolder viewHolder = new ActivityViewHolder();
    CustomerPlanForRoomListAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_customer_plan_for_room_list;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_head_title.setText("各房间方案");
        initXRecyclerView(viewHolder.recyclerView);

        JiaCustomerPlanPriceBean jiaCustomerPlanPriceBean = (JiaCustomerPlanPriceBean) getIntent().getSerializableExtra("bean_extra");

        // The adapter must exist here because initListener attaches the click listener to it.
        adapter = new CustomerPlanForRoomListAdapter(activity,jiaCustomerPlanPriceBean);
        viewHolder.recyclerView.setAdapter(adapter);

    }

    @Override
    protected void initListener() {
        super.initListener();

        // The tapped room bean is forwarded as is; the detail screen reads its roomName and rows
        // from it.
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<JiaCustomerPlanPriceForRoomBean>() {
            @Override
            public void onItemClick(View view, JiaCustomerPlanPriceForRoomBean bean) {
                IntentUtil.getInstance().toCustomerPlanForRoomInfoActivity(activity,bean);
            }
        });
    }

    class ActivityViewHolder extends TitleViewHolder {
        XRecyclerView recyclerView;
    }
}
