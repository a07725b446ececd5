package com.yuyh.library.imgsel;

import android.content.Context;
import android.widget.ImageView;

/**
 * Supplied by the caller: shows the image at path in the given ImageView.
 */
public interface ImageLoader {

    void displayImage(Context context, String path, ImageView imageView);

}
