/*
 * Base for screens with a title bar. Its final initViewDisplay wires the nav views, then calls the
 * subclass's initViewDisplayHead and the optional initViewDisplayBody. Nav views are looked up by
 * id, and any missing one is skipped. The left view calls onBackClick, which finishes the
 * activity, while the two right-hand views get empty click listeners. It also offers a setup
 * helper for a vertical XRecyclerView.
 */
package cn.valririo.toolkit;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;

import cn.valririo.common.NavClickListener;
import cn.valririo.common.Utils;
import cn.valririo.holder.TitleViewHolder;

import com.beldara.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * 标题公用继承的父类
 *
 */
public abstract class BaseTitleActivity extends BaseTemplateActivity implements NavClickListener {

    /**
     * 左右布局模板
     */
    public void initNavListener() {
        initNavListenerLeft();
        initNavListenerTvRight();
        initNavListenerRight();
    }

    /**
     * 初始化右侧
     */
    public void initNavListenerRight() {
        // Returns early when the layout has no such view, so layouts without a right button still
        // work.
        View rightV = this.findViewById(R.id.mjsdk_nav_right);
        if (rightV == null) return;
        rightV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * 初始化右侧TextView
     */
    public void initNavListenerTvRight() {
        View rightV = this.findViewById(R.id.mjsdk_nav_right_txt);
        if (rightV == null) return;
        rightV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * 初始化左侧
     */
    public void initNavListenerLeft() {
        View leftV = this.findViewById(R.id.mjsdk_nav_left);
        if (leftV == null) return;
        leftV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick(view);
            }
        });
    }

    /**
     * Declared final so subclasses cannot change the nav, head, body order; they customise through
     * the two hooks instead.
     */
    @Override
    public final void initViewDisplay() {
        /**Nav*/
        initNavListener();

        /**标题*/
        initViewDisplayHead();

        /**内容*/
        initViewDisplayBody();
    }

    /**
     * 用于设置标题
     */
    abstract protected void initViewDisplayHead();

    /**
     * 用于设置内容
     */
    protected void initViewDisplayBody() {
    }

    /**
     * Narrows the return type to TitleViewHolder, so every subclass must supply a holder of that
     * type.
     */
    @Override
    protected abstract TitleViewHolder initViewHolder();

    @Override
    protected void initDataAfterView() {
    }

    @Override
    protected abstract int getLayoutResId();

    /**
     * 初始化XRecyclerView
     */
    protected void initXRecyclerView(XRecyclerView xRecyclerList) {
        xRecyclerList.setArrowImageView(R.drawable.ic_pull_arrow);
        View footViewView = LayoutInflater.from(activity).inflate(R.layout.footer_more_loading, null);
        footViewView.setVisibility(View.GONE);
        footViewView.setMinimumWidth(Utils.initScreenSize(activity).widthPixels);
        // The footer shows the loading string while more items load, and the fixed text once
        // nothing more remains.
        xRecyclerList.setFootViewText(getString(R.string.loading), "没有更多了");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        xRecyclerList.setLayoutManager(layoutManager);
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }
}
