package cn.valririo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The toolkit page's tile; the same tile as on the customer page.
 */
public class JiaToolkitItemVIew extends JiaHomeItemVIew {

    public JiaToolkitItemVIew(Context context) {
        super(context);
    }

    public JiaToolkitItemVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
