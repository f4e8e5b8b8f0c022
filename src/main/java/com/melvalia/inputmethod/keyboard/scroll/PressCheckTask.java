/*
 * Delayed long-press check: it calls onLongPress only if no drag, release or cancelLongPress has
 * cleared the pending flag first.
 */
package com.melvalia.inputmethod.keyboard.scroll;

final class PressCheckTask implements Runnable {

    final ScrollableView scroller;

    PressCheckTask(ScrollableView owner) {
        this.scroller = owner;
    }

    public final void run() {
        if (scroller.longPressPending)
            this.scroller.onLongPress();
    }


}
