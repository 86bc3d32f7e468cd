/*
 * Shows one customer's details, which it fetches from the server by an owner id passed in the
 * intent. These are the avatar, name, source, creation time, house types and the cases of the
 * selected house type. initViewDisplayHead reads the two intent extras, sets up a horizontal list
 * for house types and a vertical list for cases, then calls getData. The success callback in
 * getData parses the JSON and passes it to showData, which fills the views, preselects the first
 * house type and shows its cases. Tapping another house type swaps the case list through
 * showCases. When a phone number is present, the title bar's right button places a call, asking
 * for the call permission first and finishing in onRequestPermissionsResult under request code
 * 1234.
 */
package com.beldara.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.adapter.CustomerPlanAdapter;
import cn.valririo.adapter.NetCustomerInfoHouseTypeAdapter;
import cn.valririo.bean.CustomerHouserCasesBean;
import cn.valririo.bean.NetCustomerInfoBean;
import cn.valririo.common.Utils;
import cn.valririo.common.ViewUtils;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.listener.OnRecyclerViewItemClickListener;
import cn.valririo.request.JiaGetNetCustomerInfoRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.widget.MyCircleImageView;

import com.alibaba.fastjson.JSONObject;
import com.beldara.R;
import com.jiamm.utils.ToastUtil;

import java.util.List;

/**
 * 网络来源客户详情
 */
public class CustomerInfoForNetActivity extends BaseTitleActivity{
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_customer_info_for_net;
    }

    /**
     * Extends the title holder, so mjsdk_head_title and mjsdk_nav_right come from the base, next
     * to the views that showData and showCases fill.
     */
    class ActivityViewHolder extends TitleViewHolder{
        MyCircleImageView img_head;
        TextView txt_name;
        TextView txt_source;
        TextView txt_time;
        ImageView img_project_state;
        ImageView img_house_type_label;
        TextView txt_not_house_type;
        RecyclerView recycler_view_house_type;
        TextView txt_not_project;
        RecyclerView recycler_view_project;
    }

    /**
     * initViewHolder returns this same instance, so the base class and this activity work on the
     * same view references.
     */
    private ActivityViewHolder viewHolder=new ActivityViewHolder();
    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    /**
     * customerId and phone are both set from intent extras in initViewDisplayHead and are null
     * when an extra is absent. customerId is sent as the owner id, and phone decides whether the
     * call button appears.
     */
    private String customerId;
    private String phone;


    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_head_title.setText("客户详情");
        customerId=getIntent().getStringExtra("string_extra");
        phone=getIntent().getStringExtra("string_extra2");
        // Each RecyclerView gets its own LinearLayoutManager because one manager cannot be
        // attached to two lists. House types scroll horizontally and cases vertically.
        LinearLayoutManager layoutManager=new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewHolder.recycler_view_house_type.setLayoutManager(layoutManager);
        LinearLayoutManager layoutManager2=new LinearLayoutManager(activity);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        viewHolder.recycler_view_project.setLayoutManager(layoutManager2);
        // Runs after both layout managers are set, so the adapters attached later in showData and
        // showCases have a layout.
        getData();
    }

    private void getData(){
        JiaGetNetCustomerInfoRequest request=new JiaGetNetCustomerInfoRequest();
        request.setOwnerId(customerId);
        new JiaBaseAsyncHttpTask(activity,request){
            @Override
            public void onNormal(JiaBaseResponse response, String successMsg, String json) {
                super.onNormal(response, successMsg, json);
                // The raw JSON is parsed into NetCustomerInfoBean, and showData reads its fields
                // without a null check.
                NetCustomerInfoBean bean=JSONObject.parseObject(json,NetCustomerInfoBean.class);
                showData(bean);
            }
        };
    }

    private void showData(NetCustomerInfoBean bean){
        // The click listener reads the phone field when it is clicked.
        if(!TextUtils.isEmpty(phone)){    //如果有电话则显示电话的图标
            viewHolder.mjsdk_nav_right.setVisibility(View.VISIBLE);
            viewHolder.mjsdk_nav_right.setImageResource(R.drawable.ic_main_call_phone);
            viewHolder.mjsdk_nav_right.setScaleType(ImageView.ScaleType.CENTER);
            viewHolder.mjsdk_nav_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without the permission, it requests it under code 1234 and returns. The call
                    // then happens in onRequestPermissionsResult instead of here.
                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CALL_PHONE},1234);
                        return;
                    }
                    Utils.callPhone(activity,phone);
                }
            });
        }else{
            viewHolder.mjsdk_nav_right.setVisibility(View.GONE);
        }
        ViewUtils.getInstance(activity).setContent(viewHolder.img_head,bean.avatar,R.drawable.jia_add_img);
        viewHolder.txt_name.setText(bean.name);
        String source="";
        // For example, source 2 yields the scan text. Any value other than 1, 2 or 3 leaves source
        // empty, so txt_source is not set and keeps whatever it already shows.
        switch (bean.source){
            case 1:
                source="通过搜索进入";
                break;
            case 2:
                source="通过扫码进入";
                break;
            case 3:
                source="通过分享进入";
                break;
        }
        if(!TextUtils.isEmpty(source)){
            viewHolder.txt_source.setText("客户来源："+source);
        }
        viewHolder.txt_time.setText(bean.createdAt);
        if(bean.houses!=null&&bean.houses.size()>0){
            viewHolder.txt_not_house_type.setVisibility(View.GONE);
            viewHolder.recycler_view_house_type.setVisibility(View.VISIBLE);
            NetCustomerInfoHouseTypeAdapter adapter=new NetCustomerInfoHouseTypeAdapter(activity,bean.houses);
            viewHolder.recycler_view_house_type.setAdapter(adapter);
            adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<NetCustomerInfoBean.HouseStyle>() {
                @Override
                public void onItemClick(View view, NetCustomerInfoBean.HouseStyle houseStyle) {
                    showCases(houseStyle.cases);
                }
            });
            // Example: if the first house has an empty houseId but an eHouseId, the selection uses
            // the eHouseId. Either way, the first house's cases are shown next.
            if(!TextUtils.isEmpty(bean.houses.get(0).houseId)){   //默认选中第一个户型，没有houseId时用eHouseId
                adapter.setSelectedId(bean.houses.get(0).houseId);
            }else {
                adapter.setSelectedId(bean.houses.get(0).eHouseId);
            }
            showCases(bean.houses.get(0).cases);
        }else{
            // With no houses, both lists are hidden and both empty messages are shown, and
            // showCases is never called.
            viewHolder.txt_not_house_type.setVisibility(View.VISIBLE);
            viewHolder.recycler_view_house_type.setVisibility(View.GONE);
            viewHolder.txt_not_project.setVisibility(View.VISIBLE);
            viewHolder.recycler_view_project.setVisibility(View.GONE);
        }

        // Only state 2 counts as selected. Any other value, including 0, shows the not-selected
        // icon; the same rule applies to houseState below.
        viewHolder.img_project_state.setImageResource(bean.schemeState==2? R.drawable.ic_state_selected_project ://2 已选方案
                R.drawable.ic_state_not_selected_project);
        viewHolder.img_house_type_label.setImageResource(bean.houseState==2?R.drawable.ic_state_selected_house_type://2 已选户型
                R.drawable.ic_state_not_selected_house_type);
    }

    /**
     * Each call builds a fresh adapter and sets it on the list, replacing the previous one, so
     * switching house types never mixes cases. A null or empty list shows the empty message
     * instead.
     */
    private void showCases(List<CustomerHouserCasesBean> casesList){
        if(casesList!=null&&casesList.size()>0){
            viewHolder.txt_not_project.setVisibility(View.GONE);
            viewHolder.recycler_view_project.setVisibility(View.VISIBLE);
            CustomerPlanAdapter  adapter=new CustomerPlanAdapter(activity,1);
            viewHolder.recycler_view_project.setAdapter(adapter);
            // Edit mode is turned off before the data is set.
            adapter.setIsEdit(false);
            adapter.setData(casesList);
        }else{
            viewHolder.txt_not_project.setVisibility(View.VISIBLE);
            viewHolder.recycler_view_project.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the call button's code 1234 is handled here. A denial, or an empty result array as
        // given when the request is interrupted, shows the toast.
        if(requestCode==1234){
            if(grantResults==null||grantResults.length==0||grantResults[0]!=PackageManager.PERMISSION_GRANTED){
                ToastUtil.showMessage("电话权限被拒绝，无法拨打电话。");
            }else{
                // This path builds an ACTION_CALL intent directly, while a click that already has
                // the permission goes through Utils.callPhone. Both use the same phone field.
                Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
                activity.startActivity(intent);
            }
        }
    }
}
