/*
 * Builds one titled group of a material list in code, with no layout file: a bold header line on a
 * grey strip above a white column of rows. initView creates both children once. setMaterialsName
 * and setMaterialsVisibility change only the header, while setItemData rebuilds every row from the
 * list it is given, so it can be called again with new data. Each row has three weighted cells
 * (name, specification, amount with unit) followed by a thin divider.
 */
package cn.valririo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaHydroelectricDetailedItem;
import cn.valririo.common.Utils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * One material group of the hydroelectric list: a name header, then one row per item with its
 * name, specification and amount with unit.
 */
public class ItemHydroelectricDetailedList extends LinearLayout {
    /**
     * Kept from initView so that setItemData and newCell can create views after construction.
     */
    Context context;
    TextView txtMaterialsName;
    LinearLayout layoutItems;

    public ItemHydroelectricDetailedList(Context context) {
        super(context);
        initView(context);
    }

    public ItemHydroelectricDetailedList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        // 15dp of side padding converted to px. The rows reuse the same value, so header text and
        // the name column start at the same x.
        int padding = Utils.dip2px(context, 15);
        //材料名
        txtMaterialsName = new TextView(context);
        // The header has a fixed 36dp height and full width; rows only have a 40dp minimum and can
        // grow.
        txtMaterialsName.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(context, 36)));
        txtMaterialsName.setPadding(padding, 0, padding, 0);
        txtMaterialsName.setGravity(Gravity.CENTER_VERTICAL);
        txtMaterialsName.setTextSize(15);
        txtMaterialsName.setTypeface(Typeface.DEFAULT_BOLD);
        txtMaterialsName.setTextColor(Color.parseColor("#333333"));
        txtMaterialsName.setBackgroundColor(Color.parseColor("#F5F5F5"));
        addView(txtMaterialsName);

        layoutItems = new LinearLayout(context);
        layoutItems.setOrientation(VERTICAL);
        layoutItems.setBackgroundColor(Color.WHITE);
        // Holds the rows and dividers. setItemData empties it on every call, so the header child
        // is never touched by a rebuild.
        addView(layoutItems, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMaterialsName(String name) {
        txtMaterialsName.setText(name);
    }

    public void setMaterialsVisibility(int visibility) {
        txtMaterialsName.setVisibility(visibility);
    }

    public void setItemData(List<JiaHydroelectricDetailedItem> items) {
        // Old rows are removed before the null check, so a null list leaves the group showing only
        // its header.
        layoutItems.removeAllViews();
        if (items == null) {
            return;
        }
        // "0.##" drops trailing zeros and keeps at most two decimals: 12.0 prints as "12" and
        // 3.456 as "3.46".
        DecimalFormat format = new DecimalFormat("0.##");
        int padding = Utils.dip2px(context, 15);
        for (JiaHydroelectricDetailedItem item : items) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, 0, padding, 0);
            row.setMinimumHeight(Utils.dip2px(context, 40));
            // Zero width with weights 2:2:1 splits the padded row width: name and specification
            // get two fifths each and the amount one fifth.
            row.addView(newCell(item.name, Gravity.START, "#333333"), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
            row.addView(newCell(item.specification, Gravity.CENTER, "#666666"), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
            // A null or empty unit becomes "", so the text never ends in "null": an amount of 5
            // with unit "m" shows "5m", and with no unit just "5".
            String unit = TextUtils.isEmpty(item.unit) ? "" : item.unit;
            row.addView(newCell(format.format(item.amount) + unit, Gravity.END, "#666666"), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            layoutItems.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            //分隔线
            View line = new View(context);
            line.setBackgroundColor(Color.parseColor("#EEEEEE"));
            // The divider is 1 px tall, not 1dp, and follows every row, the last one included.
            layoutItems.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * The caller's horizontal gravity is OR-ed with CENTER_VERTICAL, so the text stays vertically
     * centred when the row is taller than the cell, for example at the 40dp minimum.
     */
    private TextView newCell(String text, int gravity, String color) {
        TextView cell = new TextView(context);
        cell.setText(text);
        cell.setGravity(gravity | Gravity.CENTER_VERTICAL);
        cell.setTextSize(14);
        cell.setTextColor(Color.parseColor(color));
        return cell;
    }
}
