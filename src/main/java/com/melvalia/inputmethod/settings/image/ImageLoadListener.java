/*
 * Loads a bitmap on a new background thread per call, over the network when the source starts with
 * "http" and from a file path otherwise, and posts it to the main thread for the subclass.
 * onImageLoadStart runs first on the caller's thread, even for a null or empty source, which then
 * stops with no onImageLoaded.
 */
package com.melvalia.inputmethod.settings.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads a picture (a file path or an http URL) off the main thread and hands it to the view that
 * asked, on the main thread.
 */
public abstract class ImageLoadListener {

    public abstract void onImageLoadStart(View view);

    public abstract void onImageLoaded(View view, Bitmap bitmap);

    public final void load(final View view, final String source) {
        onImageLoadStart(view);
        if (source == null || source.isEmpty()) {
            return;
        }
        // Bound to the main looper, so results land on the main thread whichever thread calls
        // load.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    if (source.startsWith("http")) {
                        InputStream in = new URL(source).openStream();
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    } else {
                        bitmap = BitmapFactory.decodeFile(source);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap loaded = bitmap;
                // Any exception or failed decode leaves the bitmap null, and then nothing is
                // posted.
                if (loaded != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            onImageLoaded(view, loaded);
                        }
                    });
                }
            }
        }.start();
    }
}
