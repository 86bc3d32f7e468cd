/*
 * Shows a paged list of projects for the logged-in user's company and opens a chosen one in
 * HandpickProjectInfoActivity. initData builds the adapter and loads page 1 with isDialog true.
 * Refresh and load-more reuse getData, and the shared page field decides between replace and
 * append. Each response is an object holding the project list under data and an image host under
 * comParam.imgurl. The adapter stores that host, and it is later joined to a project's thumbnail
 * path.
 */
package com.beldara.activity;

import android.view.View;

import cn.valririo.adapter.HandpickProjectListAdapter;
import cn.valririo.bean.HandpickProjectBean;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.listener.OnRecyclerViewItemClickListener;
import cn.valririo.request.JiaGetHandpickProjectRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldara.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * 精选项目列表
 */
public class HandpickProjectListActivity extends BaseTitleActivity {
    ActivityViewHolder viewHolder = new ActivityViewHolder();

    class ActivityViewHolder extends TitleViewHolder {
        XRecyclerView recycler_view;
    }
    HandpickProjectListAdapter adapter;
    /**
     * Next page to request: 1 at start and on refresh, raised before each load-more.
     */
    int page = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_handpick_project_list;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_head_title.setText("整装方案");
        initXRecyclerView(viewHolder.recycler_view);
        initData();
    }

    private void initData() {
        adapter = new HandpickProjectListAdapter(activity);
        viewHolder.recycler_view.setAdapter(adapter);
        page = 1;
        getData(true);
    }

    private void getData(boolean isDialog) {
        JiaGetHandpickProjectRequest request = new JiaGetHandpickProjectRequest();
        request.setPage(page);
        // Results are limited to the company of the logged-in user.
        request.setCompanyId(AccountManager.getInstance(activity).getUser().companyID);
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onStart() {
                // Only the initial load runs the base onStart; pull gestures use the recycler
                // view's indicator.
                if (isDialog) {
                    super.onStart();
                }
            }

            @Override
            public void onNormal(JiaBaseResponse response, String info, String data) {
                super.onNormal(response, info, data);
                // The body is parsed as an object: data holds the project array, and comParam
                // holds the image host.
                JSONObject jsonObject = JSONObject.parseObject(data);
                String projectsJson = jsonObject.getString("data");
                List<HandpickProjectBean> houseList = JSONArray.parseArray(projectsJson, HandpickProjectBean.class);
                if (!isDialog) {
                    // The image host is read only when the list is replaced, on the first load or
                    // a page 1 refresh; appended pages keep the host already set.
                    if (page == 1) {
                        JSONObject comParamObject = jsonObject.getJSONObject("comParam");
                        adapter.setImageHost(comParamObject.getString("imgurl"));
                        adapter.setData(houseList);
                        viewHolder.recycler_view.refreshComplete();
                    } else {
                        adapter.addData(houseList);
                        viewHolder.recycler_view.loadMoreComplete();
                    }
                } else {
                    JSONObject comParamObject = jsonObject.getJSONObject("comParam");
                    adapter.setImageHost(comParamObject.getString("imgurl"));
                    adapter.setData(houseList);
                }
            }
        };
    }

    @Override
    protected void initListener() {
        super.initListener();
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<HandpickProjectBean>() {
            @Override
            public void onItemClick(View view, HandpickProjectBean model) {
                if (view.getId() == R.id.layout_item) {
                    // The viewer URL embeds the project id, and the thumbnail URL is the stored
                    // host joined with the item's thumbnail path.
                    String projectUrl = String.format("http://files.vr-host.example/files/app/view/vr/index.html?id=%s&deviceFlag=APP", model.id);
                    IntentUtil.getInstance().toHandpickProjectInfoActivity(activity, projectUrl, adapter.getImageHost() + model.thumbnail, model.id);
                } else if (view.getId() == R.id.txt_company) {
                    // Tapping the company label opens the company editor instead of the project.
                    IntentUtil.getInstance().toEditCompanyInfoActivity(activity, -1);
                }
            }
        });
        viewHolder.recycler_view.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 so the next response replaces the list.
                page = 1;
                getData(false);
            }

            @Override
            public void onLoadMore() {
                // Raised before the fetch so getData asks for the following page.
                page++;
                getData(false);
            }
        });
    }
}
