/*
 * Defers a page load: run passes the page and flag captured at construction to owner.loadPage, so
 * the call can be posted and run later.
 */
package com.melvalia.inputmethod.wallpaper;

final class DeferredLoad implements Runnable
{

    DeferredLoad(PageLoader pageLoader, RotatedBitmap page, boolean adjLoad)
    {
        this.owner = pageLoader;
        this.page = page;
        this.flag = adjLoad;
    }

    public final void run()
    {
        this.owner.loadPage(page, flag);
    }

    final RotatedBitmap page;
    final boolean flag;

    final PageLoader owner;
}
