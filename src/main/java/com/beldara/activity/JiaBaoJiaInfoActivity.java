/*
 * Shows a saved on-site budget for one house: the address, total area and price, one block per
 * room and a table of extra items. Two buttons move on to other screens and close this one. Data
 * comes from a server request keyed by the house id, and each successful response is cached in
 * SPBaoJiaUtil under "baojiaInfo_" plus that id. No-network, error, failure and offline callbacks
 * all fall back to that cache. Both paths end in showData, which builds the room views and fills
 * the extra-items table through addOtherBaojiaItem.
 */
package com.beldara.activity;

import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaAreaBean;
import cn.valririo.bean.JiaBaoJiaBean;
import cn.valririo.bean.JiaBaoJiaItemBean;
import cn.valririo.bean.JiaBaoJiaRoomBean;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.common.SPBaoJiaUtil;
import cn.valririo.common.SPUtil;
import cn.valririo.common.Utils;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaGetBaoJiaRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.widget.BaoJiaRoomView;

import com.alibaba.fastjson.JSONObject;
import com.beldara.R;

/**
 * @ClassName: JiaBaoJiaInfoActivity
 * @Description:现场预算
 */
public class JiaBaoJiaInfoActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Read from the "bean_extra" intent extra. Its _id keys both the request and the cache, so a
     * missing extra makes getData fail with a NullPointerException.
     */
    MJHouseBean houseBean;
    /**
     * Height of every row in the extra-items table: 40 dp converted to pixels.
     */
    int itemHeight;
    /**
     * One dp in pixels, used as the margin between table cells and between rows.
     */
    int itemLine;

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_head_title.setText("现场预算");
        houseBean = (MJHouseBean) getIntent().getSerializableExtra("bean_extra");
        itemHeight = Utils.dip2px(activity,40);
        itemLine = Utils.dip2px(activity,1);
    }

    @Override
    protected void initListener() {
        super.initListener();

        viewHolder.txt_first_step.setOnClickListener(this);
        viewHolder.txt_two_step.setOnClickListener(this);
        getData();
    }

    @Override
    public void onClick(View view) {
        // Each button opens its next screen with the same houseBean and then finishes this one, so
        // going back from that screen skips this view.
        switch (view.getId()){
            case R.id.txt_first_step:
                IntentUtil.getInstance().toJiaNeedReportByRoomActivity(activity,houseBean);
                finish();
                break;
            case R.id.txt_two_step:
                IntentUtil.getInstance().toJiaBaoJiaActivity(activity,houseBean,false);
                finish();
                break;
        }
    }

    /**拉去数据*/
    private void getData() {
        // With no network, the cache is used straight away and no request is made.
        if (!Utils.isNetWorkAvailable(activity)) {
            getLocaData();
            return;
        }
        JiaGetBaoJiaRequest request = new JiaGetBaoJiaRequest();
        request.setHouseId(houseBean._id);
        new JiaBaseAsyncHttpTask(activity,request){
            @Override
            public void onNormal(JiaBaseResponse response, String msg, String result) {
                super.onNormal(response, msg, result);
                // The raw response text is stored before parsing and replaces any earlier copy
                // kept for this house.
                SPBaoJiaUtil.getInstance(activity).setSP("baojiaInfo_"+houseBean._id,result);
                JiaBaoJiaBean bean = JSONObject.parseObject(result, JiaBaoJiaBean.class);
                showData(bean);
            }

            @Override
            public void onError(String errorCode, String error) {
                super.onError(errorCode, error);
                getLocaData();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                getLocaData();
            }

            @Override
            public void onNoNet() {
                super.onNoNet();
                getLocaData();
            }
        };
    }
    /**获取本地数据*/
    private void getLocaData() {
        // When nothing is cached, parsing yields no bean and showData returns without touching the
        // screen.
        String json = SPBaoJiaUtil.getInstance(activity).getSP("baojiaInfo_"+houseBean._id);
        JiaBaoJiaBean baoJiaBean = JSONObject.parseObject(json,JiaBaoJiaBean.class);
        showData(baoJiaBean);
    }

    private void showData(JiaBaoJiaBean baoJiaBean) {
        // A null bean leaves every view as the layout defines it.
        if(baoJiaBean==null)
            return;
        viewHolder.txt_address.setText(houseBean.village);
        if(!TextUtils.isEmpty(houseBean.buildingNo)){
            viewHolder.txt_address.append(" " + houseBean.buildingNo);
        }
        viewHolder.txt_total_size.setText("面积："+Utils.getTwoDecimal(baoJiaBean.totalSize)+"㎡");
        viewHolder.txt_total_price.setText("总报价："+Utils.getNumberFormatByPrice(baoJiaBean.totalPrice,2)+"元");
        // The saved "MaterialRoadWork" setting is passed unchanged into every room view.
        String strStandard = SPUtil.getInstance(activity).getSP("MaterialRoadWork");
        //数据
        if(baoJiaBean.roomArray!=null&&baoJiaBean.roomArray.size()>0){
            // Copying the rooms into an array lets Utils.sort reorder them while roomArray keeps
            // its order.
            JiaBaoJiaRoomBean[] roomBeans = baoJiaBean.roomArray.toArray(new JiaBaoJiaRoomBean[0]);
            //按照跟特征值排序
            Utils.sort(activity,roomBeans);
            int i = 0;
            // Style comes from substring matching: a room named "主卫" gets 2 and "客厅" gets 1, and
            // any name that contains one of the four words counts. A null room name throws here.
            for(JiaBaoJiaRoomBean room:roomBeans){
                    //厨房、卫生间为2，其余为1
                    int style = (room.name.indexOf("厨房") > -1 || room.name.indexOf("卫生间") > -1
                                    || room.name.indexOf("主卫") > -1 || room.name.indexOf("公卫") > -1)
                                    ? 2 : 1;
                    //roomView 拼入 一起并构造到 BaoJiaRoomView 中
                    BaoJiaRoomView baoJiaRoomView = new BaoJiaRoomView(activity);
                    // setInitData takes the room's name and areas as a JiaAreaBean, so one is
                    // built for each room.
                    JiaAreaBean areaBean = new JiaAreaBean();
                    areaBean.name = room.name;
                    areaBean.area = room.roomArea;
                    areaBean.wallfaceArea = room.roomWallfaceArea;

                    baoJiaRoomView.setInitData(areaBean,style,strStandard,false);
                    baoJiaRoomView.setData(room);
                    baoJiaRoomView.setPrice(room.totalPrice);

                    // Rooms are inserted from child index 2 upward in sorted order, so they follow
                    // the first two children of linear_layout: the first room goes to index 2, the
                    // second to 3, and so on.
                    viewHolder.linear_layout.addView(baoJiaRoomView,i+2);
                    i++;
            }
        }

        //单个报价
        if(baoJiaBean.other!=null){
            //数据初始化
            viewHolder.txt_other_price.setText(Utils.getNumberFormatByPrice(baoJiaBean.otherTotalPrice, 2) + "元");
            //数据
            if(baoJiaBean.other!=null&&baoJiaBean.other.size()>0){
                for(JiaBaoJiaItemBean itemBean:baoJiaBean.other){
                    addOtherBaojiaItem(itemBean);
                }
            }
        }
    }

    /**
     * Appends one row to the extra-items table. It first makes the section visible and, while the
     * table has no children, adds a header row. Because the check is on the child count, the
     * header is added once and data rows follow it in the order items arrive.
     */
    private void addOtherBaojiaItem(JiaBaoJiaItemBean item) {
        //第一次添加后 整个 other 布局 显示
        if(viewHolder.layout_other.getVisibility()==View.GONE)
            viewHolder.layout_other.setVisibility(View.VISIBLE);

        if(viewHolder.layout_other_item.getChildCount()==0){
            //初始化 表头

            LinearLayout layout_title = new LinearLayout(activity);
            layout_title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,itemHeight));
            layout_title.setOrientation(LinearLayout.HORIZONTAL);

            TextView txt_item_name = new TextView(activity);
            // Columns are weighted 1.5 : 1 : 1 with zero widths, so before margins the name takes
            // 1.5 / 3.5, about 43%, of the row, and price and quantity take about 29% each.
            txt_item_name.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1.5f));
            txt_item_name.setGravity(Gravity.CENTER);
            txt_item_name.setBackgroundColor(activity.getResources().getColor(R.color.color_bg));
            txt_item_name.setText("工程名称");
            layout_title.addView(txt_item_name);

            TextView txt_item_price = new TextView(activity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1f);
            // Only the middle column has side margins, and they leave an itemLine gap between it
            // and each neighbour, which separates all three columns.
            lp.leftMargin = itemLine;
            lp.rightMargin = itemLine;
            txt_item_price.setLayoutParams(lp);
            txt_item_price.setGravity(Gravity.CENTER);
            txt_item_price.setBackgroundColor(activity.getResources().getColor(R.color.color_bg));
            txt_item_price.setText("单价(元)");
            layout_title.addView(txt_item_price);

            TextView txt_item_num = new TextView(activity);
            txt_item_num.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1f));
            txt_item_num.setGravity(Gravity.CENTER);
            txt_item_num.setBackgroundColor(activity.getResources().getColor(R.color.color_bg));
            // Html.fromHtml renders the unit hint on a second, smaller line inside the header
            // cell.
            txt_item_num.setText(Html.fromHtml("数量<br /><small><small>(米、平米、项)</small></small>"));
            layout_title.addView(txt_item_num);

            viewHolder.layout_other_item.addView(layout_title);
        }

        //item 项
        LinearLayout layout_item = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,itemHeight);
        // The top margin leaves an itemLine gap between each data row and the row above it, the
        // header included.
        layoutParams.topMargin = itemLine;
        layout_item.setLayoutParams(layoutParams);
        layout_item.setOrientation(LinearLayout.HORIZONTAL);

        TextView txt_item_name = new TextView(activity);
        txt_item_name.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1.5f));
        txt_item_name.setGravity(Gravity.CENTER);
        txt_item_name.setBackgroundColor(activity.getResources().getColor(R.color.jia_white));
        txt_item_name.setText(item.name);
        layout_item.addView(txt_item_name);

        TextView txt_item_price = new TextView(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1f);
        lp.leftMargin = itemLine;
        lp.rightMargin = itemLine;
        txt_item_price.setLayoutParams(lp);
        // The price goes through Utils.getTwoDecimal and String.valueOf; setSingleLine keeps a
        // long value on one line inside the fixed row height.
        txt_item_price.setText(String.valueOf(Utils.getTwoDecimal(item.price)));
        txt_item_price.setGravity(Gravity.CENTER);
        txt_item_price.setBackgroundColor(activity.getResources().getColor(R.color.jia_white));
        txt_item_price.setSingleLine(true);
        layout_item.addView(txt_item_price);

        TextView txt_item_num = new TextView(activity);
        txt_item_num.setText(item.num);
        txt_item_num.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1f));
        txt_item_num.setGravity(Gravity.CENTER);
        txt_item_num.setBackgroundColor(activity.getResources().getColor(R.color.jia_white));
        txt_item_num.setSingleLine(true);
        layout_item.addView(txt_item_num);

        viewHolder.layout_other_item.addView(layout_item);
    }

    class ActivityViewHolder extends TitleViewHolder {
        TextView txt_address;
        TextView txt_total_size;
        TextView txt_total_price;
        TextView txt_complete;
        LinearLayout linear_layout;
        LinearLayout layout_other;
        LinearLayout layout_other_item;
        TextView txt_other_price;
        TextView txt_first_step;
        TextView txt_two_step;
    }

    JiaBaoJiaInfoActivity.ActivityViewHolder viewHolder = new JiaBaoJiaInfoActivity.ActivityViewHolder();

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_baojia_info_activity;
    }
}
