/*
 * Fetches and shows the main-material quantities for one house's demand report, grouped by room in
 * an ExpandableListView. onActivityCreated binds the views and adapter and then fetches once; each
 * onRefreshView fetches again. getData sends the house id, and the task's onNormal callback parses
 * the reply and passes it to showData. showData switches between the no-data text and the list,
 * and opens every group.
 */
package com.beldara.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.valririo.adapter.NeedMaterialCalculateAdapter;
import cn.valririo.bean.JiaNeedMaterialCalculateBean;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaGetDemandQuantityRequest;
import cn.valririo.response.JiaBaseResponse;

import com.alibaba.fastjson.JSONArray;
import com.beldara.R;

import java.util.List;

/**
 * 需求材料：按房间列出需求报告所需的主材数量（/budget/getDemandQuantity）
 */
@SuppressLint("ValidFragment")
public class JiaNeedMaterialCalculateFragment extends BaseFragment {
    /**
     * Set only through the constructor, which is why the ValidFragment lint check is suppressed;
     * its _id is sent with every request.
     */
    private MJHouseBean houseBean;
    private ExpandableListView expandable_list_view;
    private TextView txt_no_data;
    private NeedMaterialCalculateAdapter adapter;

    public JiaNeedMaterialCalculateFragment(MJHouseBean houseBean) {
        this.houseBean = houseBean;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        expandable_list_view = view.findViewById(R.id.expandable_list_view);
        txt_no_data = view.findViewById(R.id.txt_no_data);

        adapter = new NeedMaterialCalculateAdapter(activity);
        expandable_list_view.setAdapter(adapter);
        // Together with the expandGroup loop in showData, this keeps every room's materials open
        // and stops the user from collapsing them.
        expandable_list_view.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //屏蔽ExpandableListView自带的展开和收起方法
                return true;
            }
        });
        // This is the first tab, which gets no onRefreshView when the screen opens.
        getData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_need_material_calculate_fragment;
    }

    @Override
    public void onRefreshView() {
        // Each refresh sends a new request, and its reply replaces the adapter's data.
        super.onRefreshView();
        getData();
    }

    private void getData() {
        JiaGetDemandQuantityRequest request = new JiaGetDemandQuantityRequest();
        request.setHouseId(houseBean._id);
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onNormal(JiaBaseResponse response, String msg, String result) {
                // An empty body becomes null, which showData handles like an empty list; anything
                // else is parsed by fastjson as an array of beans.
                List<JiaNeedMaterialCalculateBean> list = TextUtils.isEmpty(result) ? null
                        : JSONArray.parseArray(result, JiaNeedMaterialCalculateBean.class);
                showData(list);
            }
        };
    }

    private void showData(List<JiaNeedMaterialCalculateBean> list) {
        // A null or empty list shows the no-data text instead of the list.
        if (list == null || list.size() == 0) {
            txt_no_data.setVisibility(View.VISIBLE);
            expandable_list_view.setVisibility(View.GONE);
            return;
        }
        txt_no_data.setVisibility(View.GONE);
        expandable_list_view.setVisibility(View.VISIBLE);
        // The data goes into the adapter before the loop, so the group positions that expandGroup
        // uses already exist.
        adapter.setData(list);
        // Groups are always expanded, because group clicks are consumed above.
        for (int i = 0; i < list.size(); i++) {
            expandable_list_view.expandGroup(i);
        }
        // No indicator is shown, since groups can't be toggled.
        expandable_list_view.setGroupIndicator(null);
    }
}
