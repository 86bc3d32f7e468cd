/*
 * Connects a MyViewPager to a list of fragments and, optionally, to a parallel list of tab
 * indicator views. initViewPager must run before any paging: it installs a FragmentPagerAdapter
 * that reads the fragment list directly, plus a page-change listener. When a page is selected,
 * onTabSelected records the previous and current positions, clears the selected flag on every
 * indicator, then moves the pager and marks the matching indicator as selected. Indicators match
 * pages by list index, so both lists must share the same order.
 */
package cn.valririo.toolkit;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.valririo.widget.MyViewPager;

import com.beldara.fragment.BaseFragment;

import java.util.List;

/**
 * 描述: 封装ViewPager
 */
public class ViewPagerUtils {

	private List<? extends View> mTabIndicator;

	private MyViewPager mViewPager;

	private BaseActivity activity;

	private List<? extends BaseFragment> mTabs;
	/**
	 * 上次选中的位置
	 */
	private int lastPosition = -1;

	/**
	 * 当前选中的位置
	 */
	private int currentPosition = -1;
	
	/**
	 * Without indicators, mTabIndicator stays null, so selecting a page only moves the pager.
	 */
	public ViewPagerUtils(BaseActivity activity, MyViewPager viewPager,
			List<BaseFragment> tabs) {
		this.activity = activity;
		this.mViewPager = viewPager;
		this.mTabs = tabs;
	}
	
	public ViewPagerUtils(BaseActivity activity, MyViewPager viewPager,
			List<View> indicator, List<? extends BaseFragment> tabs) {
		this.activity = activity;
		this.mViewPager = viewPager;
		this.mTabIndicator = indicator;
		this.mTabs = tabs;
	}

	public void initViewPager() {
		initViewPager(null);
	}
	
	/**
	 * A non-null listener replaces the default one, so onTabSelected no longer runs on swipes and
	 * the indicators change only when the caller invokes it.
	 */
	public void initViewPager(ViewPager.OnPageChangeListener changeListener) {
		FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(activity.getSupportFragmentManager())
		{
			@Override
			public int getCount()
			{
				return mTabs.size();
			}

			@Override
			public Fragment getItem(int position)
			{
				return mTabs.get(position);
			}
		};
		mViewPager.setAdapter(mAdapter);
		ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				onTabSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

		};
		mViewPager.setOnPageChangeListener(changeListener == null ? listener : changeListener);
	}
	
	public void onTabSelected(int position) {

		// Both positions start at -1: selecting 2 first gives last -1 and current 2, and selecting
		// 0 next gives last 2 and current 0.
		lastPosition = currentPosition;
		currentPosition = position;

		// 其他tab的状态重置为false
		resetOtherTabs();
		// 选中状态
		selectTab(lastPosition, currentPosition);
	}

	protected void selectTab(int lastPosition, int position) {
		// 新的tab选中状态改为true
		try {
			// Passing false jumps without animation; any exception is printed and swallowed so the
			// indicator update below still runs.
			mViewPager.setCurrentItem(position, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mTabIndicator == null) {
			return;
		}
		View indicator = mTabIndicator.get(position);
		if (indicator == null) {
			return;
		}
		indicator.setSelected(true);
	}

	/**
	 * 未选中的tab重置为false
	 **/
	private void resetOtherTabs() {
		if (mTabIndicator == null) {
			return;
		}
		for (int i = 0; i < mTabIndicator.size(); i++) {
			View indicator = mTabIndicator.get(i);
			if (indicator == null) {
				continue;
			}
			indicator.setSelected(false);
		}
	}
	
	public int getCurrentItem() {
		return mViewPager.getCurrentItem();
	}
	
}
