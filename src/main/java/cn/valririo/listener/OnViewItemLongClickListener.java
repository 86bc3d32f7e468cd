package cn.valririo.listener;

/**
 * Long click on a list row; same callback as OnViewItemClickListener.
 */
public interface OnViewItemLongClickListener<T> extends OnViewItemClickListener<T> {
}
