/*
 * Called on an image tap; returning 1 makes ImageAdapter redraw that cell's check mark.
 */
package com.yuyh.library.imgsel.callback;

import com.yuyh.library.imgsel.bean.ImageItem;

public interface ImageCheckListener {

    int onImageCheck(int position, ImageItem item);

}
