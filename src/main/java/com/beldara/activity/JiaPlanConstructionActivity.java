/*
 * Lets the user edit a construction price plan passed in through the intent. getBaoJiaInfo turns
 * each room's materials and construction items into one wall, roof and floor position bean per
 * room. showBaoJiaInfo then renders one BaoJiaRoomView per room at the top of linear_layout. Extra
 * "other" rows are added through a dialog and removed by tapping their name, and
 * baoJiaItemModelList is kept in step with those rows. On submit, getData walks the room views and
 * that list to rebuild a flat list of construction beans. The list is sent with caseId, and on
 * success the activity returns RESULT_OK and finishes.
 */
package com.beldara.activity;

import android.app.Dialog;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valririo.bean.JiaAreaBean;
import cn.valririo.bean.JiaBaoJiaBean;
import cn.valririo.bean.JiaBaoJiaItemBean;
import cn.valririo.bean.JiaBaoJiaPositionBean;
import cn.valririo.bean.JiaBaoJiaRoomBean;
import cn.valririo.bean.JiaCustomerPlanPriceBean;
import cn.valririo.bean.JiaCustomerPlanPriceForConstructionBean;
import cn.valririo.bean.JiaCustomerPlanPriceForMaterialBean;
import cn.valririo.bean.JiaCustomerPlanPriceForRoomBean;
import cn.valririo.common.LogUtil;
import cn.valririo.common.SPUtil;
import cn.valririo.common.Utils;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.listener.OnDialogClickListener;
import cn.valririo.request.JiaSavePlanRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.widget.AddOtherBaoJiaDialog;
import cn.valririo.widget.BaoJiaRoomView;

import com.beldara.R;

import java.util.ArrayList;
import java.util.List;

public class JiaPlanConstructionActivity extends
        BaseTitleActivity
{
    /**
     * Passed to the base class through initViewHolder; its fields are the layout views that every
     * method below reads or fills.
     */
    ActivityViewHolder viewHolder = new ActivityViewHolder();

    /**
     * Beans behind the extra rows, in the order they were added. Each entry matches one row after
     * the header in layout_other_item, and getData sends every entry.
     */
    private List<JiaBaoJiaItemBean> baoJiaItemModelList;

    /**
     * Pixel sizes computed once in initViewDisplayHead: row height, the 1dp gap between cells and
     * rows, and the gap between a row's icon and text. They must be set before any extra row is
     * built.
     */
    private int itemHeight, drawablePadding, itemLine;

    /**
     * Plan being edited, read from the "bean_extra" extra; may be null, in which case no room
     * views are shown.
     */
    private JiaCustomerPlanPriceBean jiaCustomerPlanPriceBean;

    /**
     * Read from the "string_extra" extra and sent as the id of the save request.
     */
    private String caseId;

    @Override
    protected TitleViewHolder initViewHolder()
    {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead()
    {
        viewHolder.mjsdk_head_title.setText("修改施工方案");
        // If the extra is missing or has no rooms, getBaoJiaInfo renders nothing, but the
        // extra-item dialog and submit still work.
        jiaCustomerPlanPriceBean = (JiaCustomerPlanPriceBean) getIntent().getSerializableExtra(
                "bean_extra");
        caseId = getIntent().getStringExtra("string_extra"
                );
        itemHeight = Utils.dip2px(activity, 40.0F);
        itemLine = Utils.dip2px(activity, 1.0F);
        drawablePadding = Utils.dip2px(activity, 5.0F);
        // Created before getBaoJiaInfo runs, because showBaoJiaInfo can reach addOtherBaojiaItem,
        // which appends to this list.
        baoJiaItemModelList = new ArrayList<>();
        getBaoJiaInfo();
    }

    /**
     * Converts the plan's rooms into a JiaBaoJiaBean and hands it to showBaoJiaInfo. Materials
     * only name a surface, while construction entries become its line items.
     */
    private void getBaoJiaInfo()
    {
        if (jiaCustomerPlanPriceBean != null && jiaCustomerPlanPriceBean.rooms != null)
        {
            JiaBaoJiaBean baoJiaBean = new JiaBaoJiaBean();
            JiaBaoJiaRoomBean roomBean;
            for (JiaCustomerPlanPriceForRoomBean room : jiaCustomerPlanPriceBean.rooms)
            {
                roomBean = new JiaBaoJiaRoomBean();
                roomBean.roomSeqNo = room.seqNo;
                roomBean.name = room.roomName;
                roomBean.totalPrice = room.totalPrice;
                // Area is kept as text on the room bean and copied unchanged into JiaAreaBean for
                // the view.
                roomBean.roomArea = String.valueOf(room.area);
                // A room whose construction list is null keeps null wall, roof and floor arrays;
                // only its number, name, total price and area reach the view.
                if (room.construction != null)
                {
                    roomBean.wallArray = new ArrayList<>();
                    roomBean.roofArray = new ArrayList<>();
                    roomBean.floorArray = new ArrayList<>();
                    // Exactly one position bean per surface is built. It is added even when no
                    // material or construction item names that surface, so every room with
                    // construction data gives its view three entries.
                    JiaBaoJiaPositionBean wallBean = new JiaBaoJiaPositionBean(),
                            roofBean = new JiaBaoJiaPositionBean(),
                            floorBean = new JiaBaoJiaPositionBean();
                    JiaBaoJiaItemBean itemBean;
                    wallBean.basicMaterialArray = new ArrayList<>();
                    roofBean.basicMaterialArray = new ArrayList<>();
                    floorBean.basicMaterialArray = new ArrayList<>();
                    // If several materials share a position, the last one in the list sets that
                    // surface's name and id. Positions other than the three labels are ignored.
                    for (JiaCustomerPlanPriceForMaterialBean material : room.materials)
                    {
                        switch (material.position)
                        {
                            case "墙面":
                                wallBean.materialName = material.name;
                                wallBean.id = material.id;
                                break;
                            case "顶面":
                                roofBean.materialName = material.name;
                                roofBean.id = material.id;
                                break;
                            case "地面":
                                floorBean.materialName = material.name;
                                floorBean.id = material.id;
                                break;
                        }
                    }
                    // Each construction item is appended to its surface's list in input order.
                    // Amount is stored as text, for example 12.5 becomes "12.5", which getData
                    // parses back to 12.5. Items with any other position label are dropped.
                    for (JiaCustomerPlanPriceForConstructionBean construction : room.construction)
                    {
                        switch (construction.position)
                        {
                            case "墙面":
                                itemBean = new JiaBaoJiaItemBean();
                                itemBean.num = String.valueOf(construction.amount);
                                itemBean.price = construction.unitPrice;
                                itemBean.isCount = construction.joinCalculate;
                                itemBean.name = construction.name;
                                itemBean.id = construction.id;

                                wallBean.basicMaterialArray.add(itemBean);
                                break;
                            case "顶面":
                                itemBean = new JiaBaoJiaItemBean();
                                itemBean.num = String.valueOf(construction.amount);
                                itemBean.price = construction.unitPrice;
                                itemBean.isCount = construction.joinCalculate;
                                itemBean.name = construction.name;
                                itemBean.id = construction.id;

                                roofBean.basicMaterialArray.add(itemBean);
                                break;
                            case "地面":
                                itemBean = new JiaBaoJiaItemBean();
                                itemBean.num = String.valueOf(construction.amount);
                                itemBean.price = construction.unitPrice;
                                itemBean.isCount = construction.joinCalculate;
                                itemBean.name = construction.name;
                                itemBean.id = construction.id;

                                floorBean.basicMaterialArray.add(itemBean);
                                break;
                        }
                    }
                    roomBean.wallArray.add(wallBean);
                    roomBean.roofArray.add(roofBean);
                    roomBean.floorArray.add(floorBean);
                }

                // Created on the first room only. An empty rooms list leaves roomArray null, and
                // showBaoJiaInfo then adds no room views.
                if (baoJiaBean.roomArray == null)
                    baoJiaBean.roomArray = new ArrayList<>();
                baoJiaBean.roomArray.add(roomBean);
            }
            showBaoJiaInfo(baoJiaBean);
        }
    }

    /**
     * Builds one BaoJiaRoomView per room in sorted order, then adds any extra items from the
     * bean's other list as rows.
     */
    private void showBaoJiaInfo(JiaBaoJiaBean baoJiaBean)
    {
        // The stored string is read once and passed unchanged to every room view.
        String roadWorkJsonStr = SPUtil.getInstance(activity).getSP("MaterialRoadWork");

        if (baoJiaBean.roomArray != null && baoJiaBean.roomArray.size() > 0)
        {
            JiaBaoJiaRoomBean[] roomDatas = baoJiaBean.roomArray
                    .toArray(new JiaBaoJiaRoomBean[0]);
            // Sorts the array copy, not roomArray. The order here is the order of the views in
            // linear_layout, and so the order in which getData later emits rooms.
            Utils.sort(activity, roomDatas);
            // i is the insert position for the next room view. roomType is set again for every
            // room.
            int i = 0, roomType = 1;
            for (JiaBaoJiaRoomBean roomData : roomDatas)
            {
                // kitchens and bathrooms use room type 2
                if (!(roomData.name.indexOf("厨房") > -1
                        || roomData.name.indexOf("卫生间") > -1
                        || roomData.name.indexOf("主卫") > -1 || roomData.name
                        .indexOf("公卫") > -1))
                    roomType = 1;
                else roomType = 2;
                BaoJiaRoomView roomView = new BaoJiaRoomView(activity);

                JiaAreaBean roomArea = new JiaAreaBean();
                roomArea.name = roomData.name;
                roomArea.area = roomData.roomArea;
                roomArea.seqNo = roomData.roomSeqNo;
                roomArea.wallfaceArea = roomData.roomWallfaceArea;

                roomView.setInitData(roomArea, roomType, roadWorkJsonStr, true);
                roomView.setData(roomData);
                // Inserting at index 0, 1, 2 and so on places the rooms, in sorted order, ahead of
                // whatever children linear_layout already holds.
                viewHolder.linear_layout.addView(roomView, i++);
            }
        }

        if (baoJiaBean.other != null && baoJiaBean.other != null
                && baoJiaBean.other.size() > 0)
        {
            // Every extra item is marked as counted before display; getData also sends extra rows
            // with joinCalculate true.
            for (JiaBaoJiaItemBean other : baoJiaBean.other)
            {
                other.isCount = true;
                addOtherBaojiaItem(other);
            }
        }
    }

    @Override
    public void initListener()
    {
        // The "other" text opens the add dialog, and the submit button saves the plan.
        viewHolder.txt_other_baojia.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                addOtherBaoJiaDialog();
            }
        });
        viewHolder.btn_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submit();
            }
        });
    }

    /**
     * Shows the dialog for one extra item. On confirm it adds the returned bean as a row and then
     * scrolls to the end; cancel does nothing.
     */
    private void addOtherBaoJiaDialog()
    {
        AddOtherBaoJiaDialog addOtherBaoJiaDialog = new AddOtherBaoJiaDialog(
                activity);
        addOtherBaoJiaDialog
                .setClickListener(new OnDialogClickListener<JiaBaoJiaItemBean>()
                {
                    @Override
                    public void onConfirmClick(Dialog dialog,
                                               JiaBaoJiaItemBean baoJiaItemModel)
                    {
                        EditText edit_name = (EditText) dialog
                                .findViewById(R.id.edit_name);
                        hintInputMethod(edit_name);
                        addOtherBaojiaItem(baoJiaItemModel);
                        // The scroll runs 500 ms after the row was added, bringing the bottom of
                        // the page, where the extra rows sit, into view.
                        viewHolder.scrollView.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                viewHolder.scrollView
                                        .fullScroll(View.FOCUS_DOWN);
                            }
                        }, 500);
                    }

                    @Override
                    public void onCancelClick(Dialog dialog)
                    {
                    }
                });
        addOtherBaoJiaDialog.show();
    }

    /**
     * Appends one extra item to baoJiaItemModelList and one matching row to layout_other_item,
     * adding the header row first when the table is empty.
     */
    private void addOtherBaojiaItem(JiaBaoJiaItemBean other)
    {
        LogUtil.trace("qian viewHolder.layout_other.getVisibility() = "
                + viewHolder.layout_other.getVisibility());
        // The section is made visible on the first added row; the row's click handler hides it
        // again once the last row is removed.
        if (viewHolder.layout_other.getVisibility() == View.GONE)
            viewHolder.layout_other.setVisibility(View.VISIBLE);
        LogUtil.trace("hou viewHolder.layout_other.getVisibility() = "
                + viewHolder.layout_other.getVisibility());
        // An empty table means no header exists yet, which is true on first use and after the last
        // row was removed and the table cleared.
        if (viewHolder.layout_other_item.getChildCount() == 0)
        {
            // header row, added before the first item
            LinearLayout headParent = new LinearLayout(activity);
            ViewGroup.LayoutParams headLP = new LayoutParams(
                    LayoutParams.MATCH_PARENT, itemHeight);
            headParent.setLayoutParams(headLP);
            headParent.setOrientation(LinearLayout.HORIZONTAL);

            TextView txt_name = new TextView(activity);
            // Weights 1.5 : 1 : 1 give the name column 1.5 / 3.5, about 43% of the width, and the
            // price and quantity columns about 28.6% each. Data rows use the same weights so the
            // columns line up.
            txt_name.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.5f));
            txt_name.setGravity(Gravity.CENTER);
            txt_name.setBackgroundColor(activity.getResources().getColor(R.color.color_bg));
            txt_name.setText("工程名称");
            headParent.addView(txt_name);

            TextView txt_price = new TextView(activity);
            LinearLayout.LayoutParams priceParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            // The price cell has a 1dp gap on each side, separating it from the name and quantity
            // cells.
            priceParams.leftMargin = priceParams.rightMargin = itemLine;
            txt_price.setLayoutParams(priceParams);
            txt_price.setGravity(Gravity.CENTER);
            txt_price.setBackgroundColor(activity.getResources().getColor(R.color.color_bg));
            txt_price.setText("单价(元)");
            headParent.addView(txt_price);

            TextView txt_num = new TextView(activity);
            txt_num.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            txt_num.setGravity(Gravity.CENTER);
            txt_num.setBackgroundColor(activity.getResources().getColor(R.color.color_bg));
            // The unit hint is shown as smaller text on a second line under the quantity label.
            txt_num.setText(Html.fromHtml("数量<br /><small><small>(米、平米、项)</small></small>"));
            headParent.addView(txt_num);

            viewHolder.layout_other_item.addView(headParent);
        }
        // The bean is added to the list before its row is built, so list entries and rows stay in
        // the same order.
        baoJiaItemModelList.add(other);
        LinearLayout liParent = new LinearLayout(activity);
        ViewGroup.MarginLayoutParams liParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, itemHeight);
        // A 1dp gap above each data row separates it from the row or header above.
        liParams.topMargin = itemLine;
        liParent.setLayoutParams(liParams);
        liParent.setOrientation(LinearLayout.HORIZONTAL);

        TextView txt_name = new TextView(activity);
        txt_name.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.5f));
        txt_name.setGravity(Gravity.CENTER);
        txt_name.setBackgroundColor(activity.getResources().getColor(R.color.jia_white));
        txt_name.setText(other.name);
        // The icon sits at the start edge of the name cell, with the padding set just below.
        txt_name.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_baojia_item_offline, 0, 0, 0);
        txt_name.setPadding(drawablePadding, 0, 0, 0);
        txt_name.setCompoundDrawablePadding(drawablePadding);
        liParent.addView(txt_name);

        TextView txt_price = new TextView(activity);
        LinearLayout.LayoutParams priceParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        priceParams.leftMargin = priceParams.rightMargin = itemLine;
        txt_price.setLayoutParams(priceParams);
        // The price is shown through Utils.getTwoDecimal; quantity below is shown as the raw text
        // from the bean.
        txt_price.setText(String.valueOf(Utils
                .getTwoDecimal(other.price)));
        txt_price.setGravity(Gravity.CENTER);
        txt_price.setBackgroundColor(activity.getResources().getColor(R.color.jia_white));
        txt_price.setSingleLine(true);
        liParent.addView(txt_price);

        TextView txt_num = new TextView(activity);
        txt_num.setText(other.num);
        txt_num.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        txt_num.setGravity(Gravity.CENTER);
        txt_num.setBackgroundColor(activity.getResources().getColor(R.color.jia_white));
        txt_num.setSingleLine(true);
        liParent.addView(txt_num);

        // tapping the name removes the row
        txt_name.setTag(R.id.tag_data, other);
        txt_name.setTag(R.id.tag_view_layout, liParent);
        txt_name.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                viewHolder.layout_other_item
                        .removeView((LinearLayout) v.getTag(R.id.tag_view_layout));
                // List.remove(Object) drops the first entry equal to the tagged bean.
                baoJiaItemModelList.remove(v.getTag(R.id.tag_data));
                // After the last row goes, the header is also cleared and the section hidden, so
                // the next add rebuilds the header.
                if (baoJiaItemModelList.size() == 0)
                {
                    viewHolder.layout_other_item.removeAllViews();
                    viewHolder.layout_other.setVisibility(View.GONE);
                }
            }
        });
        viewHolder.layout_other_item.addView(liParent);
    }

    /**
     * Builds the save request from the current screen state and the case id. On a normal response
     * the activity returns RESULT_OK and closes.
     */
    private void submit()
    {
        JiaSavePlanRequest request = new JiaSavePlanRequest();
        // The payload is collected when the button is tapped, so it reflects edits made in the
        // room views and every extra row added or removed.
        request.setJiaCustomerPlanPriceForConstructionList(getData());
        request.setId(caseId);
        new JiaBaseAsyncHttpTask(activity, request){
            @Override
            public void onNormal(JiaBaseResponse response, String msg, String result)
            {
                // The base handling runs first, then the result is set before finish() so the
                // caller receives RESULT_OK.
                super.onNormal(response, msg, result);
                JiaPlanConstructionActivity.this.setResult(RESULT_OK);
                JiaPlanConstructionActivity.this.finish();
            }
        };
    }

    /**
     * Flattens the screen back into construction beans. For each room view in layout order it
     * emits floor, then wall, then roof items, and appends the extra rows last.
     */
    private List<JiaCustomerPlanPriceForConstructionBean> getData()
    {
        JiaCustomerPlanPriceForConstructionBean priceModel;
        List<JiaCustomerPlanPriceForConstructionBean> modelList = new ArrayList<>();
        // Only BaoJiaRoomView children contribute; any other child of linear_layout is skipped.
        for (int i = 0; i < viewHolder.linear_layout.getChildCount(); i++)
        {
            View child = viewHolder.linear_layout.getChildAt(i);
            if (child instanceof BaoJiaRoomView)
            {
                BaoJiaRoomView roomView = (BaoJiaRoomView) child;
                if (roomView.getFloorBaojia() != null)
                {
                    // This local shadows the field of the same name, so only the extra-row loop at
                    // the end reads the field.
                    List<JiaBaoJiaItemBean> baoJiaItemModelList = roomView
                            .getFloorBaojia().basicMaterialArray;
                    if (baoJiaItemModelList != null)
                    {
                        for (JiaBaoJiaItemBean floorItem : baoJiaItemModelList)
                        {
                            priceModel = new JiaCustomerPlanPriceForConstructionBean();
                            priceModel.roomSeqNo = roomView.getRoomArea().seqNo;
                            priceModel.position = "地面";
                            priceModel.id = floorItem.id;
                            priceModel.joinCalculate = floorItem.isCount;
                            priceModel.name = floorItem.name;
                            priceModel.unitPrice = floorItem.price;
                            // Each num must be text that Double.parseDouble accepts, such as
                            // "12.5"; otherwise a NumberFormatException stops the whole
                            // collection.
                            priceModel.amount = Double.parseDouble(floorItem.num);
                            modelList.add(priceModel);
                        }
                    }
                }
                if (roomView.getWallBaojia() != null)
                {
                    List<JiaBaoJiaItemBean> baoJiaItemModelList = roomView
                            .getWallBaojia().basicMaterialArray;
                    if (baoJiaItemModelList != null)
                    {
                        for (JiaBaoJiaItemBean wallItem : baoJiaItemModelList)
                        {
                            priceModel = new JiaCustomerPlanPriceForConstructionBean();
                            // Every item from a room carries that room's sequence number, taken
                            // from the JiaAreaBean built in showBaoJiaInfo.
                            priceModel.roomSeqNo = roomView.getRoomArea().seqNo;
                            priceModel.position = "墙面";
                            priceModel.id = wallItem.id;
                            priceModel.joinCalculate = wallItem.isCount;
                            priceModel.name = wallItem.name;
                            priceModel.unitPrice = wallItem.price;
                            priceModel.amount = Double.parseDouble(wallItem.num);
                            modelList.add(priceModel);
                        }
                    }
                }
                if (roomView.getRoofBaojia() != null)
                {
                    List<JiaBaoJiaItemBean> baoJiaItemModelList = roomView
                            .getRoofBaojia().basicMaterialArray;
                    if (baoJiaItemModelList != null)
                    {
                        for (JiaBaoJiaItemBean roofItem : baoJiaItemModelList)
                        {
                            priceModel = new JiaCustomerPlanPriceForConstructionBean();
                            priceModel.roomSeqNo = roomView.getRoomArea().seqNo;
                            priceModel.position = "顶面";
                            priceModel.id = roofItem.id;
                            priceModel.joinCalculate = roofItem.isCount;
                            priceModel.name = roofItem.name;
                            priceModel.unitPrice = roofItem.price;
                            priceModel.amount = Double.parseDouble(roofItem.num);
                            modelList.add(priceModel);
                        }
                    }
                }
            }
        }
        // This is the field list, one bean per extra row currently shown.
        for (JiaBaoJiaItemBean itemModel : baoJiaItemModelList)
        {
            priceModel = new JiaCustomerPlanPriceForConstructionBean();
            priceModel.name = itemModel.name;
            priceModel.unitPrice = itemModel.price;
            priceModel.amount = Double.parseDouble(itemModel.num);
            // Extra rows are marked with type "other" and get no room number, position or id,
            // unlike the room items above.
            priceModel.type = "other";
            priceModel.joinCalculate = true;
            modelList.add(priceModel);
        }
        return modelList;
    }

    /**
     * Holds the views of activity_plan_construction: linear_layout takes the room views, while
     * layout_other and layout_other_item hold the extra-item table.
     */
    class ActivityViewHolder extends
            TitleViewHolder
    {
        LinearLayout linear_layout;
        TextView txt_other_baojia;

        LinearLayout layout_other;
        LinearLayout layout_other_item;
        Button btn_submit;
        ScrollView scrollView;
    }

    @Override
    protected int getLayoutResId()
    {
        // Layout whose views fill the holder's fields.
        return R.layout.activity_plan_construction;
    }
}
