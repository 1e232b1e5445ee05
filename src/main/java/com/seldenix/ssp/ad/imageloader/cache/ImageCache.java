/*
 * A bitmap store keyed by image URL, with one lookup and one put.
 */
package com.seldenix.ssp.ad.imageloader.cache;

import android.graphics.Bitmap;

public interface ImageCache {
    Bitmap getBitmap(String url);

    void putBitmap(String url, Bitmap bitmap);
}
