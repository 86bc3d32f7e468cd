/*
 * Shows material quantities grouped by room in an ExpandableListView. Each
 * JiaNeedMaterialCalculateBean is a group headed by its roomName, and each entry of its materials
 * list is a child row with the name, the amount with its unit, and the specification. The count
 * and item getters treat a null list or null materials as empty. getGroupView and getChildView
 * index the list directly and rely on the list view asking only for positions those counts allow.
 * Both view methods reuse convertView, keeping the looked-up subviews in a holder stored in the
 * view's tag.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaNeedMaterialCalculateBean;
import cn.valririo.common.Utils;
import cn.valririo.listener.OnViewItemClickListener;

import com.beldara.R;

import java.util.List;

/**
 * 所需主材算量
 */

public class NeedMaterialCalculateAdapter extends BaseExpandableListAdapter {
    Context context;
    List<JiaNeedMaterialCalculateBean> materialCalculateList;

    public NeedMaterialCalculateAdapter(Context context) {
        this.context = context;

    }

    /**
     * Replaces the reference and redraws the groups; getData hands back this same list object.
     */
    public void setData(List<JiaNeedMaterialCalculateBean> materialCalculateList){
        this.materialCalculateList=materialCalculateList;
        notifyDataSetChanged();
    }

    public List<JiaNeedMaterialCalculateBean> getData(){
        return materialCalculateList;
    }

    @Override
    public int getGroupCount() {
        return materialCalculateList==null?0:materialCalculateList.size();
    }

    /**
     * A group whose materials is null reports 0 children, so the list never requests child views
     * for it.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if(materialCalculateList==null){
            return 0;
        }else if(materialCalculateList.get(groupPosition).materials==null){
            return 0;
        }else{
            return materialCalculateList.get(groupPosition).materials.size();
        }
    }

    @Override
    public JiaNeedMaterialCalculateBean getGroup(int groupPosition) {
        return materialCalculateList==null?null:materialCalculateList.get(groupPosition);
    }

    @Override
    public JiaNeedMaterialCalculateBean.NeedMaterialCalculateItem getChild(int groupPosition, int childPosition) {
        if(materialCalculateList==null){
            return null;
        }else if(materialCalculateList.get(groupPosition).materials==null){
            return null;
        }else{
            return materialCalculateList.get(groupPosition).materials.get(childPosition);
        }
    }

    /**
     * Ids are only positions, and hasStableIds returns false, so the list does not treat them as
     * identities across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HolderGroup holderGroup;
        // A new view is inflated and its subviews cached in the tag; a recycled view reuses its
        // holder, so every field below is set on each bind, whichever way the view was obtained.
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_material_calculate_group,null);
            holderGroup=new HolderGroup();

            holderGroup.viewDivider=convertView.findViewById(R.id.view_divider);
            holderGroup.imgIcon=convertView.findViewById(R.id.img_icon);
            holderGroup.txtGroupTile=convertView.findViewById(R.id.txt_group_tile);
            holderGroup.layoutGroupItem=convertView.findViewById(R.id.layout_group_item);

            convertView.setTag(holderGroup);
        }else{
            holderGroup= (HolderGroup) convertView.getTag();
        }

        // Only the first group hides its divider, so dividers appear only between groups.
        if(groupPosition==0){
            holderGroup.viewDivider.setVisibility(View.GONE);
        }else{
            holderGroup.viewDivider.setVisibility(View.VISIBLE);
        }

        final JiaNeedMaterialCalculateBean bean=materialCalculateList.get(groupPosition);
        // The icon is hidden and the title's compound drawables cleared on every bind, so group
        // headers show only the room name.
        holderGroup.imgIcon.setVisibility(View.GONE);
        holderGroup.txtGroupTile.setText(bean.roomName);
        holderGroup.txtGroupTile.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HolderChild holderChild;
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_material_calculate_child,null);
            holderChild=new HolderChild();

            holderChild.txtRoomName=convertView.findViewById(R.id.txt_room_name);
            holderChild.txtRoomArea=convertView.findViewById(R.id.txt_room_area);
            holderChild.txtRoomSize=convertView.findViewById(R.id.txt_room_size);
            holderChild.txtRoomStandard=convertView.findViewById(R.id.txt_room_standard);
            convertView.setTag(holderChild);
        }else{
            holderChild= (HolderChild) convertView.getTag();
        }
        // Indexes materials without a null check, which holds because getChildrenCount returns 0
        // for a group with null materials.
        final JiaNeedMaterialCalculateBean.NeedMaterialCalculateItem item=materialCalculateList.get(groupPosition).materials.get(childPosition);
        // The area view is hidden on every bind, so child rows show only the name, the quantity
        // and the specification.
        holderChild.txtRoomArea.setVisibility(View.GONE);
        holderChild.txtRoomName.setText(item.materialName);
        // The amount goes through Utils.getTwoDecimal and the unit is appended right after it,
        // with no space.
        holderChild.txtRoomSize.setText("数量："+ Utils.getTwoDecimal(item.amount)+item.unit);
        holderChild.txtRoomStandard.setText("规格："+item.specification);
        // Puts the arrow drawable at the end side of the specification text and clears the other
        // three sides.
        holderChild.txtRoomStandard.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.arrow_bottom_samll,0);



        return convertView;
    }

    /**
     * Every child is selectable, so child clicks reach the list's child click listener.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    OnViewItemClickListener<Integer> listener;


    /**
     * Group row subviews, cached in the row's tag by getGroupView.
     */
    class HolderGroup{
        View viewDivider;
        RelativeLayout layoutGroupItem;
        ImageView imgIcon;
        TextView txtGroupTile;
    }



    /**
     * Child row subviews, cached in the row's tag by getChildView.
     */
    class HolderChild{
        TextView txtRoomName;
        TextView txtRoomArea;
        TextView txtRoomSize;
        TextView txtRoomStandard;
    }
}
