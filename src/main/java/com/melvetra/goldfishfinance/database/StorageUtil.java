/*
 * Reports whether external storage is mounted by comparing Environment's state string with
 * MEDIA_MOUNTED.
 */
package com.melvetra.goldfishfinance.database;

import android.os.Environment;

public class StorageUtil {
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
