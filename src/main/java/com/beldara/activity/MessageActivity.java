/*
 * Shows a paged list of system messages in an XRecyclerView and opens a message's detail only when
 * the signed-in user's vip record says isVip, otherwise calling vipOverdueDialog. The first load
 * runs from initViewDisplayHead with page 1. Pull-to-refresh resets page to 1 and load-more raises
 * it, and both load with isDialog false. The shared page field decides whether a response replaces
 * the adapter's rows or is appended to them, and every failed load-more steps page back so that
 * page is requested again. When page 1 ends with no rows, the no-data layout replaces the list.
 */
package com.beldara.activity;

import android.view.View;
import android.widget.LinearLayout;

import cn.valririo.adapter.MessageAdapter;
import cn.valririo.bean.JiaMessageBean;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.listener.OnRecyclerViewItemClickListener;
import cn.valririo.request.JiaGetMessageRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;

import com.alibaba.fastjson.JSONObject;
import com.beldara.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public class MessageActivity extends BaseTitleActivity {

    /**
     * Handed to the base class through initViewHolder; its fields are the only views this activity
     * reads or changes.
     */
    ActivityViewHolder viewHolder = new ActivityViewHolder();
    MessageAdapter adapter;
    /**
     * Page number of the request most recently sent; page 1 replaces the adapter's rows, and any
     * higher page appends to them.
     */
    private int page;

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_head_title.setText("系统消息");
        initXRecyclerView(viewHolder.recyclerView);

        // initListener registers the item click listener on this adapter, so the adapter must
        // already exist by the time initListener runs.
        adapter=new MessageAdapter(activity);
        viewHolder.recyclerView.setAdapter(adapter);
        page=1;
        // Passing true keeps the base task's onStart, and it skips refreshComplete and
        // loadMoreComplete because no pull gesture is in progress.
        getData(true);
    }

    @Override
    protected void initListener() {
        super.initListener();

        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<JiaMessageBean>() {
            @Override
            public void onItemClick(View view, JiaMessageBean messageBean) {
                UserInfoBean userInfoBean = AccountManager.getInstance(activity).getUser();
                // A missing vip record is handled like an expired one, so the detail screen opens
                // only when vip is present and isVip is true.
                if (userInfoBean.vip==null||!userInfoBean.vip.isVip) {
                    vipOverdueDialog();
                } else {
                    IntentUtil.getInstance().toMessageInfoActivity(activity,messageBean);
                }
            }
        });

        viewHolder.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page=1;
                getData(false);
            }

            @Override
            public void onLoadMore() {
                // For example, with pages 1 and 2 shown, page is 2 and becomes 3, and the response
                // to that request is appended.
                page=page+1;
                getData(false);
            }
        });

    }


    /**
     * Requests the current page. Each callback reads the page field when the response arrives, not
     * the value it had when the request was sent, so the append-or-replace choice follows the
     * latest page value.
     */
    private void getData(final boolean isDialog){
        JiaGetMessageRequest request=new JiaGetMessageRequest();
        request.setPage(page);
        new JiaBaseAsyncHttpTask(activity, request) {

            @Override
            public void onStart() {
                // The base onStart runs only for the first load; refresh and load-more skip it.
                if(isDialog)
                super.onStart();
            }

            @Override
            public void onNormal(JiaBaseResponse jiaBaseResponse, String message, String strResult) {
                super.onNormal(jiaBaseResponse, message, strResult);
                // The raw result is parsed as a JSON array of messages; the null and empty checks
                // below cover a page with nothing in it.
                List<JiaMessageBean> beanList = JSONObject.parseArray(strResult, JiaMessageBean.class);
                if (page == 1) {
                    adapter.setData(beanList);

                    if (beanList == null || beanList.size() == 0) {
                        viewHolder.layout_nodata.setVisibility(View.VISIBLE);
                        viewHolder.recyclerView.setVisibility(View.GONE);
                    } else {
                        viewHolder.layout_nodata.setVisibility(View.GONE);
                        viewHolder.recyclerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    adapter.addData(beanList);
                }
                // Only refresh and load-more started a pull gesture on the list, so only they need
                // to tell the list that loading has finished.
                if(!isDialog){
                    if (page == 1) {
                        viewHolder.recyclerView.refreshComplete();
                    } else {
                        viewHolder.recyclerView.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // A failed refresh keeps whatever rows the adapter already holds and shows the
                // no-data layout only when it is empty. For example, if page 3 fails, page goes
                // back to 2 and the next load-more asks for 3 again.
                super.onError(errorCode, errorMessage);
                if(!isDialog){
                    if (page == 1) {
                        if (adapter.getItemCount() == 0) {
                            viewHolder.layout_nodata.setVisibility(View.VISIBLE);
                            viewHolder.recyclerView.setVisibility(View.GONE);
                        } else {
                            viewHolder.layout_nodata.setVisibility(View.GONE);
                            viewHolder.recyclerView.setVisibility(View.VISIBLE);
                        }
                        viewHolder.recyclerView.refreshComplete();
                    } else {
                        // The page that failed is asked for again by the next load-more.
                        page=page-1;
                        viewHolder.recyclerView.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onFailure() {
                // Transport failure is handled the same way as a server error.
                super.onFailure();
                if(!isDialog){
                    if (page == 1) {
                        if (adapter.getItemCount() == 0) {
                            viewHolder.layout_nodata.setVisibility(View.VISIBLE);
                            viewHolder.recyclerView.setVisibility(View.GONE);
                        } else {
                            viewHolder.layout_nodata.setVisibility(View.GONE);
                            viewHolder.recyclerView.setVisibility(View.VISIBLE);
                        }
                        viewHolder.recyclerView.refreshComplete();
                    } else {
                        page=page-1;
                        viewHolder.recyclerView.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onNoNet() {
                // Having no network is handled the same way as the other failures.
                super.onNoNet();
                if(!isDialog){
                    if (page == 1) {
                        if (adapter.getItemCount() == 0) {
                            viewHolder.layout_nodata.setVisibility(View.VISIBLE);
                            viewHolder.recyclerView.setVisibility(View.GONE);
                        } else {
                            viewHolder.layout_nodata.setVisibility(View.GONE);
                            viewHolder.recyclerView.setVisibility(View.VISIBLE);
                        }
                        viewHolder.recyclerView.refreshComplete();
                    } else {
                        page=page-1;
                        viewHolder.recyclerView.loadMoreComplete();
                    }
                }
            }

        };

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message;
    }

    class ActivityViewHolder extends TitleViewHolder {
        XRecyclerView recyclerView;
        LinearLayout layout_nodata;
    }

}
