/*
 * A single-method callback handed the UpdateApp whose download is in progress.
 */
package com.galneza.utils;

import com.galneza.remote.bean.UpdateApp;

/**
 * Follows a download: called on the main thread with the bytes downloaded so far (i) of the total (h).
 */
public interface UpdateObserver {
    void onProgress(UpdateApp app);
}
