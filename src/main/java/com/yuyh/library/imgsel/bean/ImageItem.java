package com.yuyh.library.imgsel.bean;

/**
 * One image of the device. Two items are equal when their paths are, so selection lists match by
 * path.
 */
public class ImageItem {

    public String path;

    public ImageItem(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && path.equals(((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
