package com.jaiky.imagespickers;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Stand-in for the image picker library's settings, made with ImageConfig.Builder. The stand-in
 * picks one image; crop gives the centred area of the aspect ratio scaled to outputX x outputY;
 * filePath is the folder under external storage the result file goes to. Colours, the loader
 * and the already-picked paths are kept only (there is no picker screen of its own).
 */
public class ImageConfig implements Serializable {

    transient ImageLoader loader;
    int steepToolBarColor;
    int titleBgColor;
    int titleSubmitTextColor;
    int titleTextColor;
    boolean singleSelect;
    boolean crop;
    int aspectX;
    int aspectY;
    int outputX;
    int outputY;
    ArrayList<String> pathList;
    String filePath;
    boolean showCamera;
    int requestCode;

    public static class Builder {

        private ImageConfig config = new ImageConfig();

        public Builder(ImageLoader loader) {
            config.loader = loader;
        }

        public Builder steepToolBarColor(int color) {
            config.steepToolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            config.titleBgColor = color;
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            config.titleSubmitTextColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            config.titleTextColor = color;
            return this;
        }

        public Builder singleSelect() {
            config.singleSelect = true;
            return this;
        }

        public Builder crop(int aspectX, int aspectY, int outputX, int outputY) {
            config.crop = true;
            config.aspectX = aspectX;
            config.aspectY = aspectY;
            config.outputX = outputX;
            config.outputY = outputY;
            return this;
        }

        public Builder pathList(ArrayList<String> pathList) {
            config.pathList = pathList;
            return this;
        }

        public Builder filePath(String filePath) {
            config.filePath = filePath;
            return this;
        }

        public Builder showCamera() {
            config.showCamera = true;
            return this;
        }

        public Builder requestCode(int requestCode) {
            config.requestCode = requestCode;
            return this;
        }

        public ImageConfig build() {
            return config;
        }
    }
}
