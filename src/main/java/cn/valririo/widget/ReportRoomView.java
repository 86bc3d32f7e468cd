/*
 * Compound view that edits one room of a quote: a name, a free-text description, individual-need
 * labels, and for each surface (floor, wall, roof, position types 1, 2, 3) a material plus its
 * basic-decoration labels. Call setInitData before setData, because restoring a saved
 * ReportRoomModel matches it against the need labels and the material JSON that setInitData
 * stores. Tapping a surface row lists materials through getContent, which also tags the row with
 * the matching beans; the picker callback reads that tag to set the checked material and show its
 * decorations. The JSON is parsed once, on first use, and the getters read the current choices
 * back from the label views.
 */
package cn.valririo.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaAreaBean;
import cn.valririo.bean.JiaRoomIndividualNeedItemBean;
import cn.valririo.bean.JiaRoomMaterialRoadWorkBean;
import cn.valririo.bean.ReportRoomModel;
import cn.valririo.util.GSONUtil;

import com.donkingliang.labels.LabelsView;
import com.google.gson.reflect.TypeToken;
import com.beldara.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description : 报价 房屋清单 组件
 */
public class ReportRoomView extends LinearLayout implements View.OnClickListener {
    private Context context;

    /**
     * The three surface TextViews show the chosen material name and are the tap targets for the
     * picker; each one's tag holds the candidate bean list last built for it by getContent.
     */
    TextView txtRoomName,
            txtFloor,
            txtWall,
            txtRoof;

    /**
     * One label group per surface holds the current material's basic decorations, and the fourth
     * holds individual needs; their selections are what the getChecked methods return.
     */
    LabelsView layoutFloorItem,
            layoutWallItem,
            layoutRoofItem,
            layoutIndividualityItem;

    /**
     * Made visible by showInitData only when the need list passed to setInitData is non-empty.
     */
    LinearLayout layoutIndividuality;

    /**
     * Filled from roomModel.reqDesc by showData and read back by getDescContent.
     */
    EditText editZdxq;

    private CustomTextPicker customTextPicker; // 自定义选择器
    /**
     * Stays null until getContent or getMaterialRoadWorkModel first needs it, then holds the list
     * parsed from materialRoadWorkJsonStr; once non-null it is not parsed again, so a JSON string
     * passed to a later setInitData call is not read.
     */
    private List<JiaRoomMaterialRoadWorkBean> roomMaterialRoadWorkModels;// 商品料和商品工的列表
    private List<JiaRoomIndividualNeedItemBean> roomIndividualNeedItemModelList; // 个性需求列表
    private List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration> floorMeaterialRoadWork, // 地面材料的基础装修
            wallMeaterialRoadWork,// 墙面材料的基础装修
            roofMeaterialRoadWork;// 顶面材料的基础装修
    private ReportRoomModel roomModel; // 房间数据
    /**
     * Both codes are stored unchanged by setInitData; individualNeedsSaceType also decides which
     * materials getContent offers, while materialSpaceType is only handed back by
     * getMaterialSaceType.
     */
    private int individualNeedsSaceType,// 个性需求所属空间类型
            materialSpaceType;// 材料所属空间类型
    private JiaAreaBean roomAreaModel;// 房间面积
    /**
     * Current material per surface, set both when showData restores a saved room and when the
     * picker callback matches a picked name; null until one of those happens.
     */
    private JiaRoomMaterialRoadWorkBean checkedFloorMeaterial,// 地面当前选中的材料
            checkedWallMeaterial,// 墙面当前选中的材料
            checkedRoofMeaterial;// 顶面当前选中的材料
    private String materialRoadWorkJsonStr; // 商品料和商品工的json字符串

    /**
     * Both constructors run initView, so instances built in code and instances inflated from XML
     * are wired the same way.
     */
    public ReportRoomView(Context context) {
        super(context);
        initView(context);
    }

    public ReportRoomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Builds the child views and the picker, then attaches click listeners; nothing is shown until
     * setInitData and setData supply data.
     */
    private void initView(Context context) {
        this.context = context;
        // Inflating without a parent means the layout root's own layout parameters are not
        // applied; addView below gives it this LinearLayout's defaults instead.
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_report_room, null);

        txtRoomName = itemView.findViewById(R.id.txt_room_name);

        txtFloor = itemView.findViewById(R.id.txt_floor);
        layoutFloorItem = itemView.findViewById(R.id.layout_floor_item);

        txtWall = itemView.findViewById(R.id.txt_wall);
        layoutWallItem = itemView.findViewById(R.id.layout_wall_item);

        txtRoof = itemView.findViewById(R.id.txt_roof);
        layoutRoofItem = itemView.findViewById(R.id.layout_roof_item);

        layoutIndividualityItem = itemView.findViewById(R.id.layout_individuality_item);

        layoutIndividuality = itemView.findViewById(R.id.layout_individuality);

        editZdxq = itemView.findViewById(R.id.edit_zdxq);
        this.addView(itemView);

        floorMeaterialRoadWork = new ArrayList();
        wallMeaterialRoadWork = new ArrayList();
        roofMeaterialRoadWork = new ArrayList();

        // 自定义选择器
        customTextPicker = new CustomTextPicker(context, new CustomTextPicker.ResultHandler() {
            // Called with the row that was tapped; it depends on getContent having stored that
            // row's candidate beans as its tag before the picker was shown.
            @Override
            public void handle(TextView textView, String name) {
                // The text changes before the lookup, so the row shows the picked name even when
                // no bean matches and the method returns early.
                textView.setText(name);
                // 通过名字，得到其数据里的想要数据
                List<JiaRoomMaterialRoadWorkBean> materialRoadWorkBeanList =
                        (List<JiaRoomMaterialRoadWorkBean>) textView.getTag();
                JiaRoomMaterialRoadWorkBean checkedMeterial = null;
                // The first bean whose name equals the picked name wins; its positionType, not the
                // tapped row, decides which checked field is updated, and a type outside 1 to 3
                // updates none of them.
                for (JiaRoomMaterialRoadWorkBean materialRoadWorkBean : materialRoadWorkBeanList) {
                    if (TextUtils.equals(materialRoadWorkBean.name, name)) {
                        switch (materialRoadWorkBean.positionType) {
                            case 1:
                                checkedFloorMeaterial = materialRoadWorkBean;
                                break;
                            case 2:
                                checkedWallMeaterial = materialRoadWorkBean;
                                break;
                            case 3:
                                checkedRoofMeaterial = materialRoadWorkBean;
                                break;
                        }
                        checkedMeterial = materialRoadWorkBean;
                        break;
                    }
                }
                if (checkedMeterial == null) return;
                // 显示该材料的基础装修标签
                // A material without ext or decorations gets an empty list, which clears the
                // previous material's labels and selections.
                List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration> decorationModelList =
                        checkedMeterial.ext != null && checkedMeterial.ext.basicDecoration != null
                                ? checkedMeterial.ext.basicDecoration
                                : new ArrayList<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration>();
                // Example: a material with three decorations gives an array of length 3, which
                // showDecoration fills with 0, 1, 2 so every decoration starts selected.
                int[] selecteds = new int[decorationModelList.size()];
                showDecoration(checkedMeterial.positionType, decorationModelList, selecteds);
            }
        });
        customTextPicker.setIsLoop(false);

        initListener();
    }

    /**
     * 设置初次进入需要显示的数据
     *
     * @param roomAreaModel                房间的面积
     * @param individualNeedsSaceType      个性需求所属空间类型
     * @param materialSpaceType            材料所属空间类型
     * @param roomIndividualNeedItemModels 房间的个性需求的列表
     * @param materialRoadWorkJsonStr      商品料和商品工的json列表
     */
    public void setInitData(JiaAreaBean roomAreaModel,
                            int individualNeedsSaceType,
                            int materialSpaceType,
                            List<JiaRoomIndividualNeedItemBean> roomIndividualNeedItemModels,
                            String materialRoadWorkJsonStr) {
        // Only the need labels are drawn here; materials are resolved later from the stored JSON
        // when showData or a tap needs them.
        this.roomAreaModel = roomAreaModel;
        this.individualNeedsSaceType = individualNeedsSaceType;
        this.materialSpaceType = materialSpaceType;
        this.roomIndividualNeedItemModelList = roomIndividualNeedItemModels;
        this.materialRoadWorkJsonStr = materialRoadWorkJsonStr;
        showInitData();
    }

    /**
     * 显示初始化的数据
     */
    private void showInitData() {
        // 初次进入报价，显示标签列表数据
        if (roomIndividualNeedItemModelList != null
                && roomIndividualNeedItemModelList.size() > 0) {
            // With a null or empty list nothing is changed, so the need section keeps its current
            // visibility and any labels set earlier.
            layoutIndividuality.setVisibility(VISIBLE);
            layoutIndividualityItem.setVisibility(VISIBLE);
            // Each label keeps its bean as data, which is why getCheckedNeed can cast the selected
            // data back to JiaRoomIndividualNeedItemBean.
            layoutIndividualityItem.setLabels(roomIndividualNeedItemModelList, new LabelsView.LabelTextProvider<JiaRoomIndividualNeedItemBean>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, JiaRoomIndividualNeedItemBean itemModel) {
                    return itemModel.name;
                }
            });
        }
    }

    /**
     * Replaces the saved room and redraws it; call it after setInitData so that the need labels
     * and the material JSON exist for matching.
     */
    public void setData(ReportRoomModel mdoel) {
        this.roomModel = mdoel;
        showData();
    }

    public void showData() {
        // A null model leaves every field as it was.
        if (roomModel == null) return;
        // 已选择的描述
        editZdxq.setText(TextUtils.isEmpty(roomModel.reqDesc) ? "" : roomModel.reqDesc);
        if (roomModel.specialNeedsArray != null
                && roomModel.specialNeedsArray.size() > 0) { // 已选择的个性需求
            // Selections are cleared first so a repeated setData does not keep labels from the
            // previous model; when specialNeedsArray is null or empty this whole step is skipped
            // and earlier selections remain.
            layoutIndividualityItem.clearAllSelect();
            List<Integer> selceIntgers = new ArrayList<>();
            if (roomIndividualNeedItemModelList != null && roomIndividualNeedItemModelList.size() > 0) {
                // Equal counts select every label without comparing names. Otherwise need label i
                // is selected when a saved need has the same name; for example labels A, B, C with
                // saved C, A give indexes 0 and 2.
                if (roomModel.specialNeedsArray.size() == roomIndividualNeedItemModelList.size()) {
                    // 已选择的个性需求数量 和 个性需求所有的需求数量 相同，直接全选
                    for (int i = 0; i < roomModel.specialNeedsArray.size(); i++) {
                        selceIntgers.add(i);
                    }
                } else {
                    for (int i = 0; i < roomIndividualNeedItemModelList.size(); i++) {
                        for (int j = 0; j < roomModel.specialNeedsArray.size(); j++) {
                            if (TextUtils.equals(roomModel.specialNeedsArray.get(j).name, roomIndividualNeedItemModelList.get(i).name)) {
                                selceIntgers.add(i);
                            }
                        }
                    }
                }
                // 设置以前选中的标签
                layoutIndividualityItem.setSelects(selceIntgers);
            }
        }
        // 显示和获取地面材料 已有的基础装修
        if (roomModel.floorArray != null && roomModel.floorArray.size() > 0) {
            // Only the first saved floor entry is used, and its material name is shown even if no
            // bean in the parsed list matches it.
            txtFloor.setText(this.roomModel.floorArray.get(0).materialName);
            List<Integer> selectIntegers = new ArrayList<>();
            // The bean must match the saved name, the saved spaceType and position type 1.
            JiaRoomMaterialRoadWorkBean materialRoadWorkModel =
                    getMaterialRoadWorkModel(1,
                            roomModel.floorArray.get(0).materialName,
                            this.roomModel.floorArray.get(0).spaceType);
            // 显示材料已有的基础装修
            if (materialRoadWorkModel != null
                    && materialRoadWorkModel.ext != null
                    && materialRoadWorkModel.ext.basicDecoration != null
                    && this.roomModel.floorArray.get(0).basicMaterialArray != null) {
                // Same rule as for the needs: equal sizes select all decorations, otherwise each
                // decoration is selected when a saved basic material has its name.
                if (materialRoadWorkModel.ext.basicDecoration.size() == this.roomModel.floorArray.get(0).basicMaterialArray.size()) {
                    for (int i = 0; i < materialRoadWorkModel.ext.basicDecoration.size(); i++) {
                        selectIntegers.add(i);
                    }
                } else {
                    for (int i = 0; i < materialRoadWorkModel.ext.basicDecoration.size(); i++) {
                        for (int j = 0; j < this.roomModel.floorArray.get(0).basicMaterialArray.size(); j++) {
                            if (TextUtils.equals(this.roomModel.floorArray.get(0).basicMaterialArray.get(j).name,
                                    materialRoadWorkModel.ext.basicDecoration.get(i).name)) {
                                selectIntegers.add(i);
                            }
                        }
                    }
                }
                // When the material, its ext or either decoration list is missing, this block is
                // skipped and the floor labels are not changed.
                layoutFloorItem.setVisibility(VISIBLE);
                layoutFloorItem.setLabels(materialRoadWorkModel.ext.basicDecoration, new LabelsView.LabelTextProvider<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration>() {
                    @Override
                    public CharSequence getLabelText(TextView label, int position, JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration decoration) {
                        return decoration.name;
                    }
                });
                layoutFloorItem.setSelects(selectIntegers);
            }
            // Assigned even when the lookup returned null, so getCheckedFloorMaterial then reports
            // no floor material.
            checkedFloorMeaterial = materialRoadWorkModel;
        }
        // 显示和获取墙面材料 已有的基础装修
        if (roomModel.wallArray != null && roomModel.wallArray.size() > 0) { // 已选择的墙面材料
            // Wall handling repeats the floor steps with position type 2, the wall label group and
            // checkedWallMeaterial.
            txtWall.setText(this.roomModel.wallArray.get(0).materialName);
            List<Integer> selectIntegers = new ArrayList<>();
            JiaRoomMaterialRoadWorkBean materialRoadWorkModel =
                    getMaterialRoadWorkModel(2,
                            roomModel.wallArray.get(0).materialName,
                            this.roomModel.wallArray.get(0).spaceType);
            // 显示材料已有的基础装修
            if (materialRoadWorkModel != null
                    && materialRoadWorkModel.ext != null
                    && materialRoadWorkModel.ext.basicDecoration != null
                    && this.roomModel.wallArray.get(0).basicMaterialArray != null) {
                if (materialRoadWorkModel.ext.basicDecoration.size() == this.roomModel.wallArray.get(0).basicMaterialArray.size()) {
                    for (int i = 0; i < materialRoadWorkModel.ext.basicDecoration.size(); i++) {
                        selectIntegers.add(i);
                    }
                } else {
                    for (int i = 0; i < materialRoadWorkModel.ext.basicDecoration.size(); i++) {
                        for (int j = 0; j < this.roomModel.wallArray.get(0).basicMaterialArray.size(); j++) {
                            if (TextUtils.equals(this.roomModel.wallArray.get(0).basicMaterialArray.get(j).name,
                                    materialRoadWorkModel.ext.basicDecoration.get(i).name)) {
                                selectIntegers.add(i);
                            }
                        }
                    }
                }
                layoutWallItem.setVisibility(VISIBLE);
                layoutWallItem.setLabels(materialRoadWorkModel.ext.basicDecoration, new LabelsView.LabelTextProvider<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration>() {
                    @Override
                    public CharSequence getLabelText(TextView label, int position, JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration decoration) {
                        return decoration.name;
                    }
                });
                layoutWallItem.setSelects(selectIntegers);
            }
            checkedWallMeaterial = materialRoadWorkModel;
        }
        // 显示和获取顶面材料 已有的基础装修
        if (roomModel.roofArray != null && roomModel.roofArray.size() > 0) { // 已选择的顶面材料
            // Roof handling repeats the floor steps with position type 3, the roof label group and
            // checkedRoofMeaterial.
            txtRoof.setText(this.roomModel.roofArray.get(0).materialName);
            List<Integer> selectIntegers = new ArrayList<>();
            JiaRoomMaterialRoadWorkBean materialRoadWorkModel =
                    getMaterialRoadWorkModel(3,
                            roomModel.roofArray.get(0).materialName,
                            this.roomModel.roofArray.get(0).spaceType);
            // 显示材料已有的基础装修
            if (materialRoadWorkModel != null
                    && materialRoadWorkModel.ext != null
                    && materialRoadWorkModel.ext.basicDecoration != null
                    && this.roomModel.roofArray.get(0).basicMaterialArray != null) {
                if (materialRoadWorkModel.ext.basicDecoration.size() == this.roomModel.roofArray.get(0).basicMaterialArray.size()) {
                    for (int i = 0; i < materialRoadWorkModel.ext.basicDecoration.size(); i++) {
                        selectIntegers.add(i);
                    }
                } else {
                    for (int i = 0; i < materialRoadWorkModel.ext.basicDecoration.size(); i++) {
                        for (int j = 0; j < this.roomModel.roofArray.get(0).basicMaterialArray.size(); j++) {
                            if (TextUtils.equals(this.roomModel.roofArray.get(0).basicMaterialArray.get(j).name,
                                    materialRoadWorkModel.ext.basicDecoration.get(i).name)) {
                                selectIntegers.add(i);
                            }
                        }
                    }
                }
                layoutRoofItem.setVisibility(VISIBLE);
                layoutRoofItem.setLabels(materialRoadWorkModel.ext.basicDecoration, new LabelsView.LabelTextProvider<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration>() {
                    @Override
                    public CharSequence getLabelText(TextView label, int position, JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration decoration) {
                        return decoration.name;
                    }
                });
                layoutRoofItem.setSelects(selectIntegers);
            }
            checkedRoofMeaterial = materialRoadWorkModel;
        }
    }

    /**
     * 显示修改的材料及已有基础装修
     */
    public void showDecoration(int positionType,
                               List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration> decorationModelList,
                               int[] selectes) {
        // selectes must be at least as long as decorationModelList; its contents are overwritten
        // with 0 to n-1, so every label ends up selected whatever was passed in, and an empty list
        // leaves the group with no labels. Other position types change nothing.
        switch (positionType) {
            case 1:
                layoutFloorItem.setVisibility(VISIBLE);
                // Labels show each decoration's name and keep the decoration as data, which the
                // getChecked road-work casts rely on.
                layoutFloorItem.setLabels(decorationModelList, new LabelsView.LabelTextProvider<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration>() {
                    @Override
                    public CharSequence getLabelText(TextView label, int position, JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration decoration) {
                        return decoration.name;
                    }
                });
                for (int i = 0; i < decorationModelList.size(); i++) {
                    selectes[i] = i;
                }
                layoutFloorItem.setSelects(selectes);
                break;
            case 2:
                layoutWallItem.setVisibility(VISIBLE);
                layoutWallItem.setLabels(decorationModelList, new LabelsView.LabelTextProvider<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration>() {
                    @Override
                    public CharSequence getLabelText(TextView label, int position, JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration decoration) {
                        return decoration.name;
                    }
                });
                for (int i = 0; i < decorationModelList.size(); i++) {
                    selectes[i] = i;
                }
                layoutWallItem.setSelects(selectes);
                break;
            case 3:
                layoutRoofItem.setVisibility(VISIBLE);
                layoutRoofItem.setLabels(decorationModelList, new LabelsView.LabelTextProvider<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration>() {
                    @Override
                    public CharSequence getLabelText(TextView label, int position, JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration decoration) {
                        return decoration.name;
                    }
                });
                for (int i = 0; i < decorationModelList.size(); i++) {
                    selectes[i] = i;
                }
                layoutRoofItem.setSelects(selectes);
                break;
        }
    }

    /**
     * Only the three surface rows are clickable; onClick switches on their ids.
     */
    private void initListener() {
        txtFloor.setOnClickListener(this);
        txtRoof.setOnClickListener(this);
        txtWall.setOnClickListener(this);
    }

    /**
     * 设置房间名称
     *
     * @param roomName 房间名称
     */
    public void setTitle(String roomName) {
        txtRoomName.setText(roomName);
    }

    /**
     * 获取该自定义报价界面的房间名称
     *
     * @return 该自定义报价界面的房间名称
     */
    public String getTitle() {
        return txtRoomName.getText().toString();
    }

    /**
     * 获取自定义报价界面的描述
     *
     * @return 描述
     */
    public String getDescContent() {
        return editZdxq.getText().toString();
    }

    /**
     * 获取房间的面积
     */
    public JiaAreaBean getRoomArea() {
        // Returned as stored by setInitData; null before that call.
        return roomAreaModel;
    }

    /**
     * @description :获取已选择的个性需求
     */
    public List<JiaRoomIndividualNeedItemBean> getCheckedNeed() {
        // A null result from the label group becomes a new empty list, so callers get an empty
        // list rather than null; the cast holds because showInitData gives each label a need bean
        // as data.
        return layoutIndividualityItem.getSelectLabelDatas() == null ?
                new ArrayList<JiaRoomIndividualNeedItemBean>() :
                (List<JiaRoomIndividualNeedItemBean>) layoutIndividualityItem.getSelectLabelDatas();
    }

    /**
     * @description :获取地面材料已选择的基础装修
     */
    public List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration> getCheckedFloorRoadWork() {
        // Returns the floor decorations selected right now, whether they were restored by showData
        // or set after a later pick; an empty list stands in for null.
        return layoutFloorItem.getSelectLabelDatas() == null ?
                new ArrayList<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration>() :
                (List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration>) layoutFloorItem.getSelectLabelDatas();
    }

    /**
     * @description :获取地面当前已选中的材料
     */
    public JiaRoomMaterialRoadWorkBean getCheckedFloorMaterial() {
        // Null until a saved or picked floor material has been matched, and null again if showData
        // finds no match for the saved name.
        return checkedFloorMeaterial;
    }

    /**
     * @description :获取墙面材料已选择的基础装修
     */
    public List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration> getCheckedWallRoadWork() {
        // Same as the floor getter, for the wall label group.
        return layoutWallItem.getSelectLabelDatas() == null ?
                new ArrayList<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration>() :
                (List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration>) layoutWallItem.getSelectLabelDatas();
    }

    /**
     * @description :获取墙面当前已选中的材料
     */
    public JiaRoomMaterialRoadWorkBean getCheckedWallMaterial() {
        return checkedWallMeaterial;
    }

    /**
     * @description :获取顶面材料已选择的基础装修
     */
    public List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration> getCheckedRoofRoadWork() {
        // Same as the floor getter, for the roof label group.
        return layoutRoofItem.getSelectLabelDatas() == null ?
                new ArrayList<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration>() :
                (List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration>) layoutRoofItem.getSelectLabelDatas();
    }

    /**
     * @description :获取顶面当前已选中的材料
     */
    public JiaRoomMaterialRoadWorkBean getCheckedRoofMaterial() {
        return checkedRoofMeaterial;
    }

    /**
     * 获取个性需求所属于的空间类型的值
     */
    public int getIndividualNeedsSaceType() {
        return individualNeedsSaceType;
    }

    /**
     * 获取 材料所属于的空间类型的值
     */
    public int getMaterialSaceType() {
        // Stored only; this view does not otherwise read it.
        return materialSpaceType;
    }

    @Override
    public void onClick(View v) {
        // Each row builds its list with its own position type; with no candidates the picker stays
        // closed, although getContent has already replaced that row's tag with the empty list.
        switch (v.getId()) {
            case R.id.txt_floor: // 地面
                List<String> floors = getContent(1, txtFloor);
                if (floors != null && floors.size() > 0) {
                    customTextPicker.setContent(floors);
                    customTextPicker.setTitle("地面材料");
                    customTextPicker.show(txtFloor);
                }
                break;
            case R.id.txt_wall: // 墙面
                List<String> walls = getContent(2, txtWall);
                if (walls != null && walls.size() > 0) {
                    customTextPicker.setContent(walls);
                    customTextPicker.setTitle("墙面材料");
                    customTextPicker.show(txtWall);
                }
                break;
            case R.id.txt_roof: // 顶面
                List<String> roofs = getContent(3, txtRoof);
                if (roofs != null && roofs.size() > 0) {
                    customTextPicker.setContent(roofs);
                    customTextPicker.setTitle("顶面材料");
                    customTextPicker.show(txtRoof);
                }
                break;
        }
    }

    /**
     * 得到对应的所有材料及其材料所属于的基础装修
     *
     * @param positionType 材料的位置类型(地面，墙面，顶面)
     * @param textView     位置项
     * @return 对应的所有材料的名称列表
     */
    private List<String> getContent(int positionType, TextView textView) {
        // Two lists are built in the same order: names for the picker and the beans behind them
        // for the row's tag.
        List<String> meaterialRoadWorkNames = new ArrayList<>();
        List<JiaRoomMaterialRoadWorkBean> checkedMeaterialRoadWork = new ArrayList<>();
        // On-demand parse shared with getMaterialRoadWorkModel; whichever runs first fills the
        // cache, and an empty JSON string leaves it null so nothing is offered.
        if (roomMaterialRoadWorkModels == null && !TextUtils.isEmpty(materialRoadWorkJsonStr)) {
            roomMaterialRoadWorkModels = GSONUtil.fromJson(
                    materialRoadWorkJsonStr,
                    new TypeToken<List<JiaRoomMaterialRoadWorkBean>>() {
                    }.getType());
        }
        if (roomMaterialRoadWorkModels != null && roomMaterialRoadWorkModels.size() > 0) {
            for (JiaRoomMaterialRoadWorkBean materialRoadWorkModel : roomMaterialRoadWorkModels) {
                // Space type 1 materials are offered only when individualNeedsSaceType is neither
                // 6 nor 8; all other space types are offered only when it is 6 or 8. For example,
                // with individualNeedsSaceType 8 and position 2, only wall materials whose
                // spaceType is not 1 are listed.
                if (materialRoadWorkModel.spaceType == 1) {
                    // 个性需求空间类型不为 6、8 时才显示此类材料
                    if (individualNeedsSaceType != 6
                            && individualNeedsSaceType != 8) {
                        if (materialRoadWorkModel.positionType == positionType) {
                            meaterialRoadWorkNames.add(materialRoadWorkModel.name);
                            checkedMeaterialRoadWork.add(materialRoadWorkModel);
                        }
                    }
                } else {
                    // 个性需求空间类型为 6 或 8 时才显示其他空间的材料
                    if (individualNeedsSaceType == 6
                            || individualNeedsSaceType == 8) {
                        if (materialRoadWorkModel.positionType == positionType) {
                            meaterialRoadWorkNames.add(materialRoadWorkModel.name);
                            checkedMeaterialRoadWork.add(materialRoadWorkModel);
                        }
                    }
                }
            }
        }
        // The tag is replaced on every call, even with an empty list, and the picker callback
        // searches it by name; when names repeat, the first bean is the one chosen.
        textView.setTag(checkedMeaterialRoadWork);
        return meaterialRoadWorkNames;
    }

    /**
     * 根据空间类型、材料位置类型和材料的名称，筛选出对应的指定材料
     *
     * @param positionType         材料的位置类型
     * @param materialRoadWorkName 材料的名称
     * @param spaceType            材料所属空间类型
     * @return 匹配的材料，没有则为 null
     */
    private JiaRoomMaterialRoadWorkBean getMaterialRoadWorkModel(int positionType, String materialRoadWorkName, int spaceType) {
        // Parses the JSON only if getContent has not already filled the cache.
        if (roomMaterialRoadWorkModels == null && !TextUtils.isEmpty(materialRoadWorkJsonStr)) {
            roomMaterialRoadWorkModels = GSONUtil.fromJson(
                    materialRoadWorkJsonStr,
                    new TypeToken<List<JiaRoomMaterialRoadWorkBean>>() {
                    }.getType());
        }
        if (roomMaterialRoadWorkModels != null && roomMaterialRoadWorkModels.size() > 0) {
            for (JiaRoomMaterialRoadWorkBean materialRoadWorkModel : roomMaterialRoadWorkModels) {
                // Unlike getContent, this filter ignores individualNeedsSaceType, so a saved
                // material is found whatever the need space type; the first bean matching name,
                // space type and position type is returned.
                if (TextUtils.equals(materialRoadWorkModel.name, materialRoadWorkName)
                        && materialRoadWorkModel.spaceType == spaceType
                        && materialRoadWorkModel.positionType == positionType) {
                    return materialRoadWorkModel;
                }
            }
        }
        // Also reached when the JSON string is empty or parses to no list.
        return null;
    }
}
