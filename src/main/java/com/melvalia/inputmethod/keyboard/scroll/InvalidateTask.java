/*
 * Runnable that ScrollableView posts to its host view to redraw just the region's bounds
 * rectangle; it does nothing while the view or bounds are null.
 */
package com.melvalia.inputmethod.keyboard.scroll;

import android.graphics.Rect;

final class InvalidateTask implements Runnable {

    final ScrollableView scroller;

    InvalidateTask(ScrollableView owner) {
        this.scroller = owner;
    }

    public final void run() {
        ScrollableView scroller = this.scroller;
        if (scroller.view != null) {
            Rect outlocation = scroller.bounds;
            if (outlocation != null) {
                scroller.view.invalidate(outlocation);
            }
        }
    }
}
