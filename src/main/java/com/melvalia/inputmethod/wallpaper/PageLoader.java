package com.melvalia.inputmethod.wallpaper;

/**
 * Loads a page of pictures; DeferredLoad runs it later.
 */
interface PageLoader {
    void loadPage(RotatedBitmap page, boolean adjLoad);
}
