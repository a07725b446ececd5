package com.yuyh.library.imgsel.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A directory holding images; cover is its newest image.
 */
public class ImageFolder {

    public String name;
    public ImageItem cover;
    public List<ImageItem> images = new ArrayList<>();

    public ImageFolder(String name, ImageItem cover) {
        this.name = name;
        this.cover = cover;
    }
}
