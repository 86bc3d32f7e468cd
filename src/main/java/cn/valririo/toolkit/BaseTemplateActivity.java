/*
 * Template activity that fixes the start-up order. After super.onCreate it sets the layout from
 * getLayoutResId(). init() then prepares data (calling isToken), builds and injects the view
 * holder, fills views, handles later data, attaches listeners and finally runs doSomeOthers.
 * Subclasses supply the layout and holder and override the empty steps.
 */
package cn.valririo.toolkit;

import android.os.Bundle;

import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;

/**
 * Activity模板
 *
 */
public abstract class BaseTemplateActivity extends SwipeBackActivity {

    protected UnMixable unMixable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before toInit so the views exist when the holder is injected.
        setContentView(getLayoutResId());
        toInit();
    }

    /**
     * 板块1：获取布局内容
     */
    abstract protected int getLayoutResId();

    /**
     * 板块2：初始化
     */
    protected void toInit() {
        init();
    }

    /**
     * 初始化
     */
    protected void init() {

        /**step1*/
        initDataBeforeView();
        /**step2*/
        initView();
        /**step3*/
        initDataAfterView();
        /**step4*/
        initListener();
        /**step5*/
        doSomeOthers();
    }

    /**
     * 可以做一些其它东西..
     */
    protected void doSomeOthers() {
    }

    /**
     * step1 加载数据前界面有关数据等加载 *
     */
    protected void initDataBeforeView() {
        // A subclass that overrides initDataBeforeView without calling super skips this check.
        isToken();
    }

    /**
     * 判断当前用户的Token有无过期
     */
    protected void isToken() {

    }

    /**
     * step2 初始化界面的view
     */
    private void initView() {
        unMixable = initViewHolder();
        // initViewDisplay runs only after injection, so it can use the holder's fields.
        ViewUtils.getInstance(activity).viewInject(activity, unMixable);
        initViewDisplay();
    }

    /**
     * step3 加载完数据后一般用于加载完数据后的 后续数据处理
     */
    protected void initDataAfterView() {
    }

    /**
     * 程UnMixable类 用于注入UI界面
     *
     * @return
     */
    protected abstract UnMixable initViewHolder();

    /**
     * step4 为View设置的事件监听，这里的View是指非继承于左右布局中布局view
     */
    protected void initListener() {
    }

    /**
     * 一般给界面view赋值
     */
    protected void initViewDisplay() {
    }
}
