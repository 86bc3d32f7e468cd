/*
 * Lets the user pick a residential community and then a house type, and returns both to the
 * caller. getData fetches the full list once into allCommunityList, and each edit of the search
 * box filters it through searchData. Tapping a community opens the house type list for a result.
 * onActivityResult then returns the village under "string_extra" and, when one was chosen, the
 * HouseTypeBean under "bean_extra". Tapping the no-data view instead returns RESULT_OK with no
 * data.
 */
package com.beldara.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.valririo.adapter.CommunityListAdapter;
import cn.valririo.bean.CommunityBean;
import cn.valririo.bean.HouseTypeBean;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.listener.OnRecyclerViewItemClickListener;
import cn.valririo.request.JiaGetCommunityListRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;

import com.alibaba.fastjson.JSONObject;
import com.beldara.R;

import java.util.ArrayList;
import java.util.List;

public class CommunityListActivity extends BaseTitleActivity {
    ActivityViewHodler viewHodler = new ActivityViewHodler();
    private CommunityListAdapter adapter;
    /**
     * Full list from the server; stays null until the request succeeds, and searchData only ever
     * filters from it.
     */
    private List<CommunityBean> allCommunityList;
    /**
     * Remembered before the house type screen opens, so onActivityResult can return its village.
     */
    private CommunityBean selectedCommunityBean;
    /**
     * Request code for the house type list; onActivityResult ignores results with any other code.
     */
    private final int GET_HOUSE_TYPE_REQUEST_CODE = 1;

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHodler;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHodler.mjsdk_head_title.setText("选择小区");
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        viewHodler.recycler_view.setLayoutManager(layoutManager);
        // The adapter is created here but attached only when data arrives; initListener registers
        // its click listener, so this must run before initListener.
        adapter = new CommunityListAdapter(activity);
        getData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHodler.edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including clearing the box, refilters the list and attaches the
                // adapter again.
                searchData(editable.toString());
            }
        });
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<CommunityBean>() {
            @Override
            public void onItemClick(View v, CommunityBean communityBean) {
                // A click on the txt_no_data view ends the picker with RESULT_OK and no intent, so
                // the caller gets no village.
                if(v.getId() != R.id.txt_no_data) {
                    selectedCommunityBean = communityBean;
                    IntentUtil.getInstance().toHouseTypeListActivity(activity, selectedCommunityBean.village, GET_HOUSE_TYPE_REQUEST_CODE);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    private void getData() {
        JiaGetCommunityListRequest request = new JiaGetCommunityListRequest();
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onNormal(JiaBaseResponse response, String msg, String result) {
                super.onNormal(response, msg, result);
                // The community list arrives as a JSON array in result.
                allCommunityList = JSONObject.parseArray(result, CommunityBean.class);
                adapter.setData(allCommunityList);
                viewHodler.recycler_view.setAdapter(adapter);
            }
        };
    }

    /**
     * Case-sensitive substring match on village. An empty string matches every village, so the
     * full list ends up shown. Until the list has arrived there is nothing to search.
     */
    private void searchData(String str) {
        if (allCommunityList == null) {
            return;
        }
        if (TextUtils.isEmpty(str)) {
            adapter.setData(allCommunityList);
            viewHodler.recycler_view.setAdapter(adapter);
        }
        List<CommunityBean> mList = new ArrayList<>();
        for (CommunityBean communityBean : allCommunityList) {
            // A null village on any entry would throw here. For example, "Park" matches "Lake
            // Park" but not "park".
            if (communityBean.village.contains(str)) {
                mList.add(communityBean);
            }
        }
        adapter.setData(mList);
        viewHodler.recycler_view.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as the user backing out of the house type list, leave
        // this screen open.
        if (resultCode == RESULT_OK && requestCode == GET_HOUSE_TYPE_REQUEST_CODE) {
            HouseTypeBean houseTypeBean = null;
            if (data != null) {
                houseTypeBean = (HouseTypeBean) data.getSerializableExtra("bean_extra");
            }
            Intent intent = new Intent();
            // The village is always returned, while the house type is added only when the child
            // sent one back.
            intent.putExtra("string_extra", selectedCommunityBean.village);
            if (houseTypeBean != null) {
                intent.putExtra("bean_extra", houseTypeBean);
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_community_list;
    }

    class ActivityViewHodler extends TitleViewHolder {
        RecyclerView recycler_view;
        EditText edit_content;
    }
}
