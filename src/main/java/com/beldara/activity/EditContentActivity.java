/*
 * A text editor screen started for a result: it takes its title from the "string_extra2" extra and
 * prefills the text from "string_extra". Pressing the right title text returns the text under
 * "string_extra" with RESULT_OK, and empty text is refused with a toast. The delete icon clears
 * the field.
 */
package com.beldara.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;

import com.beldara.R;
import com.jiamm.utils.ToastUtil;

public class EditContentActivity extends BaseTitleActivity {

    ActivityViewHolder viewHolder = new ActivityViewHolder();

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        String title = getIntent().getStringExtra("string_extra2");
        viewHolder.mjsdk_head_title.setText(title);
        String content = getIntent().getStringExtra("string_extra");
        // With null or empty content, the field keeps its layout default.
        if (!TextUtils.isEmpty(content)) {
            viewHolder.edit_content.setText(content);
        }
        viewHolder.mjsdk_nav_right_txt.setText("完成");
        viewHolder.mjsdk_nav_right_txt.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.mjsdk_nav_right_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only exactly empty text is refused; text made only of spaces is accepted.
                if (viewHolder.edit_content.getText().toString().isEmpty()) {
                    ToastUtil.showMessage("内容不能为空。");
                    return;
                }
                Intent intent = new Intent();
                // This is the same key the calling screen reads the reply from.
                intent.putExtra("string_extra", viewHolder.edit_content.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        viewHolder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.edit_content.setText("");
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_content;
    }

    class ActivityViewHolder extends TitleViewHolder {
        EditText edit_content;
        ImageView img_delete;
    }
}
