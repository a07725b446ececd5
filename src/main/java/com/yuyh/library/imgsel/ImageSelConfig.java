/*
 * Plain public fields with defaults: multi-select of up to 9 images, the camera item shown, no
 * crop, and black bars with a white title. Builder writes into one instance, and build returns
 * that same object. Builder calls made after build therefore still change the config already
 * handed out.
 */
package com.yuyh.library.imgsel;

import android.graphics.Color;

/**
 * Picker settings, built with Builder and handed to ImgSelActivity.startActivity.
 */
public class ImageSelConfig {

    public ImageLoader imageLoader;
    public boolean multiSelect = true; // 多选
    public boolean needCrop; // 单选或拍照后裁剪为正方形
    public boolean needCamera = true; // 是否显示相机item
    /**
     * Caps the number of picks in multi-select mode and is shown as the denominator on the confirm
     * button, e.g. 确定(3/9).
     */
    public int maxNum = 9; // 最多选择张数
    public String title = "图片";
    public int titleColor = Color.WHITE;
    public int titleBgColor = Color.BLACK;
    public int statusBarColor = Color.BLACK;
    public int btnBgColor = Color.BLACK; // 确定按钮背景
    /**
     * Left at 0 unless set, and passed to the back button's setImageResource as is.
     */
    public int backResId; // 返回图标

    public static class Builder {

        /**
         * One instance per Builder, handed out by build without copying.
         */
        private ImageSelConfig config = new ImageSelConfig();

        public Builder(ImageLoader imageLoader) {
            config.imageLoader = imageLoader;
        }

        public Builder multiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            config.needCrop = needCrop;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            config.needCamera = needCamera;
            return this;
        }

        public Builder maxNum(int maxNum) {
            config.maxNum = maxNum;
            return this;
        }

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        public Builder titleColor(int titleColor) {
            config.titleColor = titleColor;
            return this;
        }

        public Builder titleBgColor(int titleBgColor) {
            config.titleBgColor = titleBgColor;
            return this;
        }

        public Builder statusBarColor(int statusBarColor) {
            config.statusBarColor = statusBarColor;
            return this;
        }

        public Builder btnBgColor(int btnBgColor) {
            config.btnBgColor = btnBgColor;
            return this;
        }

        public Builder backResId(int backResId) {
            config.backResId = backResId;
            return this;
        }

        public ImageSelConfig build() {
            return config;
        }
    }
}
