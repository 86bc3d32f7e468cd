/*
 * Shows a popup with a delete action and an optional copy action for one list item of type T,
 * placed above an anchor view near the right edge of the screen. The constructor flag chooses
 * either a 130dp width with copy and its divider shown, or a 65dp width with both hidden. setData
 * stores the item that either action passes to the OnHomeItemPopListener after the popup
 * dismisses. A touch release outside the inner layout closes the popup. calculatePopWindowPos uses
 * the popup's measured size, not the width set here, to place it.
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

public class EditHouseListPopDialog<T> extends PopupWindow implements View.OnClickListener {

    Context context;

    TextView txtDelete;
    TextView txtCopy;
    LinearLayout layoutPop;
    View popView;

    /**
     * Read only in iniView, so the copy option is fixed when the popup is constructed.
     */
    boolean isShowCopy;

    OnHomeItemPopListener listener;

    /**
     * Stays null until setData is called; the listener then receives null as the item.
     */
    T bean;

    public EditHouseListPopDialog(Context context,boolean isShowCopy) {
        super(context, null, R.style.alert_dialog);
        this.context = context;
        this.isShowCopy = isShowCopy;
        iniView();
    }

    public void setData(T bean){
        this.bean = bean;
    }


    private void iniView() {
        popView = LayoutInflater.from(context).inflate(R.layout.pop_edit_house_list, null);
        txtDelete = (TextView) popView.findViewById(R.id.txt_delete);
        txtCopy = (TextView) popView.findViewById(R.id.txt_copy);
        layoutPop = (LinearLayout) popView.findViewById(R.id.layout_pop);
        View viewLine = popView.findViewById(R.id.view_line);

        // Width is 130dp with copy shown and 65dp without; the divider view follows the copy
        // action's visibility.
        if(isShowCopy){
            setWidth(Utils.dip2px(context,130));
            txtCopy.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        }else {
            setWidth(Utils.dip2px(context,65));
            txtCopy.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Being focusable and outside-touchable lets a touch outside the window dismiss the popup.
        setOutsideTouchable(true);
        // A release whose popView coordinates fall outside layoutPop's bounds dismisses the popup.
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
        txtCopy.setOnClickListener(this);
    }

    public void showAtBottom(View anchor) {
        // 控制popWindow的显示位置

        int[] location = calculatePopWindowPos(anchor, popView);
        // With START|TOP gravity, the x and y values are offsets from the top-left of the anchor's
        // window.
        showAtLocation(anchor, Gravity.START | Gravity.TOP, location[0], location[1]);
    }

    public void setOnMainItemPopListener(OnHomeItemPopListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Both actions dismiss first and then pass the same item; the listener tells copy from
        // delete by the clicked view's id.
        switch (v.getId()){
            case R.id.txt_copy:
                dismiss();
                if(listener != null){
                    listener.onPopClick(v,this.bean);
                }
                break;
            case R.id.txt_delete:
                dismiss();
                if(listener != null){
                    listener.onPopClick(v,this.bean);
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
        // x is the screen width minus the measured content width minus 35dp. y is the anchor's top
        // minus the content height. Example: screen width 1080, content 390 px wide, 35dp = 105 px
        // at 3x density gives x = 585; anchor top 600 and content height 100 give y = 500. The
        // context must be a BaseActivity for the screen-size casts.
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
