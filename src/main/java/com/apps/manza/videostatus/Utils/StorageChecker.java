/*
 * Reports whether external storage is mounted for reading and writing.
 */
package com.apps.manza.videostatus.Utils;

import android.os.Environment;

public class StorageChecker {

    public boolean isExternalStorageMounted()
    {
        String state = Environment.getExternalStorageState();
        // MEDIA_MOUNTED excludes MEDIA_MOUNTED_READ_ONLY, so read-only storage counts as
        // unmounted.
        if(state.equals(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }
}
