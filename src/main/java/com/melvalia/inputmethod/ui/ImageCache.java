/*
 * Holds the skin's decoded images in one process-wide instance, keyed by name in four separate
 * stores: bitmaps, resident drawables, a bounded recent-drawable cache and image drawables. Every
 * accessor locks the instance, so calls from different threads don't interleave, and clear()
 * empties all four stores together.
 */
package com.melvalia.inputmethod.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches the skin's images by name. Resident drawables stay until clear(); the others are kept
 * while they are among the most recently used.
 */
public final class ImageCache {
    /**
     * LruCache's default sizeOf counts each entry as 1, so this caps the store at 64 drawables,
     * not bytes.
     */
    private static final int RECENT = 64;
    private static ImageCache instance;

    private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
    private final Map<String, Drawable> residentDrawables = new HashMap<String, Drawable>();
    private final LruCache<String, Drawable> recentDrawables = new LruCache<String, Drawable>(RECENT);
    private final Map<String, Drawable> imageDrawables = new HashMap<String, Drawable>();

    /**
     * Created lazily under the class lock, so two threads can't build two caches.
     */
    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public synchronized Bitmap getBitmap(String name) {
        return bitmaps.get(name);
    }

    public synchronized void putBitmap(String name, Bitmap bitmap) {
        bitmaps.put(name, bitmap);
    }

    /**
     * One name may be in both stores; resident picks which one is searched, and a miss returns
     * null.
     */
    public synchronized Drawable getDrawable(String name, boolean resident) {
        return resident ? residentDrawables.get(name) : recentDrawables.get(name);
    }

    public synchronized void putDrawable(String name, Drawable drawable, boolean resident) {
        if (resident) {
            residentDrawables.put(name, drawable);
        } else {
            recentDrawables.put(name, drawable);
        }
    }

    public synchronized Drawable getImageDrawable(String name) {
        return imageDrawables.get(name);
    }

    public synchronized void putImageDrawable(String name, Drawable drawable) {
        imageDrawables.put(name, drawable);
    }

    public synchronized void clear() {
        bitmaps.clear();
        residentDrawables.clear();
        // LruCache has no clear(); evictAll() removes all its entries.
        recentDrawables.evictAll();
        imageDrawables.clear();
    }
}
