/*
 * File helpers that choose a cache directory and create files or directories after making any
 * missing parent directories, logging each creation through Logger.
 */
package com.yuyh.library.imgsel.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    public static String getCachePath(Context ctx) {
        // Uses the external cache when storage is mounted, and the internal cache directory
        // otherwise.
        if (isSdcardMounted())
            return ctx.getExternalCacheDir().getPath();
        else
            return ctx.getCacheDir().getPath();
    }

    /**
     * 创建文件
     *
     * @param file
     * @return 创建文件的路径
     */
    public static String createFile(File file) {

        // Missing parents are created through createDir first. An existing file is left as it is,
        // since createNewFile does not overwrite. Any exception is printed and yields an
        // empty-string result.
        try {
            if (file.getParentFile().exists()) {
                Logger.info("----- 创建文件" + file.getAbsolutePath());
                file.createNewFile(); // 创建文件
                return file.getAbsolutePath();
            } else {
                createDir(file.getParentFile().getAbsolutePath());
                file.createNewFile();
                Logger.info("----- 创建文件" + file.getAbsolutePath());
                return file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 创建文件夹
     *
     * @param path
     * @return 创建文件夹的路径
     */
    public static String createDir(String path) {

        // Recurses up to the first existing ancestor, then makes each level on the way back down.
        // mkdir's result is ignored, so the returned path does not confirm the folder exists. The
        // absolute form is returned only when the parent already existed; otherwise the path comes
        // back as given.
        try {
            File file = new File(path);
            if (file.getParentFile().exists()) {
                Logger.info("----- 创建文件夹" + file.getAbsolutePath());
                file.mkdir();
                return file.getAbsolutePath();
            } else {
                createDir(file.getParentFile().getAbsolutePath());
                Logger.info("----- 创建文件夹" + file.getAbsolutePath());
                file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 判断是否安装了SD卡
     *
     * @return true为已安装
     */
    public static boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
