package com.seldenix.ssp.ad.imageloader;

import com.seldenix.ssp.ad.base.AdLoadController;

/**
 * Progress of a resumable download: bytes finished out of total, then the end of the download.
 */
public interface OnProgressListener {
    void updateProgress(int total, int finished, AdLoadController impl);

    void downloadFinish(AdLoadController impl);
}
