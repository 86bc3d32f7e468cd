/*
 * Shows the string array R.array.house_styles as a vertical list of styles to pick from, and
 * pre-selects any list passed in under the extra "bean_extra". The header's right-hand "完成" button
 * returns the picked list to the caller under that same extra with RESULT_OK. The adapter holds
 * the selection state; the click handler only reads it, and it refuses to finish while nothing is
 * picked.
 */
package com.beldara.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.valririo.adapter.StyleListAdapter;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;

import com.beldara.R;
import com.jiamm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Description: 选择擅长风格
 */
public class StyleListActivity extends BaseTitleActivity {

    ActivityViewHolder viewHolder = new ActivityViewHolder();
    StyleListAdapter adapter;

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_nav_right_txt.setText("完成");
        viewHolder.mjsdk_nav_right_txt.setVisibility(View.VISIBLE);
        viewHolder.mjsdk_head_title.setText("选择擅长风格");

        LinearLayoutManager mRecyclerViewLayoutManager = new LinearLayoutManager(activity);
        mRecyclerViewLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        viewHolder.recycler_view.setLayoutManager(mRecyclerViewLayoutManager);

        // Arrays.asList yields a fixed-size view, so the values are copied into a growable
        // ArrayList before being handed to the adapter.
        ArrayList<String> style_array = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.house_styles)));
        ArrayList<String> selectedList = getIntent().getStringArrayListExtra("bean_extra");
        adapter = new StyleListAdapter(activity, style_array);
        viewHolder.recycler_view.setAdapter(adapter);
        // Without the extra, setSelectedList is not called and the adapter keeps its own initial
        // selection.
        if (selectedList != null)
            adapter.setSelectedList(selectedList);

    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.mjsdk_nav_right_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty selection shows a toast and leaves the screen open, so a caller
                // only receives a non-empty list with RESULT_OK.
                if (adapter.getSelectedList() == null || adapter.getSelectedList().size() == 0) {
                    ToastUtil.showMessage("请选择擅长风格");
                    return;
                }
                Intent intent = new Intent();
                // The selection is copied into a new ArrayList because putStringArrayListExtra
                // takes an ArrayList.
                intent.putStringArrayListExtra("bean_extra", new ArrayList<>(adapter.getSelectedList()));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_style_list;
    }

    class ActivityViewHolder extends TitleViewHolder {
        RecyclerView recycler_view;
    }
}
