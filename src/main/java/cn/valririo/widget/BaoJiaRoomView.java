/*
 * Renders one room's quote as a LinearLayout: a header with the room name and total, then floor,
 * wall and roof sections whose rows each hold a work-item name, a unit-price field and a quantity
 * field. setInitData stores the room areas, the space type and a JSON list of template work items.
 * setData then calls showData, which takes the first material of each surface and looks for a
 * template entry by position type (1 floor, 2 wall, 3 roof), material name and space type. It
 * builds rows from that template when one matches, or else from the quote's own items. Each row
 * keeps its model, counted flag and sibling fields as tags on its name view; getBaojiaData reads
 * those tags back to build item beans and add up the per-surface totals. In read-only mode the
 * fields are locked, the item ids are collected, and tapping the room name fetches material
 * descriptions into a dialog.
 */
package cn.valririo.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaAreaBean;
import cn.valririo.bean.JiaBaoJiaItemBean;
import cn.valririo.bean.JiaBaoJiaPositionBean;
import cn.valririo.bean.JiaBaoJiaRoomBean;
import cn.valririo.bean.JiaBaoJiaTemplateBean;
import cn.valririo.bean.JiaMaterialDescBean;
import cn.valririo.bean.JiaRoomMaterialRoadWorkBean;
import cn.valririo.common.Utils;
import cn.valririo.dialog.InfoDialog;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaGetBasicMaterialDescRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.util.GSONUtil;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.beldara.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 空间-默认报价View
 */
public class BaoJiaRoomView extends LinearLayout {

    /**
     * Used to build every row and read resources; it is also cast to Activity in
     * showBaoJiaTemplate and to BaseActivity in getInfoData, so those paths throw
     * ClassCastException unless the view lives in such an activity.
     */
    private Context context;
    /**
     * Sum of price times quantity over the counted floor rows; getFloorBaojia resets it to 0 and
     * getBaojiaData refills it. wallPrice and roofPrice work the same way for their sections.
     */
    private double floorPrice;                  //地面报价
    private double wallPrice;                   //墙面报价
    private double roofPrice;                   //屋顶报价
    /**
     * Chooses between editable rows with a tap-to-toggle name, and locked rows whose ids are
     * gathered for the description request; the room-name tap only acts when this is false.
     */
    private boolean isEdit;                     //是否可编辑

    /**
     * txtRoomName is also the tap target for material descriptions and gets a prompt icon in
     * read-only mode.
     */
    TextView txtRoomName, txtRoomPrice;         //空间名称、房间报价
    /**
     * txtFloor shows the material name and carries the material id as its plain tag;
     * getFloorBaojia treats a missing or empty tag as no floor quote. The wall and roof pairs
     * follow the same pattern.
     */
    TextView txtFloor, txtFloorSzie;            //地面
    TextView txtWall, txtWallSize;              //墙面
    TextView txtRoof, txtRoofSize;              //屋顶

    /**
     * Section containers: the readers skip child 0 and expect each later child to be a row built
     * by addBaojiaItem, with the name view at index 0 and the price field at index 1.
     */
    LinearLayout layoutFloorItem;               //地面施工项
    LinearLayout layoutWallItem;
    LinearLayout layoutRoofItem;

    private JiaAreaBean roomAreaModel;
    private JiaBaoJiaRoomBean roomModel;
    /**
     * Pixel sizes from 40, 1 and 5 dp: row height, the 1dp gap between cells and rows, and icon
     * and text padding.
     */
    private int itemHeight, itemLine, drawablePadding;

    /**
     * Parsed lazily from materialRoadWorkJsonStr on the first lookup and then reused; once it is
     * parsed, a new JSON string passed to setInitData is not read again.
     */
    private List<JiaRoomMaterialRoadWorkBean> roomMaterialRoadWorkModels;   //从模板中获取默认展现的数据
    /**
     * Compared with each template entry's spaceType when picking the default items.
     */
    private int materialSpaceType;
    private String materialRoadWorkJsonStr;   //从模板中获取默认展现的数据

    /**
     * Created on the first description result and reused for later taps.
     */
    private InfoDialog infoDialog;
    /**
     * Created only in read-only mode; stays null in edit mode, so getInfoData returns early there.
     */
    private List<String> materialRoadWorkIds;                         //施工项id，查看材料说明时使用

    public BaoJiaRoomView(Context context) {
        super(context);
        initView(context);
    }

    public BaoJiaRoomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with a null root drops the root's layout_ attributes, so the inflated view is
        // added with this LinearLayout's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.view_baojia_room, null);

        txtRoomName = (TextView) view.findViewById(R.id.txt_room_name);
        txtRoomPrice = (TextView) view.findViewById(R.id.txt_room_price);

        txtFloor = (TextView) view.findViewById(R.id.txt_floor);
        txtFloorSzie = (TextView) view.findViewById(R.id.txt_floor_size);

        txtWall = (TextView) view.findViewById(R.id.txt_wall);
        txtWallSize = (TextView) view.findViewById(R.id.txt_wall_size);

        txtRoof = (TextView) view.findViewById(R.id.txt_roof);
        txtRoofSize = (TextView) view.findViewById(R.id.txt_roof_size);

        layoutFloorItem = (LinearLayout) view.findViewById(R.id.layout_floor_item);
        layoutWallItem = (LinearLayout) view.findViewById(R.id.layout_wall_item);
        layoutRoofItem = (LinearLayout) view.findViewById(R.id.layout_roof_item);
        addView(view);

        // Converted once here so every dynamically built row uses the same pixel sizes.
        itemHeight = Utils.dip2px(context, 40);
        itemLine = Utils.dip2px(context, 1);
        drawablePadding = Utils.dip2px(context, 5);

        // Must come after the lookups above, because it attaches a listener to txtRoomName.
        initListener();
    }

    /**
     * This must run before setData or showData, because showData reads roomAreaModel and the
     * read-only rows add to materialRoadWorkIds.
     */
    public void setInitData(JiaAreaBean roomAreaModel, int materialSpaceType, String roadWorkJsonStr, boolean isEdit) {
        this.roomAreaModel = roomAreaModel;
        this.materialSpaceType = materialSpaceType;
        this.materialRoadWorkJsonStr = roadWorkJsonStr;
        this.isEdit = isEdit;
        // roomAreaModel must be non-null here and later in showData, which reads its area fields
        // without a null check.
        txtRoomName.setText(roomAreaModel.name);

        // Read-only mode adds a trailing icon to the name and creates the id list that row
        // building fills.
        if (!isEdit) {
            txtRoomName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_prompt, 0);
            txtRoomName.setCompoundDrawablePadding(drawablePadding);
            materialRoadWorkIds = new ArrayList<>();
        }
    }

    /**
     * 设置房间报价
     */
    public void setData(JiaBaoJiaRoomBean roomModel) {
        // showData adds rows to the section layouts rather than replacing the existing ones.
        this.roomModel = roomModel;
        showData();
    }

    /**
     * 设置总价
     */
    public void setPrice(double price) {
        // Only changes the label; the stored totals that getRoomPrice sums are not touched.
        txtRoomPrice.setText(Utils.getNumberFormatByPrice(price, 2) + "元");
    }

    /**
     * 设置模板数据
     */
    public void setBaoJiaTemplate(List<JiaBaoJiaTemplateBean> baojiaTemplateModels) {
        // A null or empty list leaves every price field as it is.
        if (baojiaTemplateModels == null || baojiaTemplateModels.size() == 0) {
            return;
        }

        // Walks rows that already exist, so it only has an effect after setData has built them.
        showBaoJiaTemplate(layoutFloorItem, baojiaTemplateModels);
        showBaoJiaTemplate(layoutWallItem, baojiaTemplateModels);
        showBaoJiaTemplate(layoutRoofItem, baojiaTemplateModels);
    }

    private void showBaoJiaTemplate(LinearLayout layoutItem, List<JiaBaoJiaTemplateBean> baojiaTemplateModels) {
        // Starts at 1 to skip the first child; for each row, child 0 is the name view and child 1
        // is the price field.
        for (int i = 1; i < layoutItem.getChildCount(); i++) {
            LinearLayout layoutBaoJiaItem = (LinearLayout) layoutItem.getChildAt(i);
            EditText price = (EditText) layoutBaoJiaItem.getChildAt(1);

            // 施工项可能来自模板，也可能来自房间报价
            Object tagData = ((TextView) layoutBaoJiaItem.getChildAt(0)).getTag(R.id.tag_data);
            // Rows built in read-only mode have no tag_data, so itemName stays null;
            // TextUtils.equals then matches only a quotation whose name is also null.
            String itemName = null;
            if (tagData instanceof JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration) {
                itemName = ((JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration) tagData).name;
            } else if (tagData instanceof JiaBaoJiaItemBean) {
                itemName = ((JiaBaoJiaItemBean) tagData).name;
            }

            // The first match wins, first across templates in list order and then within each
            // template's quotations: if two templates both quote an item named X, only the first
            // one's price is written, and isBreak exits both loops.
            boolean isBreak = false;
            for (JiaBaoJiaTemplateBean baojiaTemplateModel : baojiaTemplateModels) {
                // Each template's quotations list must be non-null, since it is iterated directly.
                for (JiaBaoJiaTemplateBean.Quotation quotation : baojiaTemplateModel.quotations) {
                    if (TextUtils.equals(itemName, quotation.name)) {
                        ((Activity) context).runOnUiThread(new SetTemplatePriceRunnable(price, quotation));
                        isBreak = true;
                        break;
                    }
                }
                if (isBreak) {
                    break;
                }
            }
        }
    }

    /**
     * Carries one target field and its quotation so the write can run on the UI thread.
     */
    class SetTemplatePriceRunnable implements Runnable {
        EditText editPrice;
        JiaBaoJiaTemplateBean.Quotation quotation;

        public SetTemplatePriceRunnable(EditText price, JiaBaoJiaTemplateBean.Quotation quotation) {
            this.editPrice = price;
            this.quotation = quotation;
        }

        @Override
        public void run() {
            // Overwrites whatever the user typed with the template price passed through
            // Utils.getTwoDecimal.
            editPrice.setText(String.valueOf(Utils.getTwoDecimal(quotation.price)));
        }
    }

    /**
     * 展现数据
     */
    public void showData() {
        // With no quote set, nothing is drawn and the size labels keep their previous state.
        if (roomModel == null) {
            return;
        }

        // 防止空间面积未传过来
        if (TextUtils.isEmpty(roomAreaModel.area) ||
                TextUtils.isEmpty(roomAreaModel.wallfaceArea) ||
                TextUtils.isEmpty(roomAreaModel.area)) {
            // If the floor area or wall area text is empty, all three size labels are hidden
            // together; otherwise all three are shown.
            txtFloorSzie.setVisibility(View.GONE);
            txtWallSize.setVisibility(View.GONE);
            txtRoofSize.setVisibility(View.GONE);
        } else {
            txtFloorSzie.setVisibility(View.VISIBLE);
            txtWallSize.setVisibility(View.VISIBLE);
            txtRoofSize.setVisibility(View.VISIBLE);
            // Within this branch the areas are non-empty, but a non-numeric string makes
            // Double.parseDouble throw NumberFormatException out of showData.
            txtFloorSzie.setText((TextUtils.isEmpty(roomAreaModel.area) ? 0 : Utils.getTwoDecimal(Double.parseDouble(roomAreaModel.area))) + "㎡");
            txtWallSize.setText((TextUtils.isEmpty(roomAreaModel.wallfaceArea) ? 0 : Utils.getTwoDecimal(Double.parseDouble(roomAreaModel.wallfaceArea))) + "㎡");
            // The roof label reuses the floor area; there is no separate roof area field.
            txtRoofSize.setText((TextUtils.isEmpty(roomAreaModel.area) ? 0 : Utils.getTwoDecimal(Double.parseDouble(roomAreaModel.area))) + "㎡");
        }

        // Only the first floor entry is shown and later entries are ignored; its id goes into the
        // tag that getFloorBaojia later reads back.
        if (roomModel.floorArray != null && roomModel.floorArray.size() > 0) {
            txtFloor.setText(roomModel.floorArray.get(0).materialName);
            txtFloor.setTag(roomModel.floorArray.get(0).id);
            JiaRoomMaterialRoadWorkBean roadWorkModel = getMaterialRoadWorkModel(1, roomModel.floorArray.get(0).materialName, materialSpaceType);
            // With a matching template that has a decoration list, rows follow the template and
            // take their values from the quote; otherwise rows come straight from the quote's
            // items.
            if (roadWorkModel != null && roadWorkModel.ext != null && roadWorkModel.ext.basicDecoration != null) {    //有模板
                layoutFloorItem.setVisibility(VISIBLE);
                addBaojiaItem(layoutFloorItem, roadWorkModel.ext.basicDecoration, roomModel.floorArray.get(0));
            } else {
                layoutFloorItem.setVisibility(VISIBLE);
                addBaojiaItem(layoutFloorItem, roomModel.floorArray.get(0));
            }
        }

        if (roomModel.wallArray != null && roomModel.wallArray.size() > 0) {
            txtWall.setText(roomModel.wallArray.get(0).materialName);
            txtWall.setTag(roomModel.wallArray.get(0).id);
            // Same as the floor section, with position type 2.
            JiaRoomMaterialRoadWorkBean roadWorkModel = getMaterialRoadWorkModel(2, roomModel.wallArray.get(0).materialName, materialSpaceType);
            if (roadWorkModel != null && roadWorkModel.ext != null && roadWorkModel.ext.basicDecoration != null) {
                layoutWallItem.setVisibility(VISIBLE);
                addBaojiaItem(layoutWallItem, roadWorkModel.ext.basicDecoration, roomModel.wallArray.get(0));
            } else {
                layoutWallItem.setVisibility(VISIBLE);
                addBaojiaItem(layoutWallItem, roomModel.wallArray.get(0));
            }
        }

        if (roomModel.roofArray != null && roomModel.roofArray.size() > 0) {
            txtRoof.setText(roomModel.roofArray.get(0).materialName);
            txtRoof.setTag(roomModel.roofArray.get(0).id);
            // Same as the floor section, with position type 3.
            JiaRoomMaterialRoadWorkBean roadWorkModel = getMaterialRoadWorkModel(3, roomModel.roofArray.get(0).materialName, materialSpaceType);
            if (roadWorkModel != null && roadWorkModel.ext != null && roadWorkModel.ext.basicDecoration != null) {
                layoutRoofItem.setVisibility(VISIBLE);
                addBaojiaItem(layoutRoofItem, roadWorkModel.ext.basicDecoration, roomModel.roofArray.get(0));
            } else {
                layoutRoofItem.setVisibility(VISIBLE);
                addBaojiaItem(layoutRoofItem, roomModel.roofArray.get(0));
            }
        }
    }

    /**
     * 添加报价展现Item，模板为空
     */
    private void addBaojiaItem(LinearLayout layoutItem, JiaBaoJiaPositionBean baojiaPosition) {
        LinearLayout layoutTitle = new LinearLayout(context);
        layoutTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        layoutTitle.setOrientation(HORIZONTAL);

        TextView txtNameTitle = new TextView(context);
        txtNameTitle.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.5f));
        txtNameTitle.setGravity(Gravity.CENTER);
        txtNameTitle.setBackgroundColor(context.getResources().getColor(R.color.color_bg));
        txtNameTitle.setText("工程名称");
        layoutTitle.addView(txtNameTitle);

        TextView txtPriceTitle = new TextView(context);
        LayoutParams lParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        // The side margins on the middle column leave 1dp gaps between the three cells.
        lParams.leftMargin = itemLine;
        lParams.rightMargin = itemLine;
        txtPriceTitle.setLayoutParams(lParams);
        txtPriceTitle.setGravity(Gravity.CENTER);
        txtPriceTitle.setBackgroundColor(context.getResources().getColor(R.color.color_bg));
        txtPriceTitle.setText("单价(元)");
        layoutTitle.addView(txtPriceTitle);

        TextView txtNumberTitle = new TextView(context);
        txtNumberTitle.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        txtNumberTitle.setGravity(Gravity.CENTER);
        txtNumberTitle.setBackgroundColor(context.getResources().getColor(R.color.color_bg));
        // Html.fromHtml puts the unit hint on a second, smaller line inside the header cell.
        txtNumberTitle.setText(Html.fromHtml("数量<br /><small><small>(米、平米、项)</small></small>"));
        layoutTitle.addView(txtNumberTitle);
        layoutItem.addView(layoutTitle);

        for (JiaBaoJiaItemBean item : baojiaPosition.basicMaterialArray) {
            LinearLayout layoutBaoJiaItem = new LinearLayout(context);
            LayoutParams lParamsItem = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
            // The top margin leaves a 1dp gap above each item row.
            lParamsItem.topMargin = itemLine;
            layoutBaoJiaItem.setLayoutParams(lParamsItem);
            layoutBaoJiaItem.setOrientation(HORIZONTAL);

            TextView txtName = new TextView(context);
            txtName.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.5f));
            txtName.setGravity(Gravity.CENTER);
            txtName.setBackgroundColor(context.getResources().getColor(R.color.jia_white));
            txtName.setText(item.name);
            txtName.setPadding(drawablePadding, 0, 0, 0);
            layoutBaoJiaItem.addView(txtName);

            EditText editPrice = new EditText(context);
            LayoutParams lParamsPrice = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            lParamsPrice.leftMargin = itemLine;
            lParamsPrice.rightMargin = itemLine;
            editPrice.setLayoutParams(lParamsPrice);
            editPrice.setGravity(Gravity.CENTER);
            editPrice.setBackgroundColor(context.getResources().getColor(R.color.jia_white));
            // The input type accepts signed decimals, so negative prices and quantities can be
            // typed.
            editPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            editPrice.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            editPrice.setSingleLine(true);
            layoutBaoJiaItem.addView(editPrice);

            EditText editNumber = new EditText(context);
            editNumber.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            editNumber.setGravity(Gravity.CENTER);
            editNumber.setBackgroundColor(context.getResources().getColor(R.color.jia_white));
            editNumber.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            editNumber.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            editNumber.setSingleLine(true);
            layoutBaoJiaItem.addView(editNumber);

            // A row is counted only if its matching quote item has isCount set; without one it
            // starts struck through.
            boolean isEnabled = false;
            if (baojiaPosition != null && baojiaPosition.basicMaterialArray != null) {
                // Matches by name, so with duplicate names the first item's values fill every row
                // of that name: items [A price 5, A price 8] give two rows that both show 5.
                for (JiaBaoJiaItemBean itemTemp : baojiaPosition.basicMaterialArray) {
                    if (TextUtils.equals(itemTemp.name, item.name)) {
                        // A price of 0 shows as an empty field so the hint appears; otherwise 12.5
                        // is written through getTwoDecimal as "12.5".
                        editPrice.setText(itemTemp.price == 0 ? "" : String.valueOf(Utils.getTwoDecimal(itemTemp.price)));
                        editNumber.setText(TextUtils.isEmpty(itemTemp.num) ? "" : itemTemp.num);
                        isEnabled = itemTemp.isCount;
                        break;
                    }
                }
            }

            // The tags let the shared click listener, getBaojiaData and showBaoJiaTemplate reach
            // the model and both fields from the name view alone.
            if (isEdit) {
                txtName.setCompoundDrawablePadding(drawablePadding);
                editPrice.setHint("设置单价");
                editNumber.setHint("设置数量");
                txtName.setTag(R.id.tag_data, item);
                // This tag is the row's counted flag; getBaojiaData reads it back as isCount and
                // adds the row to the total only when it is true.
                txtName.setTag(R.id.tag_is_enabled, isEnabled);
                txtName.setTag(R.id.tag_view_name, txtName);
                txtName.setTag(R.id.tag_view_price, editPrice);
                txtName.setTag(R.id.tag_view_number, editNumber);
                txtName.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the stored flag first, then restyles the row to match the new
                        // value.
                        boolean isEnabled = (boolean) v.getTag(R.id.tag_is_enabled);
                        v.setTag(R.id.tag_is_enabled, !isEnabled);
                        setItemEnabled(!isEnabled, (TextView) v.getTag(R.id.tag_view_name), (EditText) v.getTag(R.id.tag_view_price), (EditText) v.getTag(R.id.tag_view_number));
                    }
                });
                // Fields are enabled here, but setItemEnabled below disables them again for
                // uncounted rows, so it has to run after this block.
                editPrice.setEnabled(true);
                editNumber.setEnabled(true);
            } else {
                editPrice.setEnabled(false);
                editNumber.setEnabled(false);
                // Read-only rows lock both fields and contribute their item id to the
                // material-description request.
                materialRoadWorkIds.add(item.id);
            }

            // Applies the final style and field state for the starting flag.
            setItemEnabled(isEnabled, txtName, editPrice, editNumber);
            layoutItem.addView(layoutBaoJiaItem);
        }
    }

    /**
     * 添加报价展现Item，模板不为空
     *
     * @param layoutItem     当前展现地址
     * @param positionMaster 模板施工项
     * @param positionSlave  当前报价数据
     */
    private void addBaojiaItem(LinearLayout layoutItem, List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration> positionMaster, JiaBaoJiaPositionBean positionSlave) {
        LinearLayout layoutTitle = new LinearLayout(context);
        layoutTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        layoutTitle.setOrientation(HORIZONTAL);

        TextView txtNameTitle = new TextView(context);
        txtNameTitle.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.5f));
        txtNameTitle.setGravity(Gravity.CENTER);
        txtNameTitle.setBackgroundColor(context.getResources().getColor(R.color.color_bg));
        txtNameTitle.setText("工程名称");
        layoutTitle.addView(txtNameTitle);

        TextView txtPriceTitle = new TextView(context);
        LayoutParams lParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        lParams.leftMargin = itemLine;
        lParams.rightMargin = itemLine;
        txtPriceTitle.setLayoutParams(lParams);
        txtPriceTitle.setGravity(Gravity.CENTER);
        txtPriceTitle.setBackgroundColor(context.getResources().getColor(R.color.color_bg));
        txtPriceTitle.setText("单价(元)");
        layoutTitle.addView(txtPriceTitle);

        TextView txtNumberTitle = new TextView(context);
        txtNumberTitle.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        txtNumberTitle.setGravity(Gravity.CENTER);
        txtNumberTitle.setBackgroundColor(context.getResources().getColor(R.color.color_bg));
        txtNumberTitle.setText(Html.fromHtml("数量<br /><small><small>(米、平米、项)</small></small>"));
        layoutTitle.addView(txtNumberTitle);

        layoutItem.addView(layoutTitle);

        for (JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration item : positionMaster) {
            LinearLayout layoutBaoJiaItem = new LinearLayout(context);
            LayoutParams lParamsItem = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
            lParamsItem.topMargin = itemLine;
            layoutBaoJiaItem.setLayoutParams(lParamsItem);
            layoutBaoJiaItem.setOrientation(HORIZONTAL);

            TextView txtName = new TextView(context);
            txtName.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.5f));
            txtName.setGravity(Gravity.CENTER);
            txtName.setBackgroundColor(context.getResources().getColor(R.color.jia_white));
            txtName.setText(item.name);
            txtName.setPadding(drawablePadding, 0, 0, 0);
            layoutBaoJiaItem.addView(txtName);

            EditText editPrice = new EditText(context);
            LayoutParams lParamsPrice = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            lParamsPrice.leftMargin = itemLine;
            lParamsPrice.rightMargin = itemLine;
            editPrice.setLayoutParams(lParamsPrice);
            editPrice.setGravity(Gravity.CENTER);
            editPrice.setBackgroundColor(context.getResources().getColor(R.color.jia_white));
            editPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            editPrice.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            editPrice.setSingleLine(true);
            layoutBaoJiaItem.addView(editPrice);

            EditText editNumber = new EditText(context);
            editNumber.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            editNumber.setGravity(Gravity.CENTER);
            editNumber.setBackgroundColor(context.getResources().getColor(R.color.jia_white));
            editNumber.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            editNumber.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            editNumber.setSingleLine(true);
            layoutBaoJiaItem.addView(editNumber);

            boolean isEnabled = false;
            // A null quote or item list leaves every row empty and uncounted.
            if (positionSlave != null && positionSlave.basicMaterialArray != null) {
                for (JiaBaoJiaItemBean itemTemp : positionSlave.basicMaterialArray) {
                    if (TextUtils.equals(itemTemp.name, item.name)) {
                        editPrice.setText(itemTemp.price == 0 ? "" : String.valueOf(Utils.getTwoDecimal(itemTemp.price)));
                        editNumber.setText(TextUtils.isEmpty(itemTemp.num) ? "" : itemTemp.num);
                        isEnabled = itemTemp.isCount;
                        break;
                    }
                }
            }

            if (isEdit) {
                txtName.setCompoundDrawablePadding(drawablePadding);
                editPrice.setHint("设置单价");
                editNumber.setHint("设置数量");
                // tag_data here holds the template's decoration object rather than a quote item,
                // so getBaojiaData and showBaoJiaTemplate both check for either type.
                txtName.setTag(R.id.tag_data, item);
                txtName.setTag(R.id.tag_is_enabled, isEnabled);
                txtName.setTag(R.id.tag_view_name, txtName);
                txtName.setTag(R.id.tag_view_price, editPrice);
                txtName.setTag(R.id.tag_view_number, editNumber);
                txtName.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isEnabled = (boolean) v.getTag(R.id.tag_is_enabled);
                        v.setTag(R.id.tag_is_enabled, !isEnabled);
                        setItemEnabled(!isEnabled, (TextView) v.getTag(R.id.tag_view_name), (EditText) v.getTag(R.id.tag_view_price), (EditText) v.getTag(R.id.tag_view_number));
                    }
                });
                editPrice.setEnabled(true);
                editNumber.setEnabled(true);
            } else {
                editPrice.setEnabled(false);
                editNumber.setEnabled(false);
                // In this variant the collected ids come from the template items, not from the
                // quote.
                materialRoadWorkIds.add(item.id);
            }

            setItemEnabled(isEnabled, txtName, editPrice, editNumber);
            layoutItem.addView(layoutBaoJiaItem);
        }
    }

    /**
     * 设置是否选中
     */
    private void setItemEnabled(boolean isEnabled, TextView txtName, EditText editPrice, EditText editNumber) {
        if (!isEnabled) {
            // setFlags replaces every paint flag, so anti-aliasing is set again together with
            // strike-through.
            txtName.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            txtName.setTextColor(context.getResources().getColor(R.color.jia_grey_0));
            editPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            editPrice.setTextColor(context.getResources().getColor(R.color.jia_grey_0));
            editNumber.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            editNumber.setTextColor(context.getResources().getColor(R.color.jia_grey_0));

            if (isEdit) {
                txtName.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baojia_item_addition, 0, 0, 0);
                editPrice.setEnabled(false);
                editNumber.setEnabled(false);
            }
        } else {
            // setFlags(0) clears every paint flag, anti-aliasing included, not only the
            // strike-through.
            txtName.getPaint().setFlags(0);
            txtName.setTextColor(context.getResources().getColor(R.color.common_font_normal));
            editPrice.getPaint().setFlags(0);
            editPrice.setTextColor(context.getResources().getColor(R.color.common_font_normal));
            editNumber.getPaint().setFlags(0);
            editNumber.setTextColor(context.getResources().getColor(R.color.common_font_normal));

            if (isEdit) {
                txtName.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baojia_item_offline, 0, 0, 0);
                editPrice.setEnabled(true);
                editNumber.setEnabled(true);
            }
        }
    }

    private void initListener() {
        // The tap only does something in read-only mode; in edit mode the room name ignores it.
        txtRoomName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEdit) {
                    getInfoData();
                }
            }
        });
    }

    /**
     * 查看材料说明
     */
    private void getInfoData() {
        // Returns without a request in edit mode, where the list is null, or when no read-only
        // rows were built.
        if (materialRoadWorkIds == null || materialRoadWorkIds.size() == 0) {
            return;
        }
        JiaGetBasicMaterialDescRequest request = new JiaGetBasicMaterialDescRequest();
        request.setIds(materialRoadWorkIds);
        // The cast requires the hosting activity to be a BaseActivity.
        new JiaBaseAsyncHttpTask(((BaseActivity) context), request) {
            @Override
            public void onNormal(JiaBaseResponse response, String msg, String data) {
                super.onNormal(response, msg, data);
                // A null parse result shows no dialog; each description adds an indented line such
                // as "    Tile - Laying：", then its description and a blank line.
                List<JiaMaterialDescBean> materialDescModels = JSONObject.parseArray(data, JiaMaterialDescBean.class);
                if (materialDescModels != null) {
                    StringBuffer content = new StringBuffer();
                    for (JiaMaterialDescBean materialDescModel : materialDescModels) {
                        content.append("    " + materialDescModel.name + " - " + materialDescModel.projectName + "：\n" + materialDescModel.projectDesc + "\n\n");
                    }

                    showInfoDialog(content.toString());
                }
            }
        };
    }

    private void showInfoDialog(String content) {
        // Created on first use only; later calls reuse the same dialog with new content.
        if (infoDialog == null) {
            infoDialog = new InfoDialog(context);
        }
        // Uses the quote's name as the title, so roomModel must already be set.
        infoDialog.show(roomModel.name, content);
    }

    public String getTitle() {
        // Returns the displayed room name, which setInitData took from the area model.
        return txtRoomName.getText().toString();
    }

    /**
     * 获取空间面积
     */
    public JiaAreaBean getRoomArea() {
        return roomAreaModel;
    }

    public JiaBaoJiaPositionBean getFloorBaojia() {
        // The total is reset before the check, so when there is no floor material the floor total
        // becomes 0 and null is returned.
        floorPrice = 0;
        if (TextUtils.isEmpty((String) txtFloor.getTag())) {
            return null;
        }
        JiaBaoJiaPositionBean position = new JiaBaoJiaPositionBean();
        // Refills floorPrice as a side effect, so getRoomPrice is only current after all three
        // getters have run.
        position.basicMaterialArray = getBaojiaData(layoutFloorItem);
        position.materialName = txtFloor.getText().toString();
        position.id = (String) txtFloor.getTag();

        return position;
    }

    public JiaBaoJiaPositionBean getWallBaojia() {
        // Same pattern as the floor getter, for the wall section and wallPrice.
        wallPrice = 0;
        if (TextUtils.isEmpty((String) txtWall.getTag())) {
            return null;
        }
        JiaBaoJiaPositionBean position = new JiaBaoJiaPositionBean();
        position.basicMaterialArray = getBaojiaData(layoutWallItem);
        position.materialName = txtWall.getText().toString();
        position.id = (String) txtWall.getTag();

        return position;
    }

    public JiaBaoJiaPositionBean getRoofBaojia() {
        // Same pattern as the floor getter, for the roof section and roofPrice.
        roofPrice = 0;
        if (TextUtils.isEmpty((String) txtRoof.getTag())) {
            return null;
        }
        JiaBaoJiaPositionBean position = new JiaBaoJiaPositionBean();
        position.basicMaterialArray = getBaojiaData(layoutRoofItem);
        position.materialName = txtRoof.getText().toString();
        position.id = (String) txtRoof.getTag();

        return position;
    }

    /**
     * Turns every row into a new item bean carrying the id from its tag_data, the shown name, the
     * price, the quantity and the counted flag. It adds the counted rows' price times quantity to
     * the section total picked by comparing layoutItem by identity.
     */
    private List<JiaBaoJiaItemBean> getBaojiaData(LinearLayout layoutItem) {
        List<JiaBaoJiaItemBean> baojiaItems = new ArrayList<>();
        for (int i = 1; i < layoutItem.getChildCount(); i++) {
            // Children that are not LinearLayouts are skipped.
            if (layoutItem.getChildAt(i) instanceof LinearLayout) {
                LinearLayout layoutTemp = (LinearLayout) layoutItem.getChildAt(i);
                TextView txtName = (TextView) layoutTemp.getChildAt(0);

                EditText price = (EditText) txtName.getTag(R.id.tag_view_price);
                EditText number = (EditText) txtName.getTag(R.id.tag_view_number);
                boolean isEnabled = (boolean) txtName.getTag(R.id.tag_is_enabled);

                JiaBaoJiaItemBean baojiaItem = new JiaBaoJiaItemBean();
                if (txtName.getTag(R.id.tag_data) instanceof JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration) {
                    baojiaItem.id = ((JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration) txtName.getTag(R.id.tag_data)).id;
                } else if (txtName.getTag(R.id.tag_data) instanceof JiaBaoJiaItemBean) {
                    baojiaItem.id = ((JiaBaoJiaItemBean) txtName.getTag(R.id.tag_data)).id;
                }
                baojiaItem.name = txtName.getText().toString();
                // An empty field, or one that is no number such as a lone "-" or ".", counts as 0.
                // The price and number are kept even for items that are not counted.
                try {
                    // Text is trimmed only when it is not empty, so "  " trims to "", parseDouble
                    // throws, and the catch sets the price to 0.
                    baojiaItem.price = Double.parseDouble(price.getText().toString().isEmpty() ? "0" : price.getText().toString().trim());
                } catch (NumberFormatException e) {
                    baojiaItem.price = 0;
                }
                // The quantity is kept as text; blank becomes "0", and text that does not parse is
                // reset to "0" below.
                baojiaItem.num = number.getText().toString().trim().isEmpty() ? "0" : number.getText().toString().trim();
                baojiaItem.isCount = isEnabled;
                double numberPrice;
                try {
                    numberPrice = Double.parseDouble(baojiaItem.num);
                } catch (NumberFormatException e) {
                    baojiaItem.num = "0";
                    numberPrice = 0;
                }

                // Only counted rows add to the total: a price of 12.5 with quantity 4 adds 50 to
                // floorPrice for a floor row.
                if (isEnabled) {
                    if (layoutItem == layoutFloorItem) {
                        floorPrice += baojiaItem.price * numberPrice;
                    } else if (layoutItem == layoutWallItem) {
                        wallPrice += baojiaItem.price * numberPrice;
                    } else if (layoutItem == layoutRoofItem) {
                        roofPrice += baojiaItem.price * numberPrice;
                    }
                }

                // Uncounted rows are still returned, with isCount false.
                baojiaItems.add(baojiaItem);
            }
        }

        return baojiaItems;
    }

    public int getMaterialSaceType() {
        // Returns the space type given to setInitData.
        return materialSpaceType;
    }

    /**
     * 获取对应空间默认报价数据，以便默认展现
     */
    private JiaRoomMaterialRoadWorkBean getMaterialRoadWorkModel(int type, String materialName, int spaceType) {
        // If parsing yields null, the cache stays empty and parsing is tried again on the next
        // lookup.
        if (roomMaterialRoadWorkModels == null && !TextUtils.isEmpty(materialRoadWorkJsonStr)) {
            Type typeJson = new TypeToken<List<JiaRoomMaterialRoadWorkBean>>() {
            }.getType();
            roomMaterialRoadWorkModels = GSONUtil.fromJson(materialRoadWorkJsonStr, typeJson);
        }

        if (roomMaterialRoadWorkModels != null && roomMaterialRoadWorkModels.size() > 0) {
            for (JiaRoomMaterialRoadWorkBean roadWorkModel : roomMaterialRoadWorkModels) {
                if (TextUtils.equals(roadWorkModel.name, materialName)
                        && roadWorkModel.spaceType == spaceType
                        && roadWorkModel.positionType == type) {
                    return roadWorkModel;
                }
            }
        }

        return null;
    }

    /**
     * Sums the totals left by the last get...Baojia calls: floor 50, wall 120 and roof 0 give 170;
     * before any such call all three are 0.
     */
    public double getRoomPrice() {
        return floorPrice + wallPrice + roofPrice;
    }
}
