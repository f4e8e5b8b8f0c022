/*
 * Models a scrollable region drawn inside a host View: it keeps a scroll offset, padding and
 * bounds, turns touch drags into offset changes, flings the offset or snaps it back with a
 * Scroller, detects long presses and fades a scroll bar. Touches enter through handleTouchEvent,
 * which asks interceptTouch whether the gesture has passed the touch slop; once it has, the rest
 * of the gesture goes to the vertical or horizontal drag handler, and horizontal mode wins when
 * both axes are enabled. Redraws and long-press checks are posted to the host view, so both need a
 * view set. Animated scrolls only advance while the caller keeps calling continueScroll.
 */
package com.melvalia.inputmethod.keyboard.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Interpolator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.Scroller;

import com.melvalia.inputmethod.ui.DrawableStates;
import com.melvalia.inputmethod.ui.ScrollBarDrawable;
import com.melvalia.inputmethod.util.TouchVelocityTracker;

public abstract class ScrollableView {
    public String tag;

    protected Context context;
    protected View view;
    protected Rect bounds;
    protected int left;
    protected int top;
    protected int right;
    protected int bottom;

    // accumulated drag distance
    protected float accumulatedDeltaX;
    protected float accumulatedDeltaY;

    /**
     * Size of the bounds rect, set by setBounds; the scroll ranges compare it against width and
     * height.
     */
    public int contentWidth;
    public int contentHeight;
    /**
     * Full scrollable extent, written only by setSize. With no padding, height 1000 and a 400-tall
     * bounds rect give a vertical scroll range of 600.
     */
    protected int width;
    protected int height;
    /**
     * Width and height minus padding, recomputed by setSize and setPadding.
     */
    protected int availableWidth;
    protected int availableHeight;

    /**
     * 1 draws the scroll bar at the left padding edge; any other value draws it at the right.
     */
    public int scrollBarGravity = 0;
    public boolean scrollBarEnabled = false;
    public ScrollBarFader scrollBarFader;

    /**
     * When false, drags are clamped to the scroll range; when true they may pass its ends and
     * snapBack pulls them back on release.
     */
    protected boolean overscrollEnabled;
    protected int overscrollMode = View.OVER_SCROLL_NEVER;

    private boolean pressedFlag = false;
    protected Drawable thumbDrawable;

    /**
     * Only 0 (View.VISIBLE) counts as visible in isVisible.
     */
    protected int visibility;
    /**
     * Tells drawThumb to reset the thumb drawable's bounds to the current content size before it
     * draws.
     */
    protected boolean boundsDirty;

    protected boolean hasPadding = false;
    protected int paddingLeft;
    protected int paddingTop;
    protected int paddingRight;
    protected int paddingBottom;

    /**
     * True from the event where interceptTouch claims a gesture until its UP or CANCEL; while it
     * is true every event goes straight to the drag handlers.
     */
    protected boolean touchActive = false;
    protected boolean verticalEnabled = false;
    protected boolean wasScrolling = false;
    protected boolean horizontalEnabled = false;
    protected Scroller scroller;
    /**
     * 1 while a drag or a caught fling owns the gesture, 0 otherwise; interceptTouch sets it and
     * the touch handlers reset it on UP and CANCEL.
     */
    public int dragState = 0;
    protected float downX;
    protected float downY;
    protected float lastX;
    protected float lastY;
    /**
     * Fraction dropped when a move delta is cast to int for scrollBy, added back to the next delta
     * so slow drags don't lose distance.
     */
    protected float residualX;
    protected float residualY;
    protected TouchVelocityTracker velocityTracker = null;
    /**
     * Release speed a drag must exceed, together with more than 25 px of total travel, to start a
     * fling.
     */
    protected int minFlingVelocity = 600;
    protected int maximumFlingVelocity;
    protected int touchSlop;
    protected int maxOffsetX;
    protected int longPressTimeout;
    protected Runnable longPressRunnable;
    /**
     * Set on DOWN and cleared when a drag starts, the gesture ends or cancelLongPress runs;
     * PressCheckTask fires onLongPress only while it is still true.
     */
    protected boolean longPressPending = false;
    /**
     * Offset where a horizontal fling or a page snap will end.
     */
    protected int targetOffsetX;
    protected int maxOffsetY;

    public ScrollableView(Context context) {
        init(context);
    }

    public ScrollableView(Context context, View view) {
        this.view = view;
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Regions start hidden until setVisibility(View.VISIBLE) is called.
        visibility = View.INVISIBLE;
        touchEnabled = true;
        bounds = new Rect();

        // Without a context no Scroller is made and touchSlop and longPressTimeout stay 0, so the
        // scrolling and fling methods need a region built with a context.
        if (context != null) {
            scroller = new Scroller(context);
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
            longPressTimeout = ViewConfiguration.getLongPressTimeout();
        }

        longPressRunnable = new PressCheckTask(this);
    }

    public void onAttach() {
    }

    /**
     * The host view that draws this region and hands it its touches.
     */
    public final void setView(View view) {
        this.view = view;
    }

    public final void invalidateLater() {
        // Posts with zero delay, so the bounds are invalidated on a later pass of the view's
        // message queue rather than during the caller; without a view nothing happens.
        postDelayedTask(new InvalidateTask(this), 0);
    }

    public final void notifyLayoutChanged() {
        onLayoutChanged();
    }

    protected void onLayoutChanged() {
    }

    /**
     * Recomputes the available size and overscrollEnabled from the stored width and height after
     * padding, content size or mode changes.
     */
    protected final void reapplySize() {
        setSize(width, height);
    }


    protected final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Example: width 300 with 10 px left and right padding gives availableWidth 280.
        this.availableWidth = width - this.paddingLeft - this.paddingRight;
        this.availableHeight = height - this.paddingTop - this.paddingBottom;
        // OVER_SCROLL_NEVER leaves overscrollEnabled as it was here; only the other two modes set
        // it.
        if (overscrollMode == View.OVER_SCROLL_IF_CONTENT_SCROLLS) {
            final int scrollRange;
            if (horizontalEnabled) {
                // Horizontal range: availableWidth minus the inner bounds width, floored at 0.
                scrollRange = Math.max(0, availableWidth - (contentWidth - paddingLeft - paddingRight));
            } else if (verticalEnabled) {
                scrollRange = getVerticalScrollRange();
            } else {
                scrollRange = 0;
            }
            this.overscrollEnabled = scrollRange > 0;
        } else if (overscrollMode == View.OVER_SCROLL_ALWAYS) {
            overscrollEnabled = true;
        }
    }

    public void onDrawOverlay(Canvas canvas) {
    }

    public void drawThumb(Canvas canvas) {
        Drawable thumb = thumbDrawable;
        if (thumb != null) {
            // The thumb is drawn shifted by the scroll offset, and the canvas translation is
            // undone afterwards so later drawing on the host canvas is not shifted.
            int dx = offsetX;
            int dy = offsetY;
            // Bounds are reset lazily, after setBounds or setThumbDrawable has marked them dirty.
            if (boundsDirty) {
                thumb.setBounds(0, 0, contentWidth, contentHeight);
                boundsDirty = false;
            }
            boolean pressed = thumbDrawable.getState() == DrawableStates.PRESSED ? true : pressedFlag;
            boolean offset = (dx | dy) != 0;
            if (!offset) {
                thumb.draw(canvas);
                return;
            }
            canvas.translate(dx, dy);
            thumb.draw(canvas);
            canvas.translate(-dx, -dy);
        }
    }

    public final boolean setBounds(int left, int top, int right, int bottom, boolean callback) {
        // Returns false without any callback when the rect is unchanged, so repeated layouts with
        // the same bounds cost nothing.
        if (this.left == left && this.top == top && this.right == right && this.bottom == bottom) {
            return false;
        }
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        bounds.set(left, top, right, bottom);
        contentWidth = right - left;
        contentHeight = bottom - top;

        // Width and height are seeded from the bounds only while still 0; later bound changes keep
        // the scroll extent set through setSize.
        if (this.height == 0 || this.width == 0) {
            setSize(contentWidth, contentHeight);
        }

        onBoundsChanged(left, top, right, bottom);

        // onBoundsChanged always runs; onLayoutChanged runs only when the caller asks for it.
        if (callback)
            onLayoutChanged();
        boundsDirty = true;
        return true;
    }

    protected void onBoundsChanged(int left, int top, int right, int bottom) {
    }

    public final void setThumbDrawable(Drawable drawable) {
        if (drawable != thumbDrawable) {
            // A new drawable is reset to the normal state; clearing with null also detaches the
            // old drawable's callback.
            if (drawable != null) {
                thumbDrawable = drawable;
                thumbDrawable.setState(DrawableStates.NORMAL);
            } else if (thumbDrawable != null) {
                thumbDrawable.setCallback(null);
                thumbDrawable = null;
            }
            boundsDirty = true;
            invalidateLater();
        }
    }

    public void onInsetsChanged(int top, int right, int bottom, int left) {
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        boolean changed = false;
        if (paddingLeft != left) {
            paddingLeft = left;
            changed = true;
        }
        if (paddingTop != top) {
            paddingTop = top;
            changed = true;
        }
        if (paddingRight != right) {
            paddingRight = right;
            changed = true;
        }
        if (paddingBottom != bottom) {
            paddingBottom = bottom;
            changed = true;
        }

        // hasPadding is only ever set true here and is not reset when the padding returns to 0.
        if (left > 0 || top > 0 || right > 0 || bottom > 0) {
            hasPadding = true;
        }

        // Available size is recomputed here, but overscrollEnabled is not; call reapplySize when
        // that must follow the padding.
        if (changed) {
            availableWidth = width - paddingLeft - paddingRight;
            availableHeight = height - paddingTop - paddingBottom;
            onLayoutChanged();
        }
    }

    public final boolean isVisible() {
        return visibility == 0;
    }

    public void setVisibility(int visibility) {
        boolean changed = this.visibility != visibility;
        this.visibility = visibility;
        if (changed) {
            invalidateLater();
        }
    }

    public final int getPaddingTop() {
        return paddingTop;
    }

    public final int getPaddingBottom() {
        return paddingBottom;
    }

    public final int getPaddingLeft() {
        return paddingLeft;
    }

    public final int getPaddingRight() {
        return paddingRight;
    }

    public final int getWidth2() {
        return width;
    }

    public final int getHeight2() {
        return height;
    }

    public final void cancelLongPress() {
        // Removes the posted check only while one is pending; clearing the flag alone already
        // makes a queued PressCheckTask do nothing.
        if (longPressPending) {
            longPressPending = false;
            if (view != null)
                view.removeCallbacks(longPressRunnable);
        }
    }

    public final boolean postDelayedTask(Runnable task, long delay) {
        // Returns false when there is no host view, and the task is then never run.
        return view == null ? false : view.postDelayed(task, delay);
    }

    public void onLongPress() {
    }

    /**
     * outlocation needs at least two slots; it receives the host view's screen position plus this
     * region's left and top, and it is left untouched when there is no view.
     */
    public final void getScreenLocation(int[] outlocation) {
        if (view != null) {
            view.getLocationOnScreen(outlocation);
            outlocation[0] += left;
            outlocation[1] += top;
        }
    }

    public boolean onTouch(MotionEvent event) {
        return false;
    }

    /**
     * Half-open test in region-local coordinates: an x equal to contentWidth is outside.
     */
    protected final boolean containsPoint(float x, float y) {
        return x >= 0 && x < contentWidth && y >= 0 && y < contentHeight;
    }

    /**
     * Entry point for touches from the host view. Until a gesture is claimed, each event first
     * goes to interceptTouch; if that declines, a copy shifted by the scroll offset goes to
     * onTouch, so onTouch sees content coordinates. A DOWN therefore reaches both interceptTouch,
     * which records the start and posts the long-press check, and onTouch. With touch disabled and
     * no drag, events are consumed without being handled.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        // Masking with 255 strips the pointer index bits so that multi-touch variants match the
        // plain action codes.
        int flag = event.getAction() & 255;
        // A new DOWN forgets any gesture claimed earlier.
        if (flag == 0) {
            touchActive = false;
        }

        boolean flg = true;
        if (touchActive) {
            flg = handleVerticalTouch(event);
        } else if (interceptTouch(event)) {
            touchActive = true;
            flg = handleVerticalTouch(event);
        } else if (touchEnabled) {
            // The event is copied before offsetting so the caller's event keeps its coordinates;
            // the copy is recycled after use.
            event = MotionEvent.obtain(event);
            event.offsetLocation(offsetX, offsetY);
            flg = onTouch(event);
            event.recycle();
        } else {
            return true;
        }

        // UP (1), CANCEL (3) and action 7 end the claimed gesture.
        if (flag == 3 || flag == 1 || flag == 7) {
            touchActive = false;
        }

        return flg;
    }


    /**
     * Handles vertical drags and flings; it hands over to the horizontal handler when that axis is
     * enabled and returns false when neither axis is. Unlike handleTouchEvent it switches on the
     * unmasked action, so pointer-indexed actions match no case and only feed the velocity
     * tracker.
     */
    public final boolean handleVerticalTouch(MotionEvent event) {
        int action;
        float x;
        float y;
        float offset;
        if (horizontalEnabled) {
            return handleHorizontalTouch(event);
        }
        if (!verticalEnabled) {
            return false;
        }

        trackVelocity(event);
        action = event.getAction();
        x = event.getX();
        y = event.getY();
        switch (action) {
            case 0:
                // A DOWN stops any running fling so that the finger holds the content where it is.
                stopScroller();
                lastX = x;
                downY = y;
                lastY = y;
                residualY = 0;
                accumulatedDeltaY = 0;
                break;
            case 1:
                // Release after a drag snaps back if overscrolled and otherwise may fling; a
                // release without a drag only snaps back.
                if (dragState == 1) {
                    if (verticalEnabled) {
                        onScrolled();
                        // With nothing to scroll, the drag ends and the scroll bar is left to
                        // fade, skipping the fling logic.
                        if (!isScrollable()) {
                            releaseVelocityTracker();
                            onDragEnd();
                            this.dragState = 0;
                            longPressPending = false;
                            scheduleFadeOut();
                            return true;
                        }
                        if (isOutOfBounds()) {
                            snapBack();
                        } else {
                            float velocity;

                            TouchVelocityTracker tracker = velocityTracker;
                            tracker.computeVelocity(maximumFlingVelocity);
                            velocity = tracker.yVelocity;
                            // Distance from the DOWN position, since lastY is set only on DOWN.
                            offset = (int) (y - lastY);

                            int flingVelocity = minFlingVelocity;
                            // Adds the movement since the last applied move; a fling needs more
                            // than 25 px of total travel and a speed above minFlingVelocity.
                            accumulatedDeltaY += Math.abs(downY + residualY - y);
                            boolean flg = accumulatedDeltaY > 25 && Math.abs(velocity) > flingVelocity;
                            if (flg) {
                                int distance = (int) offset;
                                int velocityInt = (int) velocity;

                                stopScroller();
                                if (isScrollable() && contentHeight != 0) {
                                    // Speed is clamped to 250..2500 and the velocity keeps its
                                    // sign.
                                    int speed = Math.abs(velocityInt);
                                    if (speed > 2500) {
                                        velocityInt = velocityInt >= 0 ? 2500 : -2500;
                                        speed = 2500;
                                    } else if (speed < 250) {
                                        velocityInt = velocityInt >= 0 ? 250 : -250;
                                        speed = 250;
                                    }

                                    int absDistance = Math.abs(distance);
                                    // Fling distance grows with the drag distance and with speed
                                    // scaled by the drag's share of the visible height. Example: a
                                    // 200 px drag, contentHeight 400 and speed 2000 give (200 +
                                    // 0.5 * 2000) * 0.14 = 168.
                                    offset = (absDistance + Math.min(1.0F, Math.abs(absDistance) * 1.0F / contentHeight) * speed) * 0.14F;
                                    if (offset > maxOffsetY) {
                                        offset = maxOffsetY;
                                    }

                                    int o2 = offsetY;
                                    // A velocity of zero or less scrolls toward larger offsets and
                                    // is capped at the remaining range; a positive velocity is
                                    // capped at the current offset so the scroll stops at 0.
                                    if (velocityInt <= 0) {
                                        if (canOverscroll(offset)) {
                                            offset = getMaxOverscroll();
                                        }
                                    } else if (offset > o2) {
                                        offset = o2;
                                    }

                                    // Flings of 30 px or less are dropped. For 168 px at speed
                                    // 2000 the duration is round(0.084 * 1000) * 5 = 420 ms; a
                                    // rounded 0 uses the distance as milliseconds, and anything
                                    // above 2500 stays at 2500.
                                    if (offset > 30) {
                                        offset = Math.abs(offset);
                                        int duration = 2500;
                                        int computedDuration = Math.round(Math.abs(offset / speed) * 1000) * 5;
                                        if (computedDuration == 0) {
                                            duration = (int) Math.abs(offset);
                                        } else if (computedDuration <= 2500) {
                                            duration = computedDuration;
                                        }

                                        // A positive velocity scrolls toward offset 0, hence the
                                        // negated distance.
                                        startVerticalScroll(o2, (int) (velocityInt > 0 ? -offset : offset), duration);
                                        invalidateLater();
                                    }
                                } else {
                                    scheduleFadeOut();
                                }
                            } else {
                                scheduleFadeOut();
                            }
                        }
                    }
                } else if (isOutOfBounds()) {
                    snapBack();
                }
                // Every UP path that does not return early ends the drag and resets velocity
                // tracking here.
                releaseVelocityTracker();
                onDragEnd();
                dragState = 0;
                longPressPending = false;
                break;
            case 2:
                if (verticalEnabled && dragState == 1 && isScrollable()) {
                    // Positive when the finger moved up from the last applied position, which
                    // increases offsetY; residualY adds back the fraction lost before.
                    offset = this.downY + this.residualY - y;
                    // Without overscroll the delta is clamped so that offsetY stays between 0 and
                    // the scroll range.
                    if (!this.overscrollEnabled) {
                        final int o2 = this.offsetY;
                        if (offset >= 0) {
                            if (canOverscroll(offset)) {
                                offset = getMaxOverscroll();
                            }
                        } else if ((o2 + offset) < 0) {
                            offset = -o2;
                        }

                    }
                    // Moves under 1 px leave downY unchanged, so small moves add up until they
                    // reach a whole pixel.
                    if (Math.abs(offset) >= 1) {
                        accumulatedDeltaY += Math.abs(offset);
                        scrollBy(0, (int) offset);
                        // scrollBarFader is read here without a null check, so vertical dragging
                        // needs one set. Forcing state 1 and cancelling the pending frame keeps
                        // the bar fully shown while dragging.
                        ScrollBarFader fader = scrollBarFader;
                        if (fader.fadeState != 1) {
                            fader.cancelFrame();
                            fader.fadeState = 1;
                        }

                        downY = y;
                        // Keeps the fraction the int cast dropped for the next move: an offset of
                        // 3.7 scrolls 3 and carries 0.7.
                        this.residualY = offset - ((int) offset);
                        onDragEnd();
                        onScrolled();
                    }
                }
                break;
            case 3:
                // CANCEL ends the drag without a fling and only snaps back if overscrolled.
                this.dragState = 0;
                if (isOutOfBounds())
                    this.snapBack();
                this.longPressPending = false;
                this.onDragEnd();
                this.releaseVelocityTracker();
                break;
        }
        return true;
    }


    /**
     * Horizontal counterpart of the vertical handler, using the same fling formula over
     * contentWidth and maxOffsetX. It records targetOffsetX, starts the Scroller directly and does
     * not drive the scroll bar fade.
     */
    public boolean handleHorizontalTouch(MotionEvent event) {
        this.trackVelocity(event);
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case 0:
                this.stopScroller();
                this.downX = x;
                this.lastX = x;
                this.lastY = y;
                this.residualX = 0;
                this.accumulatedDeltaX = 0;
                break;
            case 1:
                if (this.dragState == 1) {
                    if (this.horizontalEnabled) {
                        this.onScrolled();
                        if (!this.isScrollable()) {
                            this.releaseVelocityTracker();
                            this.onDragEnd();
                            this.dragState = 0;
                            this.longPressPending = false;
                            return true;
                        }
                        if (this.isOutOfBounds()) {
                            this.snapBack();
                        } else {
                            TouchVelocityTracker tracker = this.velocityTracker;
                            tracker.computeVelocity(this.maximumFlingVelocity);
                            int velocity = (int) tracker.xVelocity;
                            int distance = (int) (x - this.lastX);
                            int flingVelocity = this.minFlingVelocity;
                            this.accumulatedDeltaX += Math.abs(this.downX + this.residualX - x);
                            boolean flg = this.accumulatedDeltaX > 25 && Math.abs(velocity) > flingVelocity;
                            if (flg) {
                                this.stopScroller();
                                if (this.isScrollable() && this.contentWidth != 0) {
                                    int speed = Math.abs(velocity);
                                    if (speed > 2500) {
                                        velocity = velocity >= 0 ? 2500 : -2500;
                                        speed = 2500;
                                    } else if (speed < 250) {
                                        velocity = velocity >= 0 ? 250 : -250;
                                        speed = 250;
                                    }
                                    int absDistance = Math.abs(distance);
                                    float target = (absDistance + Math.min(1.0f, Math.abs(absDistance) * 1.0f / this.contentWidth) * speed) * 0.14f;
                                    if (target > this.maxOffsetX)
                                        target = this.maxOffsetX;
                                    int currentX = this.offsetX;
                                    if (velocity <= 0) {
                                        if (this.canOverscroll(target))
                                            target = this.getMaxOverscroll();
                                    } else if (target > currentX)
                                        target = currentX;
                                    // Short flings stop the scroller instead of starting a scroll.
                                    if (target <= 30.0f) {
                                        this.stopScroller();
                                    } else {
                                        target = Math.abs(target);
                                        int duration = Math.round(Math.abs(target / speed) * 1000.0f) * 5;
                                        if (duration == 0) {
                                            duration = (int) Math.abs(target);
                                        } else if (duration > 2500)
                                            duration = 2500;
                                        if (velocity > 0)
                                            target = -target;
                                        // Example: currentX 400 and a 168 px fling with positive
                                        // velocity end at 232.
                                        this.targetOffsetX = (int) (currentX + target);
                                        this.scroller.startScroll(currentX, 0, (int) target, 0, duration);
                                        this.invalidateLater();
                                    }
                                }
                            }
                        }
                    }
                } else if (this.isOutOfBounds()) {
                    this.snapBack();
                }
                this.releaseVelocityTracker();
                this.onDragEnd();
                this.dragState = 0;
                this.longPressPending = false;
                break;
            case 2:
                if (this.horizontalEnabled) {
                    if (this.dragState == 1) {
                        if (!this.horizontalEnabled)
                            break;
                        if (!this.isScrollable())
                            break;
                        float delta = this.downX + this.residualX - x;
                        if (!this.overscrollEnabled) {
                            final int currentX = this.offsetX;
                            if (delta >= 0) {
                                if (this.canOverscroll(delta))
                                    delta = this.getMaxOverscroll();
                            } else if ((currentX + delta) < 0) {
                                delta = -currentX;
                            }
                        }
                        if (Math.abs(delta) < 1.0f)
                            break;
                        this.accumulatedDeltaX += Math.abs(delta);
                        this.scrollBy((int) delta, 0);
                        // downX moves to the current point so the next delta is measured from it.
                        this.downX = x;
                        this.residualX = delta - (int) delta;
                        this.onDragEnd();
                        this.onScrolled();
                    }
                }
                break;
            case 3:
                this.dragState = 0;
                if (this.isOutOfBounds())
                    this.snapBack();
                this.releaseVelocityTracker();
                this.longPressPending = false;
                this.onDragEnd();
                break;
            default:
                break;
        }
        return true;

    }

    /**
     * Decides whether the gesture becomes a drag and returns true while dragState is 1. A MOVE
     * during an existing drag is not inspected and returns true at once. With neither axis enabled
     * it always returns false.
     */
    public final boolean interceptTouch(MotionEvent event) {
        boolean flg = true;
        if (horizontalEnabled) {
            flg = interceptHorizontalTouch(event);
        } else if (verticalEnabled) {
            float x;
            float y;
            int action = event.getAction();
            if (action != 2 || dragState == 0) {
                trackVelocity(event);
                x = event.getX();
                y = event.getY();
                switch (action) {
                    case 0:
                        this.lastX = x;
                        this.downY = y;
                        this.lastY = y;
                        this.residualY = 0;
                        this.accumulatedDeltaY = 0;
                        longPressPending = true;
                        // Posted directly on view, so a host view must be set here; the horizontal
                        // path goes through postDelayedTask instead.
                        view.postDelayed(longPressRunnable, longPressTimeout);

                        if (verticalEnabled) {
                            // A fling that is finished or within touchSlop of its end is aborted
                            // and the touch starts fresh; otherwise dragState 1 claims the gesture
                            // at once, and the DOWN case of handleVerticalTouch then stops the
                            // fling.
                            int distY = Math.abs(scroller.getFinalY() - scroller.getCurrY());
                            boolean result;
                            if (!scroller.isFinished() && distY >= touchSlop) {
                                result = false;
                            } else {
                                result = true;
                            }

                            // a running fling that is still far from its end keeps the drag
                            if (result) {
                                dragState = 0;
                                scroller.abortAnimation();
                            } else {
                                dragState = 1;
                            }
                        }

                        break;
                    case 2:
                        // The drag starts once vertical travel from the DOWN point exceeds
                        // touchSlop. downY is reset to this point so the slop distance is not
                        // applied as a scroll jump: with touchSlop 8, a 10 px move starts the drag
                        // and scrolling counts from here.
                        boolean beyondSlop = ((int) Math.abs(y - this.downY) > touchSlop);
                        if (beyondSlop) {
                            dragState = 1;
                            accumulatedDeltaY += Math.abs(downY - y);
                            downY = y;
                            residualY = 0;
                            onDragStart();
                            // Starting a drag cancels the long-press check.
                            cancelLongPress();
                        }

                        break;
                    case 1:
                    case 3:
                        dragState = 0;
                        cancelLongPress();
                        releaseVelocityTracker();
                        break;
                }
                // Returns false while no drag is in progress, so handleTouchEvent passes the event
                // to onTouch instead.
                if (dragState == 0) {
                    flg = false;
                }
            }

        } else {
            flg = false;
        }

        return flg;
    }

    /**
     * Horizontal version of the vertical intercept: the drag starts once x travel from downX
     * exceeds touchSlop, and a DOWN catches a running fling only when it is at least touchSlop
     * from its end.
     */
    public boolean interceptHorizontalTouch(MotionEvent event) {
        boolean flg = true;
        int action = event.getAction();
        if (action != 2 || dragState == 0) {
            trackVelocity(event);
            float x = event.getX();
            float y = event.getY();
            switch (action) {
                case 0:
                    downX = x;
                    lastX = x;
                    lastY = y;
                    residualX = 0;
                    accumulatedDeltaX = 0;
                    longPressPending = true;
                    postDelayedTask(longPressRunnable, longPressTimeout);
                    if (!horizontalEnabled) {
                        break;
                    }

                    int distX = Math.abs(scroller.getFinalX() - scroller.getCurrX());
                    boolean result;
                    if (!scroller.isFinished() && distX >= touchSlop) {
                        result = false;
                    } else {
                        result = true;
                    }

                    if (result) {
                        dragState = 0;
                        scroller.abortAnimation();
                    } else {
                        dragState = 1;
                    }
                    break;
                case 2:
                    if (((int) Math.abs(x - downX) > touchSlop ? 1 : 0) != 0) {
                        dragState = 1;
                        accumulatedDeltaX += Math.abs(downX - x);
                        downX = x;
                        residualX = 0;
                        cancelLongPress();
                        onDragStart();
                    }

                    break;
                case 1:
                case 3:
                    dragState = 0;
                    cancelLongPress();
                    releaseVelocityTracker();
                    break;
            }
            if (dragState == 0) {
                flg = false;
            }

        }
        return flg;
    }


    /**
     * Moves to the Scroller's current position and posts a redraw; the caller must call it
     * repeatedly until the Scroller finishes.
     */
    public final void continueScroll() {
        if (scroller.computeScrollOffset()) {
            setScrollOffset(scroller.getCurrX(), scroller.getCurrY());
            invalidateLater();
        }
    }


    /**
     * Unchanged offsets are ignored. When a fader exists, the scroll bar is shown and its fade
     * rescheduled, which already posts a redraw when it starts; otherwise the redraw is posted
     * here.
     */
    public final void setScrollOffset(final int x, final int y) {
        if (this.offsetX != x || this.offsetY != y) {
            this.offsetX = x;
            this.offsetY = y;

            ScrollBarFader fader = this.scrollBarFader;
            boolean animating;
            if (fader != null) {
                animating = this.startSnapAnimation(fader.fadeDelay);
            } else {
                animating = false;
            }

            if (!animating)
                this.invalidateLater();
        }
    }

    protected int offsetX;
    protected int offsetY;
    public boolean touchEnabled;

    /**
     * Helper for drag moves; offsets may go negative or past the range when overscroll is enabled.
     */
    private void scrollBy(int dx, int dy) {
        setScrollOffset(offsetX + dx, offsetY + dy);
    }

    public final void trackVelocity(MotionEvent event) {
        TouchVelocityTracker tracker = this.velocityTracker;
        // Created lazily on the first event of a gesture and dropped by releaseVelocityTracker at
        // its end.
        if (tracker == null) {
            this.velocityTracker = new TouchVelocityTracker(10, 100);
        }
        this.velocityTracker.addMovement(event);
    }

    public final void stopScroller() {
        if (!this.scroller.isFinished()) {
            this.scroller.abortAnimation();
        }
    }

    public final void releaseVelocityTracker() {
        TouchVelocityTracker tracker = this.velocityTracker;
        if (tracker != null) {
            // Clears the first time slot before dropping the tracker; the next gesture gets a
            // fresh one.
            tracker.times[0] = 0;
            this.velocityTracker = null;
        }
    }

    public void enableHorizontal() {
        this.horizontalEnabled = true;
    }

    /**
     * In mode 0 (OVER_SCROLL_ALWAYS) the region always counts as scrollable. Otherwise it scrolls
     * only when the content extent is smaller than available size plus padding: height 500 with
     * contentHeight 400 scrolls, with contentHeight 500 it does not.
     */
    protected final boolean isScrollable() {
        boolean scrollable = true;
        if (this.overscrollMode != 0) {
            if (this.horizontalEnabled) {
                if (this.contentWidth >= this.availableWidth + this.paddingLeft + this.paddingRight)
                    scrollable = false;
            } else if (this.verticalEnabled) {
                if (this.contentHeight >= this.availableHeight + this.paddingTop + this.paddingBottom)
                    scrollable = false;
            } else {
                scrollable = false;
            }
        }

        return scrollable;
    }

    public final void markLongPressPending() {
        this.longPressPending = true;
    }

    /**
     * Accepts only View.OVER_SCROLL_ALWAYS (0), OVER_SCROLL_IF_CONTENT_SCROLLS (1) and
     * OVER_SCROLL_NEVER (2). Overscroll is on for ALWAYS, on for IF_CONTENT_SCROLLS only with a
     * positive vertical range, and off for NEVER. The vertical range is used whatever the axis.
     */
    public final void setOverscrollMode(int mode) {

        if (mode != 0 && mode != 1 && mode != 2) {
            throw new IllegalArgumentException("Invalid overscroll mode " + mode);
        } else {
            this.overscrollMode = mode;
            int range = this.getVerticalScrollRange();
            boolean enabled;
            if (this.overscrollMode != 0 && (range <= 0 || this.overscrollMode != 1)) {
                enabled = false;
            } else {
                enabled = true;
            }

            this.overscrollEnabled = enabled;
        }
    }

    /**
     * Vertical scroll range: the available height minus the bounds' inner height, floored at 0.
     */
    private int getVerticalScrollRange() {
        return Math.max(0, this.availableHeight - (this.contentHeight - this.paddingBottom - this.paddingTop));
    }

    /**
     * Room left before the far end of the range on the active axis, given the current offset; 0
     * when no axis is enabled or the offset is already past the end. Example: a range of 600 at
     * offsetY 450 leaves 150.
     */
    private float getMaxOverscroll() {
        float maxOverscroll;
        if (this.horizontalEnabled) {
            maxOverscroll = (float) Math.max(0, this.availableWidth - (this.contentWidth - this.paddingRight - this.paddingLeft) - this.offsetX);
            return maxOverscroll;
        } else if (this.verticalEnabled) {
            maxOverscroll = (float) Math.max(0, this.availableHeight - (this.contentHeight - this.paddingBottom - this.paddingTop) - this.offsetY);
            return maxOverscroll;
        } else {
            return 0.0F;
        }
    }

    /**
     * True when a move of this distance would pass the far end, so callers clamp it to
     * getMaxOverscroll.
     */
    private boolean canOverscroll(float distance) {
        return distance > this.getMaxOverscroll();
    }

    /**
     * Reports out of bounds only when overscroll is enabled, since drags are clamped otherwise.
     * The upper limit here is height minus contentHeight plus the padding on that axis, which
     * exceeds the range used by getMaxOverscroll by that padding.
     */
    protected final boolean isOutOfBounds() {
        boolean outOfBounds = false;

        if (this.overscrollEnabled) {
            if (this.horizontalEnabled) {
                int maxX = this.width - (this.contentWidth - this.paddingLeft - this.paddingRight);
                if (this.offsetX < 0 || this.offsetX > maxX) {
                    outOfBounds = true;
                }
            } else if (this.verticalEnabled) {
                int maxY = this.height - (this.contentHeight - this.paddingBottom - this.paddingTop);
                if (this.offsetY < 0 || this.offsetY > maxY && this.offsetY > 0) {
                    outOfBounds = true;
                }
            }
        }
        return outOfBounds;
    }

    /**
     * Starts a 400 ms Scroller animation that brings the offset back to 0 or to the upper limit;
     * when the offset is already in range it still starts one with zero distance. The vertical
     * path also reschedules the scroll bar fade through startVerticalScroll.
     */
    protected final void snapBack() {
        int deltaY = 0;
        this.stopScroller();
        if (this.horizontalEnabled) {
            int deltaX;
            if (this.offsetX < 0) {
                deltaX = -this.offsetX;
            } else {
                int maxX = this.width - (this.contentWidth - this.paddingRight - this.paddingLeft);
                if (this.offsetX > maxX) {
                    deltaX = maxX - this.offsetX;
                } else {
                    deltaX = 0;
                }
            }

            this.scroller.startScroll(this.offsetX, 0, deltaX, 0, 400);
        } else if (this.verticalEnabled) {
            int currentY = this.offsetY;
            if (currentY < 0) {
                deltaY = -currentY;
            } else {
                int maxY = this.height - (this.contentHeight - this.paddingBottom - this.paddingTop);
                if (this.offsetY > maxY) {
                    deltaY = maxY - this.offsetY;
                }
            }
            startVerticalScroll(this.offsetY, deltaY, 400);
        }
        this.invalidateLater();
    }

    /**
     * Keeps the scroll bar shown until fadeDelay after the scroll's duration.
     */
    private void startVerticalScroll(int startY, int deltaY, int duration) {
        scroller.startScroll(0, startY, 0, deltaY, duration);
        if (scrollBarEnabled) {
            startSnapAnimation(scrollBarFader.fadeDelay + duration);
        }
    }

    /**
     * Page snap with pages contentWidth wide: a positive direction goes back to the start of the
     * current page, and any other goes to the next page boundary. Example: with contentWidth 300
     * and offsetX 450, positive gives delta -150 ending at 300, otherwise +150 ending at 600.
     */
    protected final void snapToPage(int direction) {
        this.stopScroller();
        if (this.isScrollable() && this.contentWidth != 0) {
            int currentX = this.offsetX;
            float delta;
            if (direction > 0) {
                delta = (float) (-Math.abs(currentX % this.contentWidth));
            } else {
                delta = (float) (this.contentWidth - Math.abs(currentX % this.contentWidth));
            }
            this.targetOffsetX = (int) ((float) currentX + delta);
            this.scroller.startScroll(currentX, 0, (int) delta, 0, 500);
            this.invalidateLater();
        }
    }


    /**
     * Shows the scroll bar in state 1 and schedules the fader to start fading after the delay. It
     * returns false when the bar is disabled or the fader is missing or inactive, and callers then
     * post their own redraw. From the hidden state the delay is at least 750 ms, so a fadeDelay of
     * 300 becomes 750.
     */
    private boolean startSnapAnimation(int delay) {
        boolean started = false;

        if (this.scrollBarEnabled) {
            ScrollBarFader fader = this.scrollBarFader;
            if (fader != null && fader.active) {
                if (fader.scrollBar == null) {
                    fader.scrollBar = new ScrollBarDrawable();
                }

                this.invalidateLater();
                if (fader.fadeState == 0) {
                    delay = Math.max(750, delay);
                }

                fader.fadeStartTime = AnimationUtils.currentAnimationTimeMillis() + (long) delay;
                fader.fadeState = 1;
                this.scrollBarFader.scheduleFrame(delay);
                started = true;
            }
        }
        return started;
    }

    /**
     * Restarts the fade countdown only while the bar is shown, so a release never makes a hidden
     * bar appear.
     */
    private boolean scheduleFadeOut() {
        boolean scheduled = false;

        if (this.scrollBarEnabled) {
            ScrollBarFader fader = this.scrollBarFader;
            if (fader != null && fader.active && fader.fadeState != 0) {
                if (fader.scrollBar == null) {
                    fader.scrollBar = new ScrollBarDrawable();
                }
                this.invalidateLater();
                fader.fadeStartTime = AnimationUtils.currentAnimationTimeMillis() + (long) fader.fadeDelay;
                fader.fadeState = 1;
                this.scrollBarFader.scheduleFrame(fader.fadeDelay);
                scheduled = true;
            }
        }

        return scheduled;
    }


    /**
     * State 1 draws the bar at full alpha without further invalidation. State 2 reads the current
     * alpha from the fade animation and invalidates the bar area so the next frame keeps fading,
     * until the animation reports FREEZE_END and the state returns to 0.
     */
    protected final void drawScrollBar(Canvas canvas) {
        boolean invalidate = true;
        if (this.scrollBarEnabled) {
            ScrollBarFader fader = this.scrollBarFader;
            if (fader != null) {
                int state = fader.fadeState;
                if (state != 0) {
                    if (state == 2) {
                        if (fader.alphaValues == null) {
                            fader.alphaValues = new float[1];
                        }
                        float[] values = fader.alphaValues;
                        // On FREEZE_END the bar is still drawn this frame, with the alpha it
                        // already had.
                        if (fader.fadeInterpolator.timeToValues(values) == Interpolator.Result.FREEZE_END) {
                            fader.fadeState = 0;
                        } else {
                            fader.scrollBar.setAlpha(Math.round(values[0]));
                        }
                    } else {
                        fader.scrollBar.setAlpha(255);
                        invalidate = false;
                    }
                    int viewWidth = this.contentWidth;
                    int viewHeight = this.contentHeight;
                    ScrollBarDrawable bar = fader.scrollBar;
                    int scrollX = this.offsetX;
                    int scrollY = this.offsetY;
                    // A drawable without its own thickness uses the fader's default.
                    int thickness = bar.getThickness();
                    if (thickness <= 0) {
                        thickness = fader.defaultThickness;
                    }

                    bar.configure(this.height, this.offsetY, this.contentHeight - this.paddingTop - this.paddingBottom);
                    int barLeft;
                    switch (scrollBarGravity) {
                        case 1:
                            barLeft = this.paddingLeft + scrollX;
                            break;
                        default:
                            barLeft = scrollX + viewWidth - thickness - this.paddingRight;
                            break;
                    }
                    int barTop = this.paddingTop + scrollY;
                    int barRight = thickness + barLeft;
                    int barBottom = viewHeight + scrollY - this.paddingBottom;
                    bar.setBounds(barLeft, barTop, barRight, barBottom);
                    bar.draw(canvas);
                    if (invalidate && this.view != null) {
                        // Converts the bar rect back to host view coordinates by removing the
                        // scroll offset and adding the region's left and top.
                        this.view.invalidate(this.left + barLeft - this.offsetX, this.top + barTop - this.offsetY,
                                barRight + this.left - this.offsetX, this.top + barBottom - this.offsetY);
                    }
                }

            }
        }
    }

    /**
     * Called after each applied drag move as well as when a gesture ends.
     */
    public void onDragEnd() {
    }

    public void onDragStart() {
    }

    /**
     * Runs after every applied drag move and when a dragged gesture is released.
     */
    public void onScrolled() {
    }

}
