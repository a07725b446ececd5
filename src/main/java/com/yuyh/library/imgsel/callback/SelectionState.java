/*
 * Process-wide static holder for a selection count, a list of selected paths and a config; every
 * user shares one copy.
 */
package com.yuyh.library.imgsel.callback;

import com.yuyh.library.imgsel.ImageSelConfig;

import java.util.ArrayList;

public class SelectionState {

    public static int selectedCount = 0;
    public static ArrayList<String> selectedPaths = new ArrayList<String>();
    public static ImageSelConfig config;

}
