package com.melvalia.inputmethod.keyboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.SparseArray;

/**
 * The keyboard view's bitmap caches: the last redrawn key, and the keys drawn once per code.
 */
final class TouchHelper {
    KeyParams cachedKey;
    boolean hasCachedKey;
    Bitmap cacheBitmap;
    int cacheWidth;
    int cacheHeight;
    final Canvas cacheCanvas = new Canvas();
    final SparseArray<Bitmap> keyBitmaps = new SparseArray<Bitmap>();

    /**
     * Starts with empty caches.
     */
    void start() {
        release();
    }

    /**
     * Frees the cached bitmaps.
     */
    void release() {
        cachedKey = null;
        hasCachedKey = false;
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
        }
        cacheBitmap = null;
        cacheWidth = 0;
        cacheHeight = 0;
        for (int i = 0; i < keyBitmaps.size(); i++) {
            Bitmap bitmap = keyBitmaps.valueAt(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        keyBitmaps.clear();
    }

    /**
     * The view is shutting down: the caches go.
     */
    void stopThread() {
        release();
    }
}
