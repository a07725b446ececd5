/*
 * Four-method callback taking paths or a File; it extends Serializable, so implementations can be
 * stored in Intent extras.
 */
package com.yuyh.library.imgsel.callback;

import java.io.File;
import java.io.Serializable;

public interface ImageResultCallback extends Serializable {

    void onPathChanged(String path);

    void onPathRemoved(String path);

    void onPathSaved(String path);

    void onFileSaved(File file);

}
