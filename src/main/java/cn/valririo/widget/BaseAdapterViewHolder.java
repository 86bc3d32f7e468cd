package cn.valririo.widget;

import cn.valririo.common.UnMixable;

/**
 * Row holder of an AbstractAdapterForAddHead. Its view fields are injected by name from the row
 * layout before setData is called.
 */
public abstract class BaseAdapterViewHolder<T> implements UnMixable {

    public abstract void setData(T item, int position);
}
