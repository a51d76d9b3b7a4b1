package com.mivorio.dev86290.app238578;

import android.os.Environment;

/**
 * External storage checks.
 */
final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * True when external storage is mounted and writable.
     */
    static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
