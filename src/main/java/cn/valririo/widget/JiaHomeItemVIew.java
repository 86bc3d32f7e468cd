package cn.valririo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.common.Utils;
import cn.valririo.dialog.HomeItemPopDialog;
import cn.valririo.listener.OnHomeItemListener;
import cn.valririo.listener.OnHomeItemPopListener;

import com.beldara.R;

/**
 * A tool tile: title (android:text) and icon (android:src) from the layout. A click on the tile
 * goes to its own OnClickListener. With pop names set, a "more" mark shows at the top right; a
 * tap on it opens a HomeItemPopDialog with those names, and a tap on a name reaches the
 * OnHomeItemListener with this tile and the clicked item (R.id.txt_item_1..4).
 */
public class JiaHomeItemVIew extends RelativeLayout {
    TextView txtTitle;
    ImageView imgIcon;
    ImageView imgMore;
    String[] popNames;
    HomeItemPopDialog popDialog;
    OnHomeItemListener listener;

    public JiaHomeItemVIew(Context context) {
        this(context, null);
    }

    public JiaHomeItemVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_home_item_view, this, true);
        txtTitle = (TextView) findViewById(R.id.widget_item_title);
        imgIcon = (ImageView) findViewById(R.id.widget_item_icon);
        imgMore = (ImageView) findViewById(R.id.widget_item_more);

        // obtainStyledAttributes needs the attributes in ascending id order: src before text.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        Drawable icon = a.getDrawable(0);
        if (icon != null) {
            imgIcon.setImageDrawable(icon);
        }
        txtTitle.setText(a.getText(1));
        a.recycle();
    }

    public void setOnHomeItemListener(OnHomeItemListener listener) {
        this.listener = listener;
    }

    public void setItemWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            setLayoutParams(params);
        }
    }

    /**
     * Moves the icon: its distance in dp from the tile's right edge and from the title.
     */
    public void setImgIconPosition(int dp) {
        MarginLayoutParams params = (MarginLayoutParams) imgIcon.getLayoutParams();
        params.rightMargin = Utils.dip2px(getContext(), dp);
        params.bottomMargin = Utils.dip2px(getContext(), dp);
        imgIcon.setLayoutParams(params);
    }

    /**
     * Shows the top-right mark with the given image (e.g. a "hot" badge).
     */
    public void setImgMore(int resId) {
        imgMore.setImageResource(resId);
        imgMore.setVisibility(View.VISIBLE);
    }

    /**
     * Names of the pop items, in the order of txt_item_1..4.
     */
    public void setPopName(String... names) {
        popNames = names;
        imgMore.setVisibility(View.VISIBLE);
        imgMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });
    }

    private void showPop() {
        if (popDialog == null) {
            popDialog = new HomeItemPopDialog(getContext());
            popDialog.setOnMainItemPopListener(new OnHomeItemPopListener<Object>() {
                @Override
                public void onPopClick(View view, Object o) {
                    popDialog.dismiss();
                    if (listener != null) {
                        listener.onHomeItemClick(JiaHomeItemVIew.this, view);
                    }
                }
            });
        }
        popDialog.setTxtItem1(popName(0));
        popDialog.setTxtItem2(popName(1));
        popDialog.setTxtItem3(popName(2));
        popDialog.setTxtItem4(popName(3));
        popDialog.showAtBottom(imgMore);
    }

    private String popName(int index) {
        return popNames != null && index < popNames.length ? popNames[index] : "";
    }
}
