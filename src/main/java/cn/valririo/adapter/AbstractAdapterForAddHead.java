/*
 * Turns a list into ListView rows: each new row is inflated from the subclass's layout for its
 * view type, gets a holder with its view fields injected, and keeps that holder as its tag;
 * recycled rows reuse the tagged holder, which is then handed the row's item.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.valririo.common.ViewUtils;
import cn.valririo.widget.BaseAdapterViewHolder;

import java.util.List;

/**
 * List adapter whose rows are a layout plus a holder per view type. Subclasses give both; the
 * holder's fields are injected from the row view.
 */
public abstract class AbstractAdapterForAddHead<T> extends BaseAdapter {
    protected Context context;
    protected List<T> mList;

    public AbstractAdapterForAddHead(Context context, List<T> mList) {
        this.context = context;
        this.mList = mList;
    }

    protected abstract BaseAdapterViewHolder<T> getItemViewHolder(int type);

    protected abstract int getItemViewLayout(int type);

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAdapterViewHolder<T> holder;
        // Only a fresh row gets a holder; recycled rows carry theirs in the tag.
        if (convertView == null) {
            int type = getItemViewType(position);
            convertView = LayoutInflater.from(context).inflate(getItemViewLayout(type), parent, false);
            holder = getItemViewHolder(type);
            ViewUtils.getInstance(context).viewInject(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (BaseAdapterViewHolder<T>) convertView.getTag();
        }
        // Runs for fresh and recycled rows alike, so each reuse overwrites what the row showed
        // before.
        holder.setData(getItem(position), position);
        return convertView;
    }
}
