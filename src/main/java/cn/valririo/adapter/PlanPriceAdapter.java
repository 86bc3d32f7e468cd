/*
 * Feeds a RecyclerView with a decoration plan quote: one header row, then rows for main materials,
 * soft decoration and construction items, then one hydroelectric row. setData flattens the plan's
 * rooms into three per-section lists, sums the section totals, folds every section and calls
 * setListSize. setListSize turns the fold flags into per-section row counts and the total item
 * count. getItemViewType and onBindViewHolder both map a position onto a section by comparing it
 * with running sums of those counts, so counts and lists must stay in step. Clicking a section's
 * "more" row flips its fold flag and reruns setListSize before refreshing, while the edit flag and
 * the click listener control the header and "set" buttons.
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

import cn.valririo.bean.JiaCustomerPlanPriceBean;
import cn.valririo.bean.JiaCustomerPlanPriceConstructionForRoomBean;
import cn.valririo.bean.JiaCustomerPlanPriceForConstructionBean;
import cn.valririo.bean.JiaCustomerPlanPriceForMaterialBean;
import cn.valririo.bean.JiaCustomerPlanPriceForRoomBean;
import cn.valririo.bean.JiaCustomerPlanPriceForSoftDecorationBean;
import cn.valririo.bean.JiaCustomerPlanPriceMaterialForRoomBean;
import cn.valririo.bean.JiaCustomerPlanPriceSoftDecorationForRoomBean;
import cn.valririo.common.Utils;
import cn.valririo.common.ViewUtils;
import cn.valririo.listener.OnRecyclerViewItemClickListener;

import com.beldara.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Position 0 is the header. Positions 1..m are material rows, m+1..m+s soft decoration,
 * m+s+1..m+s+c construction, and one final row is hydroelectric, where m, s and c are the current
 * list-size fields. For example, 5 materials, 1 soft item and 3 construction items, all folded,
 * give m=2, s=1, c=2 and a count of 7, with the hydroelectric row at position 6.
 */
public class PlanPriceAdapter extends RecyclerView.Adapter<PlanPriceAdapter.MyViewHolder> {


    //总条数
    int count;
    //材料房间列表
    List<JiaCustomerPlanPriceMaterialForRoomBean> materialForRoomBeanList;
    //软装房间列表
    List<JiaCustomerPlanPriceSoftDecorationForRoomBean> softDecorationForRoomBeanList;
    //施工房间列表
    List<JiaCustomerPlanPriceConstructionForRoomBean> constructionForRoomBeanList;
    //更多列表
    boolean isUnfoldMoreForMaterial;
    /**
     * Fold flags for soft decoration and construction. As with the material flag, false shows at
     * most two rows and true shows all of them; setData clears each one, and only the "more" row
     * click handlers toggle them.
     */
    boolean isUnfoldMoreForSoftDecoration;
    boolean isUnfoldConstruction;
    /**
     * Sum of totalPrice over every material item from all rooms, rebuilt from zero on each setData
     * call.
     */
    double materialTotalPrice;
    double softDecorationTotalPrice;

    /**
     * Sum of totalPrice over the construction items whose joinCalculate is set, counting room
     * items and extra items alike.
     */
    public double getConstructionTotalPrice() {
        return constructionTotalPrice;
    }

    double constructionTotalPrice;
    /**
     * Floor prices add foremanPrice times amount for each item instead of totalPrice; an item with
     * foremanPrice 30 and amount 4 adds 120.
     */
    double materialFloorPrice;
    double softDecorationFloorPrice;

    public double getMaterialTotalPrice() {
        return materialTotalPrice;
    }

    public double getSoftDecorationTotalPrice() {
        return softDecorationTotalPrice;
    }


    public double getMaterialFloorPrice() {
        return materialFloorPrice;
    }

    public double getSoftDecorationFloorPrice() {
        return softDecorationFloorPrice;
    }

    /**
     * 水电
     *
     * @return
     */
    public double getHydroelectricPrice() {
        // Returns 0 before any plan is set or after setData(null), so callers need no null check.
        return bean == null ? 0f : bean.hydroelectric;
    }


    //默认两个条目
    int materialListSize;
    /**
     * Number of rows each section currently occupies, computed by setListSize from the list sizes
     * and fold flags; these decide the item count and every position range in getItemViewType and
     * onBindViewHolder.
     */
    int softDecorationListSize;
    int constructionListSize;

    //头部
    private final int HEADER = 0;
    //主材、软装
    private final int MATERIAL_OR_SOFT_DECORATION = 2;
    //施工
    private final int CONSTRUCTION_TECHNOLOGY = 3;
    //水电
    private final int HYDROELECTRIC = 4;


    //方案数据
    JiaCustomerPlanPriceBean bean;
    //是否可以编辑
    boolean isEdit = true;

    /**
     * 获取方案数据
     *
     * @return
     */
    public JiaCustomerPlanPriceBean getData() {
        // Returns the plan last passed to setData, or null before the first call.
        return bean;
    }

    //上下文
    private Context context;
    //条目回调接口
    OnRecyclerViewItemClickListener<JiaCustomerPlanPriceBean> listener;

    /**
     * The context must be an Activity, because view holders cast it to one to read the screen
     * width; it is also used to inflate rows and read colours.
     */
    public PlanPriceAdapter(Context context) {
        this.context = context;
    }


    /**
     * 设置报价数据
     *
     * @param bean
     */
    public void setData(JiaCustomerPlanPriceBean bean) {
        // Every derived field is rebuilt from scratch, so a second setData call discards the
        // previous plan's rows and totals and folds any unfolded section.
        materialForRoomBeanList = new ArrayList<>();
        softDecorationForRoomBeanList = new ArrayList<>();
        constructionForRoomBeanList = new ArrayList<>();
        isUnfoldMoreForMaterial = false;
        isUnfoldMoreForSoftDecoration = false;
        isUnfoldConstruction = false;
        materialTotalPrice = 0;
        softDecorationTotalPrice = 0;
        constructionTotalPrice = 0;
        materialFloorPrice = 0;
        softDecorationFloorPrice = 0;
        this.bean = bean;
        // Count is zeroed first so that a null plan leaves the list empty; setListSize overwrites
        // it only when a plan is present.
        count = 0;
        if (bean != null) {
            //遍历
            if (bean.rooms != null) {
                // Each item is wrapped together with its room's name so the flat per-section lists
                // keep the room label; rooms and their items are appended in iteration order.
                for (JiaCustomerPlanPriceForRoomBean room : bean.rooms) {
                    if (room.materials != null) {
                        for (JiaCustomerPlanPriceForMaterialBean item : room.materials) {
                            JiaCustomerPlanPriceMaterialForRoomBean roomItem = new JiaCustomerPlanPriceMaterialForRoomBean();
                            roomItem.materialBean = item;
                            roomItem.roomName = room.roomName;
                            materialForRoomBeanList.add(roomItem);
                            materialTotalPrice += item.totalPrice;
                            materialFloorPrice += item.foremanPrice * item.amount;
                        }
                    }
                    if (room.softOutfit != null) {
                        for (JiaCustomerPlanPriceForSoftDecorationBean item : room.softOutfit) {

                            JiaCustomerPlanPriceSoftDecorationForRoomBean roomItem = new JiaCustomerPlanPriceSoftDecorationForRoomBean();
                            roomItem.softDecorationBean = item;
                            roomItem.roomName = room.roomName;
                            softDecorationForRoomBeanList.add(roomItem);
                            softDecorationTotalPrice += item.totalPrice;
                            softDecorationFloorPrice += item.foremanPrice * item.amount;
                        }
                    }
                    if (room.construction != null) {
                        for (JiaCustomerPlanPriceForConstructionBean item : room.construction) {
                            JiaCustomerPlanPriceConstructionForRoomBean roomItem = new JiaCustomerPlanPriceConstructionForRoomBean();
                            roomItem.constructionBean = item;
                            roomItem.roomName = room.roomName;
                            constructionForRoomBeanList.add(roomItem);
                            // Construction items are always listed, but only those with
                            // joinCalculate add to the total; the rest are later drawn struck
                            // through. For example, items of 500 (counted) and 200 (not counted)
                            // give a total of 500.
                            if (item.joinCalculate) {
                                constructionTotalPrice += item.totalPrice;

                            }
                        }
                    }
                }
            }

            //其他增项
            if (bean.otherCItems != null) {
                for (JiaCustomerPlanPriceForConstructionBean item : bean.otherCItems) {
                    JiaCustomerPlanPriceConstructionForRoomBean roomItem = new JiaCustomerPlanPriceConstructionForRoomBean();
                    roomItem.constructionBean = item;
                    // Extra items belong to no room, so they go after all room items in the
                    // construction list, with a fixed label in place of a room name.
                    roomItem.roomName = "其他增项";
                    constructionForRoomBeanList.add(roomItem);
                    // Like room items, extra items count only when joinCalculate is set.
                    if (item.joinCalculate) {
                        constructionTotalPrice += item.totalPrice;
                    }
                }
            }
        }
        //设置更多的列表的条数
        setListSize();
        //刷新数据
        notifyDataSetChanged();
    }

    /**
     * 设置是否可以编辑
     *
     * @param isEdit
     */
    public void setIsEdit(boolean isEdit) {

        // Rebinding is needed because the edit flag decides whether the "set" buttons on
        // construction and hydroelectric rows are visible.
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * 设置更多的列表的条数
     */
    private void setListSize() {
        //设置更多是可见性
        if (!isUnfoldMoreForMaterial) {
            // Folded sections are capped at two rows; a section with 0 or 1 items shows just
            // those.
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
        if (bean != null) {

            // The extra 2 are the header row and the hydroelectric row, so a plan with no items
            // still shows two rows, and position 1 then falls to the hydroelectric type.
            count = materialListSize + softDecorationListSize + constructionListSize + 2;
        }
    }


    /**
     * 设置条目回调接口
     *
     * @param listener
     */
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<JiaCustomerPlanPriceBean> listener) {

        // The same listener serves the header's plan-info button and both kinds of "set" button.
        // It always receives the whole plan bean, so the receiver tells the buttons apart by the
        // clicked view.
        this.listener = listener;
    }





    /**
     * Uses the same cumulative boundaries as onBindViewHolder. Material and soft decoration share
     * one view type and layout, and onBindViewHolder tells them apart only by position.
     */
    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return HEADER;
        } else if (position > 0 && position <= (materialListSize + softDecorationListSize)) {
            // With m=2, s=1 and c=2, positions 1 to 3 get this type, 4 and 5 are construction, and
            // 6 falls through to hydroelectric.
            return MATERIAL_OR_SOFT_DECORATION;
        } else if (position > (materialListSize + softDecorationListSize) && position <= (materialListSize + softDecorationListSize + constructionListSize)) {
            return CONSTRUCTION_TECHNOLOGY;
        } else {
            return HYDROELECTRIC;
        }
    }

    /**
     * Rows are inflated with no parent, and each holder looks up only the views of its own type.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case HEADER:
                view = LayoutInflater.from(context).inflate(R.layout.item_plan_price_head, null);
                break;
            case MATERIAL_OR_SOFT_DECORATION:
                view = LayoutInflater.from(context).inflate(R.layout.item_plan_price_material, null);
                break;
            case CONSTRUCTION_TECHNOLOGY:
                view = LayoutInflater.from(context).inflate(R.layout.item_plan_price_construction_technology, null);
                break;
            case HYDROELECTRIC:
                view = LayoutInflater.from(context).inflate(R.layout.item_plan_price_hydroelectric, null);
                break;
        }
        // Reached only for a view type other than the four that getItemViewType returns.
        if (view == null) {
            return null;
        }
        return new MyViewHolder(view, viewType);
    }

    /**
     * Each section branch first hides its title and "more" parts and then shows them again where
     * needed. Holders are reused across positions of the same type and would otherwise keep a
     * previous row's title or toggle.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        //头部即蓝图信息
        if (position == 0) {
            // The plan field is not null-checked here because rows exist only when setData
            // received a plan; count stays 0 otherwise.
            if (this.bean.houseInfo != null) {
                holder.txt_house_size.setText("面积：" + String.valueOf(this.bean.houseInfo.area) + "㎡");
                holder.txt_house_door.setText("房门：" + String.valueOf(this.bean.houseInfo.doorNum) + "扇");
                holder.txt_house_window.setText("窗户：" + String.valueOf(this.bean.houseInfo.windowNum) + "扇");
                // A fixed path suffix is appended to the thumbnail URL, and the default house
                // drawable is passed along as the fallback resource.
                ViewUtils.getInstance(context).setContent(holder.img_floor_plan, this.bean.houseInfo.thumbUrl + "286/222/007F48/FFFFFF", R.drawable.jia_hosue_deflaut, false, false);
            }


            holder.txt_plan_name.setText(this.bean.schemeName);
            // The plan travels as the view tag, so the click handler reads it from the clicked
            // view instead of capturing it.
            holder.txt_show_plan_info.setTag(this.bean);
            holder.txt_show_plan_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, (JiaCustomerPlanPriceBean) view.getTag());
                    }
                }
            });

        }

        //材料
        if (position > 0 && position <= materialListSize) {

            // Material rows start at position 1, so position p maps to list index p-1.
            final JiaCustomerPlanPriceMaterialForRoomBean bean = materialForRoomBeanList.get(position - 1);

            //控制条目“主材”的显示

            holder.layout_materials_item_title.setVisibility(View.GONE);
            //控制“更多”的显示
            holder.layout_material_more.setVisibility(View.GONE);

            // Only the section's first row carries the title and the section total.
            if (position == 1) {

                holder.txt_materials_item_title.setText("主材");
                holder.layout_materials_item_title.setVisibility(View.VISIBLE);
                holder.txt_material_total_price.setText(Utils.getNumberFormatByPrice(materialTotalPrice, 2) + "元");
            }

            if (!isUnfoldMoreForMaterial) {
                // While folded, the spread-more toggle appears on the second row whenever two rows
                // are shown, that is, whenever the section has at least two items.
                if (position == 2 && materialListSize == 2) {

                    holder.txt_material_more.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_spread_more, 0);
                    holder.layout_material_more.setVisibility(View.VISIBLE);

                }
            } else {
                // While unfolded, the pack-up toggle sits on the section's last row.
                if (position == materialListSize) {

                    holder.txt_material_more.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_pack_up_more, 0);
                    holder.layout_material_more.setVisibility(View.VISIBLE);
                }
            }
            //点击更多对更多列表的折叠和展开操作
            holder.layout_material_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Flipping the flag is not enough on its own: setListSize must run before the
                    // refresh so the item count and position ranges match the new row count.
                    isUnfoldMoreForMaterial = !isUnfoldMoreForMaterial;
                    setListSize();
                    //刷新数据
                    notifyDataSetChanged();
                }
            });


            ViewUtils.getInstance(context).setContent(holder.img_material, bean.materialBean.schemeThumb);
            holder.txt_material_name.setText(bean.materialBean.name);
            holder.txt_material_price.setText(Utils.getNumberFormatByPrice(bean.materialBean.sellPrice, 2) + "元");
            holder.txt_material_original_price.setText(Utils.getNumberFormatByPrice(bean.materialBean.oriPrice, 2) + "元");
            holder.txt_material_room.setText(bean.roomName);

            // The brand is cleared explicitly when empty so a reused row does not keep another
            // item's brand.
            if (!TextUtils.isEmpty(bean.materialBean.brandName)) {
                holder.txt_material_brand.setText(bean.materialBean.brandName);
            } else {
                holder.txt_material_brand.setText("");
            }

            holder.txt_material_number.setText("x " + bean.materialBean.amount + bean.materialBean.units);


        }
        //软装
        if (position > materialListSize && position <= (materialListSize + softDecorationListSize)) {


            // Soft decoration rows begin right after the material rows, so the index is p - m - 1;
            // with m=2, position 3 maps to index 0.
            final JiaCustomerPlanPriceSoftDecorationForRoomBean bean = softDecorationForRoomBeanList.get(position - materialListSize - 1);

            //控制条目“软装”的显示

            holder.layout_materials_item_title.setVisibility(View.GONE);
            //控制“更多”的显示
            holder.layout_material_more.setVisibility(View.GONE);
            // The soft decoration title reuses the material title views, with its own text and
            // total.
            if (position == materialListSize + 1) {

                holder.layout_materials_item_title.setVisibility(View.VISIBLE);
                holder.txt_materials_item_title.setText("软装");
                holder.txt_material_total_price.setText(Utils.getNumberFormatByPrice(softDecorationTotalPrice, 2) + "元");
            }
            if (!isUnfoldMoreForSoftDecoration) {
                // Same folded rule as for materials: the toggle appears on the section's last
                // shown row only when exactly two rows are shown.
                if (position == (materialListSize + softDecorationListSize) && softDecorationListSize == 2) {

                    holder.txt_material_more.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_spread_more, 0);


                    holder.layout_material_more.setVisibility(View.VISIBLE);
                }
            } else {
                if (position == (materialListSize + softDecorationListSize)) {
                    holder.txt_material_more.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_pack_up_more, 0);
                    holder.layout_material_more.setVisibility(View.VISIBLE);
                }
            }
            //点击更多对更多列表的折叠和展开操作
            holder.layout_material_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    isUnfoldMoreForSoftDecoration = !isUnfoldMoreForSoftDecoration;
                    setListSize();
                    //刷新数据
                    notifyDataSetChanged();
                }
            });
            ViewUtils.getInstance(context).setContent(holder.img_material, bean.softDecorationBean.schemeThumb);
            holder.txt_material_name.setText(bean.softDecorationBean.name);
            holder.txt_material_price.setText(Utils.getNumberFormatByPrice(bean.softDecorationBean.sellPrice, 2) + "元");
            holder.txt_material_original_price.setText(Utils.getNumberFormatByPrice(bean.softDecorationBean.oriPrice, 2) + "元");
            holder.txt_material_room.setText(bean.roomName);
            if (!TextUtils.isEmpty(bean.softDecorationBean.brandName)) {
                holder.txt_material_brand.setText(bean.softDecorationBean.brandName);
            } else {
                holder.txt_material_brand.setText("");
            }
            holder.txt_material_number.setText("x " + bean.softDecorationBean.amount + bean.softDecorationBean.units);
        }
        //施工
        if (position > (materialListSize + softDecorationListSize) && position <= (materialListSize + softDecorationListSize + constructionListSize)) {

            // The construction index subtracts both earlier sections, so with m=2 and s=1 position
            // 4 maps to index 0. The local name bean shadows the plan field, so this.bean below
            // still means the whole plan.
            final JiaCustomerPlanPriceConstructionForRoomBean bean = constructionForRoomBeanList.get(position - materialListSize - softDecorationListSize - 1);

            //控制条目“施工”的显示

            holder.layout_construction_technology_item_title.setVisibility(View.GONE);
            //控制“更多”的显示
            holder.layout_construction_technology_more.setVisibility(View.GONE);

            // The construction title text comes from the layout; only its total is set here.
            if (position == (materialListSize + softDecorationListSize + 1)) {

                //显示列表的标题
                holder.layout_construction_technology_item_title.setVisibility(View.VISIBLE);
                //TOTAL PRICE
                holder.txt_construction_technology_total_price.setText(Utils.getNumberFormatByPrice(constructionTotalPrice, 2) + "元");
            }
            if (!isUnfoldConstruction) {
                // Folded, the spread-more toggle goes on the last shown row when two rows are
                // shown. Unfolded, the whole item layout is also forced visible and the pack-up
                // toggle goes on the last row.
                if (position == (materialListSize + softDecorationListSize + constructionListSize) && constructionListSize == 2) {
                    //显示 更多
                    holder.layout_construction_technology_more.setVisibility(View.VISIBLE);

                    holder.txt_construction_technology_more.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_spread_more, 0);
                }
            } else {
                holder.layout_construction_technology_item.setVisibility(View.VISIBLE);
                if (position == (materialListSize + softDecorationListSize + constructionListSize)) {

                    //显示 更多
                    holder.layout_construction_technology_more.setVisibility(View.VISIBLE);



                    holder.txt_construction_technology_more.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_pack_up_more, 0);

                }
            }
            //点击更多对更多列表的折叠和展开操作
            holder.layout_construction_technology_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    isUnfoldConstruction = !isUnfoldConstruction;

                    setListSize();
                    //刷新数据
                    notifyDataSetChanged();
                }
            });
            // The label is the room name, followed by "-" and the position when a position is
            // given; room A with position B gives "name(A-B)".
            String roomAndPosition = !TextUtils.isEmpty(bean.constructionBean.position) ? bean.roomName + "-" + bean.constructionBean.position : bean.roomName;
            holder.txt_construction_technology_name.setText(bean.constructionBean.name + "(" + roomAndPosition + ")");
            holder.txt_construction_technology_number.setText(Utils.getNumberFormatByPrice(bean.constructionBean.totalPrice, 2) + "元");
            //如果不参与计算
            if (!bean.constructionBean.joinCalculate) {
                // Items left out of the total are drawn struck through and grey, matching their
                // exclusion from constructionTotalPrice.
                holder.txt_construction_technology_name.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
                holder.txt_construction_technology_name.setTextColor(context.getResources().getColor(R.color.jia_grey_0));

                holder.txt_construction_technology_number.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
                holder.txt_construction_technology_number.setTextColor(context.getResources().getColor(R.color.jia_grey_0));

            } else {
                // Paint flags are reset to 0 for counted items because a reused holder may still
                // carry the strike-through of an excluded item.
                holder.txt_construction_technology_name.getPaint().setFlags(0);
                holder.txt_construction_technology_name.setTextColor(context.getResources().getColor(R.color.mjsdk_common_font_normal));

                holder.txt_construction_technology_number.getPaint().setFlags(0);
                holder.txt_construction_technology_number.setTextColor(context.getResources().getColor(R.color.mjsdk_common_font_normal));
            }
            if (isEdit) {
                //显示设置
                holder.txt_set_construction_technology.setVisibility(View.VISIBLE);
                //添加监听
                holder.txt_set_construction_technology.setTag(this.bean);
                // The tag is the whole plan (this.bean), not the row's construction item.
                holder.txt_set_construction_technology.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (listener != null) {
                            listener.onItemClick(view, (JiaCustomerPlanPriceBean) view.getTag());
                        }
                    }
                });
            } else {
                holder.txt_set_construction_technology.setVisibility(View.GONE);
            }


        }
        //水电
        if (position > (materialListSize + softDecorationListSize + constructionListSize)) {

            // The hydroelectric amount comes directly from the plan, not from any per-room item;
            // its "set" button follows the same edit rule and listener as the construction rows.
            holder.txt_hydroelectric_total_price.setText(Utils.getNumberFormatByPrice(this.bean.hydroelectric, 2) + "元");
            if (isEdit) {
                //显示设置
                holder.txt_set_hydroelectric.setVisibility(View.VISIBLE);
                //添加监听
                holder.txt_set_hydroelectric.setTag(this.bean);
                holder.txt_set_hydroelectric.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (listener != null) {
                            listener.onItemClick(view, ((JiaCustomerPlanPriceBean) view.getTag()));
                        }
                    }
                });
            } else {
                holder.txt_set_hydroelectric.setVisibility(View.GONE);
            }

        }

    }


    @Override
    public int getItemCount() {
        // Count is maintained by setData and setListSize instead of being computed here, so it
        // changes only through those methods.
        return count;
    }


    /**
     * Inner (non-static) class so it can reach the adapter's context and view-type constants;
     * fields that belong to other row types stay null.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout_head_item;
        ImageView img_floor_plan;
        TextView txt_house_size;
        TextView txt_house_door;
        TextView txt_house_window;
        TextView txt_plan_name;
        TextView txt_show_plan_info;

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


        LinearLayout layout_construction_technology_item;
        LinearLayout layout_construction_technology_item_title;
        LinearLayout layout_construction_technology_more;
        TextView txt_set_construction_technology;

        TextView txt_construction_technology_total_price;

        TextView txt_construction_technology_name;
        TextView txt_construction_technology_number;
        TextView txt_construction_technology_more;

        LinearLayout layout_hydroelectric_item;
        TextView txt_set_hydroelectric;

        TextView txt_hydroelectric_total_price;


        public MyViewHolder(View view, int viewType) {
            super(view);

            switch (viewType) {
                case HEADER:
                    layout_head_item = (LinearLayout) view.findViewById(R.id.layout_head_item);
                    img_floor_plan = (ImageView) view.findViewById(R.id.img_floor_plan);
                    txt_house_size = (TextView) view.findViewById(R.id.txt_house_size);
                    txt_house_door = (TextView) view.findViewById(R.id.txt_house_door);
                    txt_house_window = (TextView) view.findViewById(R.id.txt_house_window);
                    txt_plan_name = (TextView) view.findViewById(R.id.txt_plan_name);
                    txt_show_plan_info = (TextView) view.findViewById(R.id.txt_show_plan_info);
                    // Each row's root is stretched to at least the screen width, which is read
                    // through the context cast to an Activity.
                    layout_head_item.setMinimumWidth(Utils.initScreenSize((Activity) context).widthPixels);
                    break;
                case MATERIAL_OR_SOFT_DECORATION:
                    layout_materials_item = (LinearLayout) view.findViewById(R.id.layout_materials_item);
                    layout_materials_item_title = (LinearLayout) view.findViewById(R.id.layout_materials_item_title);
                    layout_material_more = (LinearLayout) view.findViewById(R.id.layout_material_more);
                    txt_materials_item_title = (TextView) view.findViewById(R.id.txt_materials_item_title);
                    txt_material_total_price = (TextView) view.findViewById(R.id.txt_material_total_price);
                    txt_material_name = (TextView) view.findViewById(R.id.txt_material_name);
                    txt_material_room = (TextView) view.findViewById(R.id.txt_material_room);
                    txt_material_brand = (TextView) view.findViewById(R.id.txt_material_brand);
                    txt_material_price = (TextView) view.findViewById(R.id.txt_material_price);
                    txt_material_original_price = (TextView) view.findViewById(R.id.txt_material_original_price);
                    txt_material_number = (TextView) view.findViewById(R.id.txt_material_number);
                    img_material = (ImageView) view.findViewById(R.id.img_material);
                    txt_material_more = (TextView) view.findViewById(R.id.txt_material_more);
                    // The original-price strike-through is set once here, because binding never
                    // changes that view's paint flags.
                    layout_materials_item.setMinimumWidth(Utils.initScreenSize((Activity) context).widthPixels);
                    //中划线
                    txt_material_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    break;

                case CONSTRUCTION_TECHNOLOGY:
                    layout_construction_technology_item = (LinearLayout) view.findViewById(R.id.layout_construction_technology_item);
                    layout_construction_technology_item_title = (LinearLayout) view.findViewById(R.id.layout_construction_technology_item_title);
                    layout_construction_technology_more = (LinearLayout) view.findViewById(R.id.layout_construction_technology_more);
                    txt_set_construction_technology = (TextView) view.findViewById(R.id.txt_set_construction_technology);
                    txt_construction_technology_total_price = (TextView) view.findViewById(R.id.txt_construction_technology_total_price);
                    txt_construction_technology_name = (TextView) view.findViewById(R.id.txt_construction_technology_name);
                    txt_construction_technology_number = (TextView) view.findViewById(R.id.txt_construction_technology_number);
                    txt_construction_technology_more = (TextView) view.findViewById(R.id.txt_construction_technology_more);

                    // The underline on the "set" button is applied once at creation; binding
                    // changes only its visibility.
                    layout_construction_technology_item.setMinimumWidth(Utils.initScreenSize((Activity) context).widthPixels);

                    //下划线
                    txt_set_construction_technology.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

                    break;

                case HYDROELECTRIC:
                    layout_hydroelectric_item = (LinearLayout) view.findViewById(R.id.layout_hydroelectric_item);
                    txt_set_hydroelectric = (TextView) view.findViewById(R.id.txt_set_hydroelectric);
                    txt_hydroelectric_total_price = (TextView) view.findViewById(R.id.txt_hydroelectric_total_price);

                    // The hydroelectric row gets the same minimum width, and its "set" button is
                    // likewise underlined once here.
                    layout_hydroelectric_item.setMinimumWidth(Utils.initScreenSize((Activity) context).widthPixels);
                    //下划线
                    txt_set_hydroelectric.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    break;
            }


        }
    }
}
