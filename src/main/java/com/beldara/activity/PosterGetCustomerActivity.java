/*
 * Poster picker. It loads the labels, selects the first, loads that label's posters, selects the
 * first poster and shows its image in the preview. Tapping a label reloads the posters; tapping a
 * poster changes only the preview. The button opens PosterGetCustomerInfoActivity with the
 * selected poster. The requests are chained because getPosterList reads selectedLabel.id, which is
 * set only once labels have arrived.
 */
package com.beldara.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.valririo.adapter.PosterGetCustomerLabelListAdapter;
import cn.valririo.adapter.PosterGetCustomerListAdapter;
import cn.valririo.bean.JiaPosterBean;
import cn.valririo.bean.JiaPosterLabelBean;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.listener.OnRecyclerViewItemClickListener;
import cn.valririo.request.JiaGetPosterLabelListRequest;
import cn.valririo.request.JiaGetPosterListRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;

import com.alibaba.fastjson.JSONArray;
import com.beldara.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 海报获客：按标签选海报模板，预览后进入海报详情
 */
public class PosterGetCustomerActivity extends BaseTitleActivity {
    ActivityViewHolder viewHolder = new ActivityViewHolder();

    class ActivityViewHolder extends TitleViewHolder {
        RecyclerView recycler_label;
        ImageView img_poster_preview;
        RecyclerView recycler_poster;
        Button btn_make_poster;
    }

    private PosterGetCustomerLabelListAdapter labelListAdapter;
    private PosterGetCustomerListAdapter posterListAdapter;
    /**
     * Null until the label request returns a non-empty list; getPosterList must not run before
     * then.
     */
    private JiaPosterLabelBean selectedLabel;
    /**
     * The poster shown in the preview and handed to PosterGetCustomerInfoActivity; null while the
     * label has no poster.
     */
    private JiaPosterBean selectedPoster;

    @Override
    protected int getLayoutResId() {
        return R.layout.poster_get_customer_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_head_title.setText("海报获客");
        // Both strips scroll sideways. Each adapter starts empty and is filled by the request
        // callbacks.
        LinearLayoutManager labelLayoutManager = new LinearLayoutManager(activity);
        labelLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewHolder.recycler_label.setLayoutManager(labelLayoutManager);
        labelListAdapter = new PosterGetCustomerLabelListAdapter(activity);
        viewHolder.recycler_label.setAdapter(labelListAdapter);

        LinearLayoutManager posterLayoutManager = new LinearLayoutManager(activity);
        posterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewHolder.recycler_poster.setLayoutManager(posterLayoutManager);
        posterListAdapter = new PosterGetCustomerListAdapter(activity);
        viewHolder.recycler_poster.setAdapter(posterListAdapter);
        // Starts the chain: labels first, then posters from inside the label callback.
        getLabelList();
    }

    /**
     * 获取海报标签，默认选中第一个
     */
    private void getLabelList() {
        new JiaBaseAsyncHttpTask(activity, new JiaGetPosterLabelListRequest()) {
            @Override
            public void onNormal(JiaBaseResponse response, String msg, String result) {
                // On an empty result or an empty list it returns with no selection, so no poster
                // request is made and both strips stay empty.
                if (TextUtils.isEmpty(result)) return;
                List<JiaPosterLabelBean> labelList = JSONArray.parseArray(result, JiaPosterLabelBean.class);
                if (labelList == null || labelList.size() == 0) return;
                selectedLabel = labelList.get(0);
                // The selection is set before setData, which does the refresh.
                labelListAdapter.setSelectedBean(selectedLabel);
                labelListAdapter.setData(labelList);
                // Called only after selectedLabel is set, so the request has a label id.
                getPosterList();
            }
        };
    }

    /**
     * 获取选中标签下的海报，默认选中第一张
     */
    private void getPosterList() {
        JiaGetPosterListRequest request = new JiaGetPosterListRequest();
        request.setLabelId(selectedLabel.id);
        // One page holds every poster of a label; the strip has no load-more.
        request.setPage(1);
        // One page of up to 100 items, so at most the first 100 posters of a label appear in the
        // strip.
        request.setLimit(100);
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onNormal(JiaBaseResponse response, String msg, String result) {
                // An empty result becomes an empty list rather than null, so a label with no
                // posters clears the strip and blanks the preview.
                List<JiaPosterBean> posterList = TextUtils.isEmpty(result) ? null
                        : JSONArray.parseArray(result, JiaPosterBean.class);
                if (posterList == null) posterList = new ArrayList<>();
                // The first poster is selected by default. For an empty label it is null, which
                // blanks the preview and makes the button do nothing.
                selectedPoster = posterList.size() == 0 ? null : posterList.get(0);
                posterListAdapter.setSelectedPoster(selectedPoster);
                posterListAdapter.setData(posterList);
                // Jumps back to the start, because the strip may still be scrolled from the
                // previous label.
                viewHolder.recycler_poster.scrollToPosition(0);
                showPreview();
            }
        };
    }

    private void showPreview() {
        if (selectedPoster == null) {
            // Clearing the drawable keeps the previous label's poster from staying in the preview.
            viewHolder.img_poster_preview.setImageDrawable(null);
            return;
        }
        // Glide loads imgSrc into the preview off the main thread, so the image can appear after
        // this returns.
        Glide.with(activity).load(selectedPoster.imgSrc).into(viewHolder.img_poster_preview);
    }

    @Override
    protected void initListener() {
        super.initListener();
        labelListAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<JiaPosterLabelBean>() {
            @Override
            public void onItemClick(View v, JiaPosterLabelBean item) {
                // Any label tap, including the current one, replaces the selection and reloads its
                // posters.
                selectedLabel = item;
                getPosterList();
            }
        });
        posterListAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<JiaPosterBean>() {
            @Override
            public void onItemClick(View v, JiaPosterBean item) {
                // Only the preview changes here; no request is made.
                selectedPoster = item;
                showPreview();
            }
        });
        viewHolder.btn_make_poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing until a poster is selected.
                if (selectedPoster == null) return;
                Intent intent = new Intent(activity, PosterGetCustomerInfoActivity.class);
                // The whole selected bean goes out as "bean_extra", so putExtra needs it to be
                // Serializable or Parcelable.
                intent.putExtra("bean_extra", selectedPoster);
                startActivity(intent);
            }
        });
    }
}
