package com.jaiky.imagespickers;

import android.widget.ImageView;

/**
 * Stand-in for the image picker library's image loader hook, which the app's GlideUtil
 * implements. The stand-in picker uses the system picker and shows no images itself.
 */
public interface ImageLoader {

    void displayImage(String path, ImageView imageView);
}
