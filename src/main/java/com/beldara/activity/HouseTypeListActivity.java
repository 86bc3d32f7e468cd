/*
 * Shows the house types of one residential community in a two-column grid and returns the one the
 * user taps to the caller. The community name arrives as the "string_extra" intent extra and
 * serves as both the title and the request parameter. The first community entry in the response
 * supplies the list handed to the adapter. A tap finishes the activity with RESULT_OK, carrying
 * the chosen bean under "bean_extra" unless the tapped view is the no-data view.
 */
package com.beldara.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.adapter.HouseTypeListAdapter;
import cn.valririo.bean.CommunityHouseTypeBean;
import cn.valririo.bean.HouseTypeBean;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.listener.OnRecyclerViewItemClickListener;
import cn.valririo.request.JiaGetCommunityHouseTypeListRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.widget.CustomTextPicker;

import com.alibaba.fastjson.JSONArray;
import com.beldara.R;

import java.util.ArrayList;
import java.util.List;

/** 
 * @Description:选择户型 
 */
public class HouseTypeListActivity extends BaseTitleActivity{

    private GridLayoutManager gridLayoutManager;
    private HouseTypeListAdapter adapter;

    /**空间*/
    List<String> houseTypes = new ArrayList<>();
    /**面积*/
    List<String> houseAreas = new ArrayList<>();

    private List<HouseTypeBean> allHouseTypeList;

    private CustomTextPicker customTextPicker;
    private int houseTypeIndex;
    private int areaIndex;

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHodler;
    }

    @Override
    protected void initViewDisplayHead() {
        // This fixed title is replaced by the community name when getData runs at the end of this
        // method.
        viewHodler.mjsdk_head_title.setText("选择户型");
        gridLayoutManager = new GridLayoutManager(activity,2);
        viewHodler.recycler_view.setLayoutManager(gridLayoutManager);

        adapter = new HouseTypeListAdapter(activity);
        viewHodler.recycler_view.setAdapter(adapter);
        // The last adapter position spans both columns and every other position takes one; with 5
        // items, positions 0 to 3 sit two per row and position 4 fills a row alone.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(adapter.getItemCount()-1 == position)
                    return 2;
                else
                    return 1;
            }
        });
        getData();
    }

    /**获取户型列表*/
    private void getData() {
        // A missing extra leaves village null for both the title and the request.
        String village = getIntent().getStringExtra("string_extra");
        viewHodler.mjsdk_head_title.setText(village);
        JiaGetCommunityHouseTypeListRequest request = new JiaGetCommunityHouseTypeListRequest();
        request.setVillage(village);
        new JiaBaseAsyncHttpTask(activity,request){
            @Override
            public void onNormal(JiaBaseResponse response, String msg, String result) {
                super.onNormal(response, msg, result);
                // Only the first community in the parsed array is used; a null or empty array
                // leaves the adapter and allHouseTypeList as they were.
                List<CommunityHouseTypeBean> list = JSONArray.parseArray(result,CommunityHouseTypeBean.class);
                if(list!=null && !list.isEmpty()){
                    allHouseTypeList = list.get(0).houses;
                    adapter.setData(allHouseTypeList);
                }
            }
        };
    }

    @Override
    protected void initListener() {
        super.initListener();

        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<HouseTypeBean>() {
            @Override
            public void onItemClick(View view, HouseTypeBean bean) {
                // Both branches report RESULT_OK, so the caller can tell the no-data case apart
                // only by the missing "bean_extra" extra.
                if(view.getId() != R.id.txt_no_data){
                    Intent intent = new Intent();
                    intent.putExtra("bean_extra",bean);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }else {
                    setResult(Activity.RESULT_OK);
                    finish();
                }

            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_house_type_list;
    }

    /**
     * Built when the activity object is constructed, so it already exists when initViewHolder
     * hands it to the base class.
     */
    HouseTypeListActivity.ActivityViewHodler viewHodler = new HouseTypeListActivity.ActivityViewHodler();

    class ActivityViewHodler extends TitleViewHolder {
        LinearLayout layout_house_area;
        LinearLayout layout_house_type;
        TextView txt_house_area;
        TextView txt_house_type;
        RecyclerView recycler_view;
    }
}
