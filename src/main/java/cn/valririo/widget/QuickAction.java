package cn.valririo.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Drop-down list of item views under an anchor. A tap outside closes it.
 */
public class QuickAction extends PopupWindow {
    private View anchor;
    /** Gravity the list lines up with the anchor by (e.g. Gravity.END); 0 is the left edge. */
    private int toward;
    private LinearLayout layoutItems;

    public QuickAction(View anchor, int toward) {
        super(anchor.getContext());
        this.anchor = anchor;
        this.toward = toward;
        layoutItems = new LinearLayout(anchor.getContext());
        layoutItems.setOrientation(LinearLayout.VERTICAL);
        setContentView(layoutItems);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is needed for outside taps to close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void addItem(View item) {
        layoutItems.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param offset px below the anchor
     */
    public void show(int offset) {
        showAsDropDown(anchor, 0, offset, toward);
    }
}
