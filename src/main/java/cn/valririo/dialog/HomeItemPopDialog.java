/*
 * Shows a small popup menu of up to four text items beside an anchor view, hiding the rows whose
 * text is empty and the divider above each of them. Callers set item texts, register a listener,
 * then call showAtBottom. That call first settles row visibility, then measures the content to
 * decide whether the popup opens above or below the anchor, which also picks the arrow background
 * and the animation. Taps on an item go to the listener, and an ACTION_UP outside the content box
 * dismisses the popup.
 */
package cn.valririo.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valririo.common.Utils;
import cn.valririo.listener.OnHomeItemPopListener;
import cn.valririo.toolkit.BaseActivity;

import com.beldara.R;

public class HomeItemPopDialog extends PopupWindow implements View.OnClickListener {
	/**
	 * Used for dp-to-pixel conversion and cast to BaseActivity to read the screen size, so it must
	 * be a BaseActivity for showAtBottom to work.
	 */
	Context context;
	View popView;
	TextView txtItem1;
	TextView txtItem2;
	TextView txtItem3;
	TextView txtItem4;
	View viewItemLine1;
	View viewItemLine2;
	View viewItemLine3;
	/**
	 * Content box whose edges bound the outside-tap test and which takes the up or down arrow
	 * background.
	 */
	LinearLayout layoutPop;

	OnHomeItemPopListener listener;

	public HomeItemPopDialog(Context context) {
		super(context, null, R.style.alert_dialog);
		this.context = context;
		// Views are inflated and wired here, so the setters and showAtBottom can be called right
		// after construction.
		iniView();
	}

	private void iniView() {
		// 由布局生成View
		popView = LayoutInflater.from(context).inflate(R.layout.pop_view_home_item, null);
		txtItem1 = (TextView) popView.findViewById(R.id.txt_item_1);
		viewItemLine1 = popView.findViewById(R.id.view_item_line_1);
		txtItem2 = (TextView) popView.findViewById(R.id.txt_item_2);
		viewItemLine2 = popView.findViewById(R.id.view_item_line_2);
		txtItem3 = (TextView) popView.findViewById(R.id.txt_item_3);
		viewItemLine3 = popView.findViewById(R.id.view_item_line_3);
		txtItem4 = (TextView) popView.findViewById(R.id.txt_item_4);
		layoutPop = (LinearLayout) popView.findViewById(R.id.layout_pop);

		// Width is fixed at 95 dp and height follows the visible rows.
		setWidth(Utils.dip2px(context, 95));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// Tapping the item rows is handled by their own click listeners; this listener only
		// decides when a tap on the popup's root should close it.
		popView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Event coordinates are relative to popView, and so are layoutPop's edges. A tap
				// counts as inside only when it falls between top and bottom and between left and
				// right.
				int top = layoutPop.getTop();
				int left = layoutPop.getLeft();
				int right = layoutPop.getRight();
				int bottom = layoutPop.getBottom();

				int y = (int) event.getY();
				int x = (int) event.getX();

				// 点击弹窗内容区域以外时关闭
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Example: with layoutPop at top 10, bottom 200, left 5 and right 100, a tap
					// at (50, 220) fails the vertical test and a tap at (120, 50) fails the
					// horizontal test, so both dismiss, while (50, 50) keeps the popup open.
					if (y < top || y > bottom) {
						dismiss();
					} else if (x < left || x > right) {

						dismiss();
					}
				}
				// Returning true for every action, ACTION_DOWN included, keeps this listener
				// receiving the rest of the gesture, so the ACTION_UP test above can run.
				return true;
			}
		});
		setContentView(popView);

		txtItem1.setOnClickListener(this);
		txtItem2.setOnClickListener(this);
		txtItem3.setOnClickListener(this);
		txtItem4.setOnClickListener(this);
	}

	public void setTxtItem1(String item1) {
		this.txtItem1.setText(item1);
	}

	public void setTxtItem2(String item2) {
		this.txtItem2.setText(item2);
	}

	public void setTxtItem3(String item3) {
		this.txtItem3.setText(item3);
	}

	public void setTxtItem4(String item4) {
		this.txtItem4.setText(item4);
	}

	private void showItem() {

		// 文本为空则不显示
		if (TextUtils.isEmpty(txtItem1.getText().toString())) {
			txtItem1.setVisibility(View.GONE);
		} else {
			txtItem1.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(txtItem2.getText().toString())) {
			txtItem2.setVisibility(View.GONE);
			viewItemLine1.setVisibility(View.GONE);
		} else {
			txtItem2.setVisibility(View.VISIBLE);
			viewItemLine1.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(txtItem3.getText().toString())) {
			txtItem3.setVisibility(View.GONE);
			viewItemLine2.setVisibility(View.GONE);
		} else {
			txtItem3.setVisibility(View.VISIBLE);
			viewItemLine2.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(txtItem4.getText().toString())) {
			txtItem4.setVisibility(View.GONE);
			viewItemLine3.setVisibility(View.GONE);
		} else {
			txtItem4.setVisibility(View.VISIBLE);
			viewItemLine3.setVisibility(View.VISIBLE);
		}
	}

	public void showAtBottom(View v) {
		// Must run before the measurement in calculatePopWindowPos, or hidden rows would still
		// count toward the height used to choose up or down.
		this.showItem();
		int[] location = calculatePopWindowPos(v, popView);
		// Final shift: 30 dp left and 20 dp down from the computed spot; Gravity START|TOP makes
		// these offsets measure from the window's top-left corner.
		location[0] = location[0] - Utils.dip2px(context, 30);
		location[1] = location[1] + Utils.dip2px(context, 20);
		showAtLocation(v, Gravity.START | Gravity.TOP, location[0], location[1]);
	}

	public void setOnMainItemPopListener(OnHomeItemPopListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_item_1:
		case R.id.txt_item_2:
		case R.id.txt_item_3:
		case R.id.txt_item_4:
			if (listener != null) {
				// Every item gives the same callback, and the clicked view is the only way the
				// listener can tell the items apart.
				listener.onPopClick(v, null);
			}
			break;
		}
	}

	/**
	 * Returns screen x and y for the popup's top-left corner. It also sets the arrow background
	 * and animation style, so it changes the popup and is not a pure query.
	 */
	public int[] calculatePopWindowPos(final View anchorView, final View contentView) {
		final int windowPos[] = new int[2];
		final int anchorLoc[] = new int[2];
		// 获取锚点View在屏幕上的左上角坐标位置
		anchorView.getLocationOnScreen(anchorLoc);
		final int anchorHeight = anchorView.getHeight();
		final int anchorWidth = anchorView.getWidth();
		// 获取屏幕的高宽
		final int screenHeight = Utils.initScreenSize((BaseActivity) context).heightPixels;
		final int screenWidth = Utils.initScreenSize((BaseActivity) context).widthPixels;

		boolean isNeedShowUp = false;// 是否需要向上弹出

		// 测量contentView的尺寸
		contentView.measure(0, 0);
		final int contentHeight = contentView.getMeasuredHeight();
		final int contentWidth = contentView.getMeasuredWidth();

		// 判断需要向上弹出还是向下弹出显示
		isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < contentHeight);

		if (isNeedShowUp) {
			// Horizontal start is the anchor's left edge minus half its width in both branches;
			// only y and the styling differ.
			windowPos[0] = anchorLoc[0] - anchorWidth / 2;
			windowPos[1] = anchorLoc[1] - contentHeight + Utils.dip2px(context, 35);
			layoutPop.setBackgroundResource(R.drawable.main_item_pop_up);
			setAnimationStyle(R.style.HomeItemPopwinUpAnimStyle);
		} else {
			windowPos[0] = anchorLoc[0] - anchorWidth / 2;
			windowPos[1] = anchorLoc[1] + anchorHeight - Utils.dip2px(context, 35);
			layoutPop.setBackgroundResource(R.drawable.main_item_pop);
			setAnimationStyle(R.style.HomeItemPopwinAnimStyle);
		}

		return windowPos;
	}
}
