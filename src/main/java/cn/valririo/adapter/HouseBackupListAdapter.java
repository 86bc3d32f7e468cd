/*
 * Lists MJHouseBean backups in a BaseAdapter, with each row showing the village and building
 * number above the creation date. Rows are recycled through a ViewHolder tag, and each bind also
 * stores the bean and its _id on the holder. getCount calls size() on the list given to the
 * constructor, so that list must not be null.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.MJHouseBean;
import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.util.EmptyUtils;

import com.beldara.R;

import java.util.List;

public class HouseBackupListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<MJHouseBean> mList;
    private BaseActivity activity;

    public HouseBackupListAdapter(BaseActivity activity, List<MJHouseBean> list) {
        this.activity = activity;
        mList = list;
        // The inflater is taken once from the activity's layout inflater service and reused for
        // every new row.
        mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            // The row is inflated against the parent with attachToRoot false, so the parent
            // supplies the row's layout params without the row being added to it.
            convertView = mInflater.inflate(R.layout.jia_housebackup_item, parent, false);
            viewHolder = new ViewHolder();
            // viewInject runs on the new holder, and the three TextViews are then assigned
            // explicitly with findViewById.
            ViewUtils.getInstance(activity).viewInject(activity, viewHolder);
            viewHolder.housebackup_name = (TextView) convertView.findViewById(R.id.housebackup_name);
            viewHolder.housebackup_time = (TextView) convertView.findViewById(R.id.housebackup_time);
            viewHolder.housebackup_restore = (TextView) convertView.findViewById(R.id.housebackup_restore);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An empty list skips binding, so the view keeps whatever text it already held.
        if (!EmptyUtils.isEmpty(mList)) {
            MJHouseBean bean = mList.get(position);
            viewHolder.id = bean._id;
            // Village and building number are joined by a space: village "Garden" and buildingNo
            // "3" give "Garden 3"; the date line is 日期： followed by createdAt.
            viewHolder.housebackup_name.setText(String.format("%s %s", bean.village, bean.buildingNo));
            viewHolder.housebackup_time.setText(String.format("日期：%s", bean.createdAt));
            viewHolder.mHouseBean = bean;
        }

        return convertView;
    }

    /**
     * Cached per row view; id and mHouseBean are refreshed on each bind, and the TextViews are set
     * when the row is first inflated.
     */
    class ViewHolder implements UnMixable {

        String id;
        MJHouseBean mHouseBean;
        LinearLayout housebackup_item;
        TextView housebackup_name;
        TextView housebackup_time;
        TextView housebackup_restore;
    }
}
