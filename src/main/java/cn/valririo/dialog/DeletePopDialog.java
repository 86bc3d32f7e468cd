/*
 * Shows a small popup with a single delete action, 75dp wide, above an anchor view and near the
 * right edge of the screen. The constructor inflates the layout and wires the listeners.
 * showAtBottom gets the position from calculatePopWindowPos and shows the popup there. Tapping
 * delete dismisses the popup and forwards the click to the registered OnHomeItemPopListener with a
 * null item. A touch release outside the inner layout also closes it.
 */
package cn.valririo.dialog;

import android.content.Context;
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

public class DeletePopDialog extends PopupWindow implements View.OnClickListener {

    Context context;

    TextView txtDelete;
    LinearLayout layoutPop;
    View popView;

    OnHomeItemPopListener listener;

    public DeletePopDialog(Context context) {
        super(context, null, R.style.alert_dialog);
        this.context = context;
        iniView();
    }

    private void iniView() {
        popView = LayoutInflater.from(context).inflate(R.layout.pop_view_delete, null);
        txtDelete = (TextView) popView.findViewById(R.id.txt_delete);
        layoutPop = (LinearLayout) popView.findViewById(R.id.layout_pop);

        setWidth(Utils.dip2px(context,75));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable lets a touch outside the window dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        // The release point, in popView coordinates, is compared with layoutPop's bounds.
        // Returning true consumes every touch on the root view.
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = layoutPop.getTop();
                int left = layoutPop.getLeft();
                int right = layoutPop.getRight();
                int bottom = layoutPop.getBottom();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top || y > bottom || x < left || x > right) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        setContentView(popView);
        txtDelete.setOnClickListener(this);
    }

    public void showAtBottom(View anchor) {
        // 控制popWindow的显示位置

        int[] location = calculatePopWindowPos(anchor, popView);
        // With START|TOP gravity, the x and y values are offsets from the top-left of the anchor's
        // window.
        showAtLocation(anchor, Gravity.START | Gravity.TOP, location[0], location[1]);
    }

    public void setOnMainItemPopListener(OnHomeItemPopListener listener) {
        // If no listener is set, the delete tap only dismisses the popup.
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_delete:
                dismiss();
                if(listener != null){
                    // No item is attached to this popup, so the listener always receives null as
                    // the item.
                    listener.onPopClick(v,null);
                }
                break;
        }
    }

    /**
     * 计算popWindow显示位置（显示在锚点view上方，靠屏幕右侧）
     *
     * @param anchorView 显示popWondow的主view
     * @param contentView popWindow的内容view
     * @return 显示PopWindow的x,y坐标
     */
    public int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        // x is the screen width minus the popup's measured width minus 35dp. y is the anchor's top
        // minus the popup height. Example: screen width 1080, popup 225 px wide, 35dp = 105 px at
        // 3x density gives x = 750; anchor top 900 and height 120 give y = 780. The context must
        // be a BaseActivity for the screen-size casts.
        final int windowPos[] = new int[2];

        final int[] anchorLoc = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = Utils.initScreenSize((BaseActivity) context).heightPixels;
        final int screenWidth = Utils.initScreenSize((BaseActivity) context).widthPixels;
        // 测量popView对象的宽和高
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int contentHeight = contentView.getMeasuredHeight();

        windowPos[0] = screenWidth - contentView.getMeasuredWidth() - Utils.dip2px(context,35);
        windowPos[1] = anchorLoc[1] - contentHeight;
        return windowPos;
    }

}
