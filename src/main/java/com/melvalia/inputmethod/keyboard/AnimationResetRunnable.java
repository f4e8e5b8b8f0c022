/*
 * Restarts the guide's key animation from offset zero and redraws it; NoviceGuideView posts this
 * once, 1.5 seconds after its first tip 2 draw.
 */
package com.melvalia.inputmethod.keyboard;

final class AnimationResetRunnable implements Runnable {
    final NoviceGuideView guide;

    AnimationResetRunnable(NoviceGuideView guide) {
        this.guide = guide;
    }

    @Override
    public final void run() {
        guide.animationOffset = 0;
        guide.animating = true;
        guide.invalidate();
    }
}
