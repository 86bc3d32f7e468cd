/*
 * Shows one room's plan price as a single RecyclerView list: a header row, then material rows,
 * soft decoration rows and construction rows, each section with a title on its first row and a
 * fold toggle on its last visible row. setData flattens the room bean into three wrapped lists and
 * three section totals. setListSize decides how many rows of each section are visible, and
 * getItemViewType and onBindViewHolder map a position back to a section using those sizes. A
 * toggle click flips a per-section flag, reruns setListSize and refreshes the whole list, so the
 * sizes and flags are the shared state that every position calculation depends on.
 */
package cn.valririo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaCustomerPlanPriceConstructionForRoomBean;
import cn.valririo.bean.JiaCustomerPlanPriceForConstructionBean;
import cn.valririo.bean.JiaCustomerPlanPriceForMaterialBean;
import cn.valririo.bean.JiaCustomerPlanPriceForRoomBean;
import cn.valririo.bean.JiaCustomerPlanPriceForSoftDecorationBean;
import cn.valririo.bean.JiaCustomerPlanPriceMaterialForRoomBean;
import cn.valririo.bean.JiaCustomerPlanPriceSoftDecorationForRoomBean;
import cn.valririo.common.Utils;
import cn.valririo.common.ViewUtils;

import com.beldara.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions run 0 for the header, then materialListSize material rows, softDecorationListSize soft
 * decoration rows and constructionListSize construction rows. For example, 5 materials, 1 soft
 * item and 3 construction items, all folded, give sizes 2, 1 and 2 and a count of 6, with
 * materials at 1–2, soft decoration at 3 and construction at 4–5.
 */
public class CustomerPlanForRoomInfoAdapter extends RecyclerView.Adapter<CustomerPlanForRoomInfoAdapter.MyViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and the
     * holder constructor; materials and soft decoration share one code and one layout.
     */
    private final int HEADER = 0;
    private final int MATERIAL_OR_SOFT_DECORATION = 2; //主材或软装
    private final int CONSTRUCTION_TECHNOLOGY = 3;  //施工工艺

    private Context context;
    /**
     * Read directly by the header bind, so it has to be non-null whenever count is above 0, which
     * setListSize ensures by adding rows only when it is set.
     */
    JiaCustomerPlanPriceForRoomBean roomBean;
    /**
     * Each item is wrapped with the room name so its row can show it, and is found by its position
     * minus the rows before its section.
     */
    List<JiaCustomerPlanPriceMaterialForRoomBean> materialForRoomBeanList;  //主材
    List<JiaCustomerPlanPriceSoftDecorationForRoomBean> softDecorationForRoomBeanList;   //软装
    List<JiaCustomerPlanPriceConstructionForRoomBean> constructionForRoomBeanList;  //施工工艺

    int materialListSize;   //主材列表应该显示的大小(根据是否展开更多显示全部或者只显示两条数据)
    int softDecorationListSize; //软装列表应该显示的大小
    /**
     * Visible construction rows, folded to at most 2 like the other two sizes.
     */
    int constructionListSize;
    boolean isUnfoldMoreForMaterial;    //点击展开更多查看全部
    boolean isUnfoldMoreForSoftDecoration;
    /**
     * The fold flags are not reset by setData, so a new room keeps whatever sections were unfolded
     * before.
     */
    boolean isUnfoldConstruction;
    /**
     * Section sums, shown in each section's title row and exposed by the getters; each is rebuilt
     * from zero on every setData.
     */
    double materialTotalPrice;
    double softDecorationTotalPrice;
    double constructionTotalPrice;

    int count;  //列表总共有多少条数据

    /**
     * context is used for inflation, image loading and colours, and is cast to Activity in
     * MyViewHolder, so it has to be an Activity. The lists are created before setData because
     * setData clears them.
     */
    public CustomerPlanForRoomInfoAdapter(Context context, JiaCustomerPlanPriceForRoomBean bean) {
        this.context = context;
        materialForRoomBeanList = new ArrayList<>();
        softDecorationForRoomBeanList = new ArrayList<>();
        constructionForRoomBeanList = new ArrayList<>();
        isUnfoldMoreForMaterial = false;
        isUnfoldMoreForSoftDecoration = false;
        isUnfoldConstruction = false;

        setData(bean);
    }

    /**
     * Wraps each material, soft decoration and construction item with the room's name and adds its
     * totalPrice to that section's total (a construction item only when joinCalculate is set). With
     * a null bean nothing is added and count stays 0, so the list shows no rows, not even the header.
     */
    public void setData(JiaCustomerPlanPriceForRoomBean bean) {
        this.roomBean = bean;
        count = 0;
        // A new room replaces the old rows and sums.
        materialForRoomBeanList.clear();
        softDecorationForRoomBeanList.clear();
        constructionForRoomBeanList.clear();
        materialTotalPrice = 0;
        softDecorationTotalPrice = 0;
        constructionTotalPrice = 0;
        if (bean != null) {
            if (bean.materials != null) {
                for (JiaCustomerPlanPriceForMaterialBean materialBean : bean.materials) {
                    JiaCustomerPlanPriceMaterialForRoomBean materialForRoomBean = new JiaCustomerPlanPriceMaterialForRoomBean();
                    materialForRoomBean.materialBean = materialBean;
                    materialForRoomBean.roomName = bean.roomName;
                    materialForRoomBeanList.add(materialForRoomBean);
                    materialTotalPrice = materialTotalPrice + materialBean.totalPrice;
                }
            }

            if (bean.softOutfit != null) {
                for (JiaCustomerPlanPriceForSoftDecorationBean softDecorationBean : bean.softOutfit) {
                    JiaCustomerPlanPriceSoftDecorationForRoomBean softDecorationForRoomBean = new JiaCustomerPlanPriceSoftDecorationForRoomBean();
                    softDecorationForRoomBean.softDecorationBean = softDecorationBean;
                    softDecorationForRoomBean.roomName = bean.roomName;
                    softDecorationForRoomBeanList.add(softDecorationForRoomBean);
                    softDecorationTotalPrice = softDecorationTotalPrice + softDecorationBean.totalPrice;
                }
            }

            if (bean.construction != null) {
                for (JiaCustomerPlanPriceForConstructionBean constructionBean : bean.construction) {
                    JiaCustomerPlanPriceConstructionForRoomBean constructionForRoomBean = new JiaCustomerPlanPriceConstructionForRoomBean();
                    constructionForRoomBean.constructionBean = constructionBean;
                    constructionForRoomBean.roomName = bean.roomName;
                    constructionForRoomBeanList.add(constructionForRoomBean);
                    // Items whose joinCalculate is false are drawn struck through and left out of
                    // this total.
                    if (constructionBean.joinCalculate) {
                        constructionTotalPrice = constructionTotalPrice + constructionBean.totalPrice;
                    }
                }
            }
        }
        // Sizes and count depend on the new lists, so they are recomputed before the refresh.
        setListSize();
        notifyDataSetChanged();
    }

    /**
     * Caps each section at 2 rows unless its flag is unfolded: 5 folded materials give 2, unfolded
     * they give 5, and 1 material gives 1 either way. count adds 1 for the header only when a room
     * is set; otherwise it keeps the 0 that setData assigned.
     */
    private void setListSize() {
        if (!isUnfoldMoreForMaterial) {
            materialListSize = materialForRoomBeanList.size() > 2 ? 2 : materialForRoomBeanList.size();
        } else {
            materialListSize = materialForRoomBeanList.size();
        }

        if (!isUnfoldMoreForSoftDecoration) {
            softDecorationListSize = softDecorationForRoomBeanList.size() > 2 ? 2 : softDecorationForRoomBeanList.size();
        } else {
            softDecorationListSize = softDecorationForRoomBeanList.size();
        }

        if (!isUnfoldConstruction) {
            constructionListSize = constructionForRoomBeanList.size() > 2 ? 2 : constructionForRoomBeanList.size();
        } else {
            constructionListSize = constructionForRoomBeanList.size();
        }

        if (roomBean != null) {
            count = materialListSize + softDecorationListSize + constructionListSize + 1;
        }
    }

    /**
     * The getters return the sums from the last setData; folding does not change them.
     */
    public double getMaterialTotalPrice() {
        return materialTotalPrice;
    }

    public double getSoftDecorationTotalPrice() {
        return softDecorationTotalPrice;
    }

    public double getConstructionTotalPrice() {
        return constructionTotalPrice;
    }

    /**
     * Any position after the material and soft decoration rows is treated as construction, so this
     * relies on positions staying below count.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER;
        } else if (position > 0 && position <= materialListSize + softDecorationListSize) {
            return MATERIAL_OR_SOFT_DECORATION;
        } else {
            return CONSTRUCTION_TECHNOLOGY;
        }
    }

    /**
     * Each layout is inflated with a null parent, so the layout_ attributes on its root are not
     * applied; the holder sets each row's minimum width to the screen width. Any type other than
     * the three codes returns null, and getItemViewType produces only those three.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = null;
        switch (i) {
            case HEADER:
                view = LayoutInflater.from(context).inflate(R.layout.item_customer_plan_for_room_info_head, null);
                break;
            case MATERIAL_OR_SOFT_DECORATION:
                view = LayoutInflater.from(context).inflate(R.layout.item_plan_price_material, null);
                break;
            case CONSTRUCTION_TECHNOLOGY:
                view = LayoutInflater.from(context).inflate(R.layout.item_plan_price_construction_technology, null);
                break;
        }
        if (view == null) {
            return null;
        } else {
            return new MyViewHolder(view, i);
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, int i) {
        if (i == 0) { //表头
            // The header title joins scheme and room names, so scheme "A" and room "B" give "A -
            // B".
            ViewUtils.getInstance(context).setContent(viewHolder.img_plan, roomBean.schemeThumb);
            viewHolder.txt_plan_name.setText(roomBean.schemeName + " - " + roomBean.roomName);
            viewHolder.txt_plan_price.setText("￥" + Utils.getNumberFormatByPrice(roomBean.totalPrice, 2) + "元");
            // The style label is set back to GONE explicitly because a reused header holder may
            // still show the previous room's style.
            if (!TextUtils.isEmpty(roomBean.style)) {
                viewHolder.txt_style.setVisibility(View.VISIBLE);
                viewHolder.txt_style.setText(roomBean.style);
            } else {
                viewHolder.txt_style.setVisibility(View.GONE);
            }

        }
        // Material rows are positions 1 to materialListSize and read list index i - 1.
        if (i > 0 && i <= materialListSize) {  //主材
            final JiaCustomerPlanPriceMaterialForRoomBean materialForRoomBean = materialForRoomBeanList.get(i - 1);
            // The title and toggle are hidden first because a recycled holder may still show them
            // from another position; only the section's first row turns the title back on.
            viewHolder.layout_materials_item_title.setVisibility(View.GONE);
            viewHolder.layout_material_more.setVisibility(View.GONE);
            if (i == 1) {
                viewHolder.txt_materials_item_title.setText("主材");
                viewHolder.layout_materials_item_title.setVisibility(View.VISIBLE);
                viewHolder.txt_material_total_price.setText(Utils.getNumberFormatByPrice(materialTotalPrice, 2) + "元");
            }
            // When folded, the spread icon appears on position 2 only when 2 rows are visible,
            // which is also the case with exactly 2 materials. When unfolded, the pack-up icon
            // appears on the last material row.
            if (!isUnfoldMoreForMaterial) {
                if (i == 2 && materialListSize == 2) {
                    viewHolder.txt_material_more.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_spread_more, 0);
                    viewHolder.layout_material_more.setVisibility(View.VISIBLE);
                }
            } else {
                if (i == materialListSize) {
                    viewHolder.txt_material_more.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_pack_up_more, 0);
                    viewHolder.layout_material_more.setVisibility(View.VISIBLE);
                }
            }
            // Every bound row gets this listener, but it can only be clicked where the toggle is
            // visible. Every later position shifts, so the sizes are recomputed and all rows
            // rebind: unfolding 5 materials moves the soft decoration rows from position 3 to
            // position 6.
            viewHolder.layout_material_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isUnfoldMoreForMaterial = !isUnfoldMoreForMaterial;
                    setListSize();
                    notifyDataSetChanged();
                }
            });
            ViewUtils.getInstance(context).setContent(viewHolder.img_material, materialForRoomBean.materialBean.schemeThumb);
            viewHolder.txt_material_name.setText(materialForRoomBean.materialBean.name);
            viewHolder.txt_material_price.setText(Utils.getNumberFormatByPrice(materialForRoomBean.materialBean.sellPrice, 2) + "元");
            viewHolder.txt_material_original_price.setText(Utils.getNumberFormatByPrice(materialForRoomBean.materialBean.oriPrice, 2) + "元");
            viewHolder.txt_material_room.setText(materialForRoomBean.roomName);
            // An empty brand writes an empty string so that a recycled row drops the previous
            // brand.
            if (!TextUtils.isEmpty(materialForRoomBean.materialBean.brandName)) {
                viewHolder.txt_material_brand.setText(materialForRoomBean.materialBean.brandName);
            } else {
                viewHolder.txt_material_brand.setText("");
            }
            viewHolder.txt_material_number.setText("x " + materialForRoomBean.materialBean.amount + materialForRoomBean.materialBean.units);
        }
        // Soft decoration rows follow the materials and read list index i - materialListSize - 1,
        // so with 2 material rows, position 3 is soft item 0. They reuse the material layout with
        // a different title and total.
        if (i > materialListSize && i <= materialListSize + softDecorationListSize) { //软装
            final JiaCustomerPlanPriceSoftDecorationForRoomBean softDecorationForRoomBean = softDecorationForRoomBeanList.get(i - materialListSize - 1);
            viewHolder.layout_materials_item_title.setVisibility(View.GONE);
            viewHolder.layout_material_more.setVisibility(View.GONE);
            if (i == materialListSize + 1) {
                viewHolder.layout_materials_item_title.setVisibility(View.VISIBLE);
                viewHolder.txt_materials_item_title.setText("软装");
                viewHolder.txt_material_total_price.setText(Utils.getNumberFormatByPrice(softDecorationTotalPrice, 2) + "元");
            }
            // This uses the same toggle rule as the materials, placed on the section's last
            // visible row.
            if (!isUnfoldMoreForSoftDecoration) {
                if (i == materialListSize + softDecorationListSize && softDecorationListSize == 2) {
                    viewHolder.txt_material_more.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_spread_more, 0);
                    viewHolder.layout_material_more.setVisibility(View.VISIBLE);
                }
            } else {
                if (i == materialListSize + softDecorationListSize) {
                    viewHolder.txt_material_more.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_pack_up_more, 0);
                    viewHolder.layout_material_more.setVisibility(View.VISIBLE);
                }
            }
            viewHolder.layout_material_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isUnfoldMoreForSoftDecoration = !isUnfoldMoreForSoftDecoration;
                    setListSize();
                    notifyDataSetChanged();
                }
            });
            ViewUtils.getInstance(context).setContent(viewHolder.img_material, softDecorationForRoomBean.softDecorationBean.schemeThumb);
            viewHolder.txt_material_name.setText(softDecorationForRoomBean.softDecorationBean.name);
            viewHolder.txt_material_price.setText(Utils.getNumberFormatByPrice(softDecorationForRoomBean.softDecorationBean.sellPrice, 2) + "元");
            viewHolder.txt_material_original_price.setText(Utils.getNumberFormatByPrice(softDecorationForRoomBean.softDecorationBean.oriPrice, 2) + "元");
            viewHolder.txt_material_room.setText(softDecorationForRoomBean.roomName);
            if (!TextUtils.isEmpty(softDecorationForRoomBean.softDecorationBean.brandName)) {
                viewHolder.txt_material_brand.setText(softDecorationForRoomBean.softDecorationBean.brandName);
            } else {
                viewHolder.txt_material_brand.setText("");
            }
            viewHolder.txt_material_number.setText("x " + softDecorationForRoomBean.softDecorationBean.amount + softDecorationForRoomBean.softDecorationBean.units);
        }
        // Construction rows fill the rest up to count; the list index subtracts both earlier
        // sections and the header.
        if (i > materialListSize + softDecorationListSize && i <= materialListSize + softDecorationListSize + constructionListSize) { //施工工艺
            final JiaCustomerPlanPriceConstructionForRoomBean constructionForRoomBean = constructionForRoomBeanList.get(i - materialListSize - softDecorationListSize - 1);
            viewHolder.layout_construction_technology_item_title.setVisibility(View.GONE);
            viewHolder.layout_construction_technology_more.setVisibility(View.GONE);
            if (i == materialListSize + softDecorationListSize + 1) {
                viewHolder.layout_construction_technology_item_title.setVisibility(View.VISIBLE);
                viewHolder.txt_construction_technology_total_price.setText(Utils.getNumberFormatByPrice(constructionTotalPrice, 2) + "元");
            }
            if (!isUnfoldConstruction) {
                // When folded, the toggle appears only on the last row and only when two rows are
                // shown, as in the other sections.
                if (i == materialListSize + softDecorationListSize + constructionListSize && constructionListSize == 2) {
                    viewHolder.layout_construction_technology_more.setVisibility(View.VISIBLE);
                    viewHolder.txt_construction_technology_more.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_spread_more, 0);
                }
            } else {
                viewHolder.layout_construction_technology_item.setVisibility(View.VISIBLE);
                if (i == materialListSize + softDecorationListSize + constructionListSize) {
                    viewHolder.layout_construction_technology_more.setVisibility(View.VISIBLE);
                    viewHolder.txt_construction_technology_more.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_pack_up_more, 0);
                }
            }

            // This flips only construction folding, but sizes and count change, so every position
            // rebinds.
            viewHolder.layout_construction_technology_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isUnfoldConstruction = !isUnfoldConstruction;
                    setListSize();
                    notifyDataSetChanged();
                }
            });
            // The name carries the room and, when present, the position: name "Tiling", room
            // "Kitchen" and position "Wall" give "Tiling(Kitchen-Wall)"; without a position the
            // result is "Tiling(Kitchen)".
            String constructionName;
            if (!TextUtils.isEmpty(constructionForRoomBean.constructionBean.position)){
                constructionName = constructionForRoomBean.roomName + "-" + constructionForRoomBean.constructionBean.position;
            } else{
                constructionName = constructionForRoomBean.roomName;
            }
            viewHolder.txt_construction_technology_name.setText(constructionForRoomBean.constructionBean.name+"("+constructionName+")");
            viewHolder.txt_construction_technology_number.setText(Utils.getNumberFormatByPrice(constructionForRoomBean.constructionBean.totalPrice, 2) + "元");
            // Items left out of the total are drawn struck through in grey. setFlags replaces the
            // whole paint flag set, so the else branch resets it to 0 and restores the normal
            // colour; otherwise a recycled row would keep the strike-through.
            if (!constructionForRoomBean.constructionBean.joinCalculate) {
                viewHolder.txt_construction_technology_name.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                viewHolder.txt_construction_technology_name.setTextColor(context.getResources().getColor(R.color.jia_grey_0));
                viewHolder.txt_construction_technology_number.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                viewHolder.txt_construction_technology_number.setTextColor(context.getResources().getColor(R.color.jia_grey_0));
            } else {
                viewHolder.txt_construction_technology_name.getPaint().setFlags(0);
                viewHolder.txt_construction_technology_name.setTextColor(context.getResources().getColor(R.color.mjsdk_common_font_normal));
                viewHolder.txt_construction_technology_number.getPaint().setFlags(0);
                viewHolder.txt_construction_technology_number.setTextColor(context.getResources().getColor(R.color.mjsdk_common_font_normal));
            }
        }
    }

    /**
     * count is set only in setData and setListSize, so it changes only after one of them runs.
     */
    @Override
    public int getItemCount() {
        return count;
    }

    /**
     * The holder is non-static so it can read the adapter's context and type constants. Each type
     * looks up only its own views and the fields of other types stay null, so a holder must only
     * be bound at positions of its own type.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        //头部
        LinearLayout layout_head_item;
        ImageView img_plan;
        TextView txt_style;
        TextView txt_plan_price;
        TextView txt_plan_name;
        //主材、软装
        LinearLayout layout_materials_item;
        LinearLayout layout_materials_item_title;
        LinearLayout layout_material_more;
        TextView txt_materials_item_title;
        TextView txt_material_total_price;
        TextView txt_material_name;
        TextView txt_material_room;
        TextView txt_material_brand;
        TextView txt_material_price;
        TextView txt_material_original_price;
        TextView txt_material_number;
        ImageView img_material;
        TextView txt_material_more;

        //施工工艺
        LinearLayout layout_construction_technology_item;
        LinearLayout layout_construction_technology_item_title;
        LinearLayout layout_construction_technology_more;
        TextView txt_set_construction_technology;
        TextView txt_construction_technology_total_price;
        TextView txt_construction_technology_name;
        TextView txt_construction_technology_number;
        TextView txt_construction_technology_more;

        public MyViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case HEADER:
                    layout_head_item = (LinearLayout) itemView.findViewById(R.id.layout_head_item);
                    img_plan = (ImageView) itemView.findViewById(R.id.img_plan);
                    txt_style = (TextView) itemView.findViewById(R.id.txt_style);
                    txt_plan_price = (TextView) itemView.findViewById(R.id.txt_plan_price);
                    txt_plan_name = (TextView) itemView.findViewById(R.id.txt_plan_name);
                    // Casting context to Activity throws ClassCastException for any other Context;
                    // the row is then stretched to at least the screen width.
                    layout_head_item.setMinimumWidth(Utils.initScreenSize((Activity) context).widthPixels);
                    break;
                case MATERIAL_OR_SOFT_DECORATION:
                    layout_materials_item = (LinearLayout) itemView.findViewById(R.id.layout_materials_item);
                    layout_materials_item_title = (LinearLayout) itemView.findViewById(R.id.layout_materials_item_title);
                    layout_material_more = (LinearLayout) itemView.findViewById(R.id.layout_material_more);

                    txt_materials_item_title = (TextView) itemView.findViewById(R.id.txt_materials_item_title);
                    txt_material_total_price = (TextView) itemView.findViewById(R.id.txt_material_total_price);
                    txt_material_name = (TextView) itemView.findViewById(R.id.txt_material_name);
                    txt_material_room = (TextView) itemView.findViewById(R.id.txt_material_room);
                    txt_material_brand = (TextView) itemView.findViewById(R.id.txt_material_brand);
                    txt_material_price = (TextView) itemView.findViewById(R.id.txt_material_price);
                    txt_material_original_price = (TextView) itemView.findViewById(R.id.txt_material_original_price);
                    txt_material_number = (TextView) itemView.findViewById(R.id.txt_material_number);
                    img_material = (ImageView) itemView.findViewById(R.id.img_material);
                    txt_material_more = (TextView) itemView.findViewById(R.id.txt_material_more);

                    layout_materials_item.setMinimumWidth(Utils.initScreenSize((Activity) context).widthPixels);

                    // The original price is struck through once here, since nothing in the bind
                    // changes its paint flags.
                    txt_material_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    break;
                case CONSTRUCTION_TECHNOLOGY:
                    layout_construction_technology_item = (LinearLayout) itemView.findViewById(R.id.layout_construction_technology_item);
                    layout_construction_technology_item_title = (LinearLayout) itemView.findViewById(R.id.layout_construction_technology_item_title);
                    layout_construction_technology_more = (LinearLayout) itemView.findViewById(R.id.layout_construction_technology_more);

                    txt_set_construction_technology = (TextView) itemView.findViewById(R.id.txt_set_construction_technology);
                    txt_construction_technology_total_price = (TextView) itemView.findViewById(R.id.txt_construction_technology_total_price);
                    txt_construction_technology_name = (TextView) itemView.findViewById(R.id.txt_construction_technology_name);
                    txt_construction_technology_number = (TextView) itemView.findViewById(R.id.txt_construction_technology_number);
                    txt_construction_technology_more = (TextView) itemView.findViewById(R.id.txt_construction_technology_more);

                    layout_construction_technology_item.setMinimumWidth(Utils.initScreenSize((Activity) context).widthPixels);
                    // This view is hidden for every construction row.
                    txt_set_construction_technology.setVisibility(View.GONE);
                    break;
            }

        }
    }
}
