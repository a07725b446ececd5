/*
 * Called by FolderAdapter with the new index and folder, before its selection changes.
 */
package com.yuyh.library.imgsel.callback;

import com.yuyh.library.imgsel.bean.ImageFolder;

public interface FolderSelectListener {

    void onFolderSelected(int position, ImageFolder item);

}
