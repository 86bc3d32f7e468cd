package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BGABanner: a ViewPager with one page per model. Pages are ImageViews, or inflated
 * from a layout; the Adapter fills them and the Delegate hears page clicks.
 */
public class BGABanner extends FrameLayout {

    /** Fills the page view for a model. */
    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    /** Hears a click on a page. */
    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }

    private final ViewPager viewPager;
    private Adapter adapter;
    private Delegate delegate;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private final List<View> views = new ArrayList<>();
    private final List<Object> models = new ArrayList<>();

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (pageChangeListener != null) viewPager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = listener;
        if (listener != null) viewPager.addOnPageChangeListener(listener);
    }

    /** One ImageView page per model; tips are not shown (the app passes null). */
    public void setData(List<? extends Object> models, List<String> tips) {
        setData(0, models, tips);
    }

    /** One page inflated from layoutResId (0: an ImageView) per model. */
    public void setData(int layoutResId, List<? extends Object> models, List<String> tips) {
        this.views.clear();
        this.models.clear();
        if (models != null) {
            for (int i = 0; i < models.size(); i++) {
                View view;
                if (layoutResId == 0) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    view = imageView;
                } else {
                    view = LayoutInflater.from(getContext()).inflate(layoutResId, viewPager, false);
                }
                final int position = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delegate != null) delegate.onBannerItemClick(BGABanner.this, v, BGABanner.this.models.get(position), position);
                    }
                });
                this.views.add(view);
                this.models.add(models.get(i));
            }
        }
        // The pages sit in a plain ViewPager that neither loops nor turns pages by itself and
        // shows no page indicator. The real BGABanner, by default, plays several pages
        // automatically in a loop and draws indicator points.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = views.get(position);
                container.addView(view);
                if (adapter != null) adapter.fillBannerItem(BGABanner.this, view, BGABanner.this.models.get(position), position);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item, false);
    }
}
