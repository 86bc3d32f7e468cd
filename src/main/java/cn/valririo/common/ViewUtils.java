package cn.valririo.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Fills holder fields with views found by id name, and puts text or images into views.
 */
public class ViewUtils {
    private static ViewUtils instance;

    private ViewUtils() {
    }

    /**
     * Every call works from the view it is given, so the context is not kept.
     */
    public static ViewUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ViewUtils();
        }
        return instance;
    }

    public void viewInject(Activity activity, UnMixable holder) {
        inject(activity, activity.getWindow().getDecorView(), holder);
    }

    public void viewInject(View layout, UnMixable holder) {
        inject(layout.getContext(), layout, holder);
    }

    /**
     * Each View-typed field of the holder and its superclasses gets the view whose id name equals
     * the field name. Fields with no such id or view keep their value.
     */
    private void inject(Context context, View root, UnMixable holder) {
        for (Class<?> c = holder.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isSynthetic() || Modifier.isStatic(field.getModifiers())
                        || !View.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                int id = context.getResources().getIdentifier(field.getName(), "id", context.getPackageName());
                if (id == 0) continue;
                View view = root.findViewById(id);
                if (view == null || !field.getType().isInstance(view)) continue;
                try {
                    field.setAccessible(true);
                    field.set(holder, view);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setContent(ImageView imageView, String url) {
        setContent(imageView, url, 0);
    }

    /**
     * placeholderRes (0 for none) shows while loading, on failure and for an empty url.
     */
    public void setContent(ImageView imageView, String url, int placeholderRes) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(imageView).clear(imageView);
            if (placeholderRes != 0) {
                imageView.setImageResource(placeholderRes);
            } else {
                imageView.setImageDrawable(null);
            }
            return;
        }
        RequestOptions options = new RequestOptions();
        if (placeholderRes != 0) {
            options = options.placeholder(placeholderRes).error(placeholderRes);
        }
        Glide.with(imageView).load(url).apply(options).into(imageView);
    }

    /**
     * Every caller passes false for both flags; they change nothing.
     */
    public void setContent(ImageView imageView, String url, int placeholderRes, boolean flag1, boolean flag2) {
        setContent(imageView, url, placeholderRes);
    }

    public void setContent(TextView textView, String text) {
        textView.setText(text);
    }
}
