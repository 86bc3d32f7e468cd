/*
 * The header and footer are plain views built in code. XRecyclerView also offers
 * setRefreshProgressStyle and setLoadingMoreProgressStyle for animated progress indicators, and
 * this stub has neither.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for XRecyclerView: a RecyclerView whose adapter is wrapped with a pull-to-refresh header
 * row (pulled down at the top, released past a threshold ⇒ onRefresh) and a load-more footer row
 * (a list longer than the view scrolled to its end ⇒ onLoadMore).
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_HEADER = -10001;
    private static final int TYPE_FOOTER = -10002;

    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float lastY = -1;
    private final int refreshHeight;

    private final LinearLayout headerView;
    private final ImageView arrowView;
    private final TextView headerText;
    private final TextView footerView;
    private WrapAdapter wrapAdapter;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        refreshHeight = (int) (56 * density);
        int pad = (int) (12 * density);

        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        arrowView = new ImageView(context);
        headerView.addView(arrowView);
        headerText = new TextView(context);
        headerText.setPadding(pad, 0, 0, 0);
        headerView.addView(headerText);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, pad, 0, pad);
        footerView.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setArrowImageView(int resId) {
        arrowView.setImageResource(resId);
    }

    /** loading shows in the footer while more loads; noMore has no use here (no setNoMore call). */
    public void setFootViewText(String loading, String noMore) {
        footerView.setText(loading);
    }

    /** Ends a refresh: the header row closes. */
    public void refreshComplete() {
        // Here the header row closes at once. In the library, the header first briefly shows a
        // refresh-done state and then animates closed.
        refreshing = false;
        setHeaderHeight(0);
    }

    /** Ends a load-more: the footer row hides. */
    public void loadMoreComplete() {
        loadingMore = false;
        setRowHeight(footerView, 0);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) wrapAdapter.inner.unregisterAdapterDataObserver(wrapAdapter.observer);
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) lastY = e.getRawY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                int height = headerView.getLayoutParams().height;
                if (canPull() && (dy > 0 || height > 0)) {
                    setHeaderHeight(Math.max(0, height + (int) (dy / 2)));
                    return true;
                }
                break;
            default: // up, cancel
                lastY = -1;
                if (canPull() && headerView.getLayoutParams().height > 0) {
                    if (headerView.getLayoutParams().height >= refreshHeight) {
                        refreshing = true;
                        setHeaderHeight(refreshHeight);
                        loadingListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && loadingMoreEnabled && loadingListener != null
                && !loadingMore && !refreshing && wrapAdapter != null && wrapAdapter.inner.getItemCount() > 0
                && atEnd() && !atTop()) {
            loadingMore = true;
            setRowHeight(footerView, LayoutParams.WRAP_CONTENT);
            scrollToPosition(wrapAdapter.getItemCount() - 1);
            loadingListener.onLoadMore();
        }
    }

    private boolean canPull() {
        return pullRefreshEnabled && loadingListener != null && !refreshing && wrapAdapter != null
                && atTop();
    }

    /** The first app row shows from its top (the 0-high header row doesn't count as shown). */
    private boolean atTop() {
        if (getChildCount() == 0) return true;
        View first = getChildAt(0);
        return getChildAdapterPosition(first) <= 1 && first.getTop() >= getPaddingTop();
    }

    /** The last app row shows to its bottom. */
    private boolean atEnd() {
        if (getChildCount() == 0) return true;
        View last = getChildAt(getChildCount() - 1);
        return getChildAdapterPosition(last) >= wrapAdapter.getItemCount() - 2
                && last.getBottom() <= getHeight() - getPaddingBottom();
    }

    private void setHeaderHeight(int height) {
        setRowHeight(headerView, height);
        if (refreshing) {
            arrowView.setVisibility(GONE);
            headerText.setText("正在刷新...");
        } else {
            arrowView.setVisibility(VISIBLE);
            arrowView.setRotation(height >= refreshHeight ? 180 : 0);
            headerText.setText(height >= refreshHeight ? "释放立即刷新" : "下拉刷新");
        }
    }

    private static void setRowHeight(View row, int height) {
        ViewGroup.LayoutParams lp = row.getLayoutParams();
        lp.height = height;
        row.setLayoutParams(lp);
    }

    /** The app's adapter between the header row (position 0) and the footer row (last). */
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter inner;
        final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + 1, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + 1, toPosition + 1);
            }
        };

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_HEADER;
            if (position == getItemCount() - 1) return TYPE_FOOTER;
            return inner.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) return new ViewHolder(headerView) {};
            if (viewType == TYPE_FOOTER) return new ViewHolder(footerView) {};
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position > 0 && position < getItemCount() - 1) inner.onBindViewHolder(holder, position - 1);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (position > 0 && position < getItemCount() - 1) inner.onBindViewHolder(holder, position - 1, payloads);
        }
    }
}
