/*
 * Shows a translucent, dash-outlined rectangle over the keyboard area. The user drags its left,
 * right or top edge to resize it, then releases to commit the new size or taps the OK or Reset
 * buttons drawn at its centre. The host should call setService and configure, then setRectSize,
 * before touches arrive: configure supplies the size limits, and setRectSize builds the button
 * rectangles that ACTION_DOWN hit-tests without a null check. onTouchEvent moves resizeRect and
 * sets the six limit flags, and updateRects turns those flags into handle or marker rectangles
 * that onDraw paints. On release, a changed rectangle is sent to the service as margins, height
 * and top, and becomes the new baseline for later drags.
 */
package com.melvalia.inputmethod.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.keyboard.KeyboardSizeConfig;
import com.hitap.inputmethod.indic.R;

public final class KeyboardResizeView extends View {
    /**
     * Values of dragEdge; onTouchEvent picks one afresh on every move that passes the drag slop,
     * by checking which edge the finger has just crossed.
     */
    private static final int DRAG_MODE_LEFT_BOUND_MOVE_RIGHT = 0;
    private static final int DRAG_MODE_RIGHT_BOUND_MOVE_LEFT = 1;
    private static final int DRAG_MODE_TOP_BOUND_MOVE_DOWN = 2;
    /**
     * No edge is being dragged, either because a button was touched, the move stayed inside the
     * drag slop, or no edge lay between the last two touch points.
     */
    private static final int DRAG_MODE_INACTIVE = -1;

    private Context context;
    private FunnyIME service;
    /**
     * Y value passed to configure, used as the fixed base term when a rectangle height is mapped
     * into the same units as minHeight and the height cap.
     */
    private int startY;
    /**
     * Updated to the committed rectangle width on release, and used as an upper cap on the height
     * limit for top-edge drags.
     */
    private int keyboardWidth;
    private int screenWidth;
    /**
     * Stored as configure's currentY plus its offsetHeight argument, and subtracted from the
     * rectangle height before scaling by the cached ratio.
     */
    private int offsetHeight;

    private float density;
    /**
     * Mapped height of the last committed rectangle; it also serves as a floor for the minimum
     * width when it exceeds widthLimit.
     */
    private int currentY;
    private Paint textPaint;
    private Paint.FontMetricsInt fontMetrics;
    /**
     * Dimmed line colours: normal when idle, selected while an edge follows the finger, and border
     * while a drag is clamped at a limit.
     */
    private int lineColorNormal;
    private int lineColorSelected;
    private int lineColorBorder;
    private Paint strokePaint;
    private Drawable topHandle;
    private Drawable leftHandle;
    private Drawable leftBoundHandle;
    private Drawable rightBoundHandle;
    private Drawable topBoundHandle;
    private Drawable bottomBoundHandle;

    private Paint fillPaint;
    /**
     * Platform touch slop, used to snap an edge to the screen side on release and to let a drag
     * start from an edge that already sits at the screen side.
     */
    private int touchSlop;
    /**
     * Minimum rectangle width, 70% of the screen width; a 1080 px screen gives 756 px.
     */
    private int widthLimit;
    /**
     * Height limits set by configure and compared against the mapped height, not against raw pixel
     * height.
     */
    private int minHeight;
    private int maxHeight;
    /**
     * OK and Reset button size, scaled from the shorter screen side; a 1080 px side gives buttons
     * 275 px wide and 236 px tall.
     */
    private int buttonHeight;
    private int buttonWidth;
    /**
     * Rectangle currently shown and edited; drag handling replaces it with a new Rect before
     * changing any coordinate.
     */
    private Rect resizeRect;
    /**
     * Copy of the last committed rectangle; release compares against it to decide whether anything
     * changed.
     */
    private Rect originalRect;
    private Rect topHandleRect;
    private Rect leftHandleRect;
    private Rect rightHandleRect;
    private Rect leftBoundRect;
    private Rect rightBoundRect;
    private Rect rightAtMinRect;
    private Rect rightEdgeRect;
    private Rect topEdgeRect;
    private Rect bottomEdgeRect;
    /**
     * Intrinsic size of the top handle drawable, reused for every handle and marker;
     * horizontal-edge rectangles swap the two dimensions.
     */
    private int handleWidth;
    private int handleHeight;
    /**
     * Last touch position that was acted on; a move is compared against it, and it is updated
     * after every applied move.
     */
    private int downX;
    private int downY;
    /**
     * Which edge the current gesture moves, one of the DRAG_MODE values.
     */
    private int dragEdge = DRAG_MODE_INACTIVE;
    private Rect okButtonRect;
    private Rect resetButtonRect;
    /**
     * Set on ACTION_DOWN inside a button; while either flag is true, moves do not resize, and the
     * button acts only on release.
     */
    private boolean okPressed = false;
    private boolean resetPressed = false;
    private int textSizeDefault = 0;
    /**
     * Minimum movement in pixels, 2 dp, before a move is processed.
     */
    private int dragSlop;
    private boolean needsRedraw = false;

    /**
     * Limit flags set while a drag is clamped; updateRects swaps the matching edge handle for a
     * half-width marker, and release clears them all.
     */
    private boolean atMaxHeight = false;
    private boolean atMinHeight = false;
    private boolean leftAtEdge = false;
    private boolean leftAtMin = false;
    private boolean rightAtMin = false;
    private boolean rightAtEdge = false;

    /**
     * Loads colours, paints, drawables and size metrics that depend only on the display. The
     * rectangle itself comes later from setRectSize.
     */
    public KeyboardResizeView(Context context) {
        super(context);
        this.context = context;
        density = getResources().getDisplayMetrics().density;

        loadColors();

        // set size and rect paints
        int dashLength = (int) (5 * density);
        // Dashed outline paint: equal on and off segments of 5 dp with a phase of 2, so a density
        // of 2 gives 10 px dashes.
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(lineColorNormal);
        strokePaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength, dashLength, dashLength},
                2));
        strokePaint.setStrokeWidth((int) (1 * density));

        //get the drawables for the resizing parts
        topHandle =
                getResources().getDrawable(R.drawable.keyboard_resize_top);
        leftHandle =
                getResources().getDrawable(R.drawable.keyboard_resize_left);
        leftBoundHandle =
                getResources().getDrawable(R.drawable.keyboard_resize_left_bound);
        rightBoundHandle =
                getResources().getDrawable(R.drawable.keyboard_resize_right_bound);
        topBoundHandle =
                getResources().getDrawable(R.drawable.keyboard_resize_top_bound);
        bottomBoundHandle =
                getResources().getDrawable(R.drawable.keyboard_resize_bottom_bound);

        handleWidth = topHandle.getIntrinsicWidth();
        handleHeight = topHandle.getIntrinsicHeight();

        // Black fill at alpha 0x4C, about 30% opacity, dims the keyboard area under the rectangle.
        fillPaint = new Paint();
        fillPaint.setColor(0xFF000000);
        fillPaint.setAlpha(0x4C);
        fillPaint.setStyle(Paint.Style.FILL);

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // calculate threshold for minimum width
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Computed once from the display metrics at construction, so the limit does not follow
        // later rotations.
        widthLimit = (int) (screenWidth * 0.7);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setAntiAlias(true);

        // Both button dimensions share the 1080 base, so their ratio stays 275:236 on every
        // screen.
        buttonHeight = ScreenConfig.computeMinScreenSide(KeyboardResizeView.this.context) * 236 / 1080;
        buttonWidth = ScreenConfig.computeMinScreenSide(KeyboardResizeView.this.context) * 275 / 1080;
        // Picks a text size whose font line height is about a quarter of the button height; 236 px
        // buttons target 59 px.
        textSizeDefault = findTextSize(buttonHeight / 4);
        textPaint.setTextSize(textSizeDefault);
        fontMetrics = textPaint.getFontMetricsInt();

        // At a density of 3, the slop is 6 px.
        dragSlop = (int) (2 * density);

        topHandleRect = new Rect();
        leftHandleRect = new Rect();
        rightHandleRect = new Rect();
        leftBoundRect = new Rect();
        rightBoundRect = new Rect();
        rightAtMinRect = new Rect();
        rightEdgeRect = new Rect();
        topEdgeRect = new Rect();
        bottomEdgeRect = new Rect();
    }

    /**
     * Each colour is passed through ColorFilters.dimColor. setRectSize calls this again, so the
     * colours are re-read each time a rectangle is set.
     */
    private void loadColors() {
        // load line colors
        lineColorNormal =
                ColorFilters.dimColor(context.getResources().getColor(R.color.keyboard_resize_line_normal_color));
        lineColorSelected =
                ColorFilters.dimColor(context.getResources().getColor(R.color.keyboard_resize_line_selected_color));
        lineColorBorder =
                ColorFilters.dimColor(context.getResources().getColor(R.color.keyboard_resize_line_border_color));
    }

    public void setService(final FunnyIME service) {
        this.service = service;
    }

    /**
     * Starts a resize session from the given rectangle. It keeps the caller's Rect as resizeRect,
     * copies it as the committed baseline, and clears all limit flags and handle and marker
     * rectangles. updateRects then rebuilds only the three ordinary handles and the buttons.
     */
    public void setRectSize(Rect rect) {
        loadColors();
        resizeRect = rect;
        originalRect = new Rect(resizeRect);

        // Handle rectangles must be emptied along with the flags, because updateRects builds a
        // marker only when the matching handle rectangle is already empty.
        leftAtEdge = false;
        leftAtMin = false;
        rightAtEdge = false;
        rightAtMin = false;
        atMaxHeight = false;
        atMinHeight = false;
        topHandleRect.setEmpty();
        leftHandleRect.setEmpty();
        rightHandleRect.setEmpty();
        leftBoundRect.setEmpty();
        rightBoundRect.setEmpty();
        rightAtMinRect.setEmpty();
        rightEdgeRect.setEmpty();
        topEdgeRect.setEmpty();
        bottomEdgeRect.setEmpty();

        updateRects();
        strokePaint.setColor(lineColorNormal);

        needsRedraw = true;
    }

    /**
     * Builds the rectangles onDraw paints from resizeRect and the limit flags. With no flag set on
     * an edge, a full-size handle is centred on it. With a flag set and the handle emptied by the
     * drag code, a half-width marker is placed on one side of the edge. It also lays out the two
     * buttons side by side, meeting at the rectangle centre.
     */
    private void updateRects() {
        // position the resizing handles, or the bound markers when an edge hit its limit
        if (leftAtEdge || leftAtMin) {
            // If both flags of an edge are true, neither branch runs, and the marker rectangles
            // keep whatever they held.
            if (leftHandleRect.isEmpty() && leftAtEdge && !leftAtMin) {
                // At the screen edge, the marker sits inside the rectangle, spanning from left to
                // left plus half the handle width.
                rightBoundRect = new Rect(resizeRect.left, resizeRect.centerY() - (handleHeight / 2),
                        resizeRect.left + (handleWidth / 2), resizeRect.centerY() + (handleHeight / 2));
            } else if (leftHandleRect.isEmpty() && leftAtMin && !leftAtEdge) {
                // At minimum width, the marker sits outside the rectangle, just left of its left
                // edge.
                leftBoundRect = new Rect(resizeRect.left - (handleWidth / 2), resizeRect.centerY() - (handleHeight / 2),
                        resizeRect.left, resizeRect.centerY() + (handleHeight / 2));
            }
        } else {
            leftHandleRect = new Rect(resizeRect.left -
                    (handleWidth / 2), resizeRect.centerY() - (handleHeight / 2),
                    resizeRect.left + (handleWidth / 2), resizeRect.centerY() + (handleHeight / 2));
        }
        // Mirrors the left side: minimum width puts the marker outside beyond right, and the
        // screen edge puts it inside before right.
        if (rightAtMin || rightAtEdge) {
            if (rightHandleRect.isEmpty() && rightAtMin && !rightAtEdge) {
                rightEdgeRect = new Rect(resizeRect.right, resizeRect.centerY() - (handleHeight / 2),
                        resizeRect.right + (handleWidth / 2), resizeRect.centerY() + (handleHeight / 2));
            } else if (rightHandleRect.isEmpty() && rightAtEdge && !rightAtMin) {
                rightAtMinRect = new Rect(resizeRect.right - (handleWidth / 2), resizeRect.centerY() - (handleHeight / 2),
                        resizeRect.right, resizeRect.centerY() + (handleHeight / 2));
            }
        } else {
            rightHandleRect = new Rect(resizeRect.right - (handleWidth / 2),
                    resizeRect.centerY() - (handleHeight / 2),
                    resizeRect.right + (handleWidth / 2), resizeRect.centerY() + (handleHeight / 2));
        }
        // At maximum height, the marker sits inside, below top; at minimum height, it sits
        // outside, above top.
        if (atMaxHeight || atMinHeight) {
            if (topHandleRect.isEmpty() && atMaxHeight) {
                bottomEdgeRect = new Rect(resizeRect.centerX() - (handleHeight / 2), resizeRect.top,
                        resizeRect.centerX() + (handleHeight / 2), resizeRect.top + (handleWidth / 2));
            } else if (topHandleRect.isEmpty() && atMinHeight) {
                topEdgeRect = new Rect(resizeRect.centerX() - (handleHeight / 2), resizeRect.top - (handleWidth / 2),
                        resizeRect.centerX() + (handleHeight / 2), resizeRect.top);
            }
        } else {
            topHandleRect = new Rect(resizeRect.centerX() - (handleHeight / 2),
                    resizeRect.top - (handleWidth / 2),
                    resizeRect.centerX() + (handleHeight / 2), resizeRect.top + (handleWidth / 2));
        }

        //Update the button rectangles
        resetButtonRect =
                new Rect(resizeRect.centerX() - buttonWidth,
                        resizeRect.centerY() - (buttonHeight / 2),
                        resizeRect.centerX(), resizeRect.centerY() + (buttonHeight / 2));
        // For a centre of (540, 900), 275 by 236 buttons give Reset [265, 782, 540, 1018] and OK
        // [540, 782, 815, 1018].
        okButtonRect = new Rect(resizeRect.centerX(),
                resizeRect.centerY() - (buttonHeight / 2),
                resizeRect.centerX() + buttonWidth, resizeRect.centerY() + (buttonHeight / 2));
    }


    /**
     * Records the vertical baseline values and sets the height limits from the shorter screen side
     * and the current orientation. maxHeight is 60% of that side in landscape and 75% otherwise;
     * minHeight is 45% on medium screens and 55% elsewhere. A 1080 px side in portrait gives a
     * maximum of 810 and a minimum of 594.
     */
    public void configure(int currentY, int keyboardWidth, int offsetHeight) {
        // store current Y and height
        this.startY = currentY;
        // The stored value combines both arguments, so later height mapping subtracts their sum.
        this.offsetHeight = currentY + offsetHeight;
        int minSide = ScreenConfig.computeMinScreenSide(context);
        final int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            maxHeight = (int) (minSide * 0.6);
        } else {
            maxHeight = (int) (minSide * 0.75);
        }
        minHeight = (ScreenConfig.isMediumScreen ? (int) (minSide * 0.45) : (int) (minSide * 0.55));
        this.keyboardWidth = keyboardWidth;
        this.currentY = currentY;
    }

    /**
     * Paints nothing until setRectSize has supplied a rectangle. It draws the fill, the dashed
     * outline, then for each edge at most one item: the handle if its rectangle is non-empty,
     * otherwise the first non-empty marker. Last come the two buttons, whose drawables and colours
     * follow the pressed flags.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (resizeRect != null) {
            //draw the rectangle fill
            canvas.drawRect(resizeRect, fillPaint);

            //draw the rectangle outline (dashes)
            canvas.drawRect(resizeRect, strokePaint);

            //draw the resizing handles
            if (leftHandle != null && leftHandleRect != null && !leftHandleRect.isEmpty()) {
                // applyDimFilter's result is stored back into the field before drawing.
                leftHandle = ColorFilters.applyDimFilter(leftHandle);
                leftHandle.setBounds(leftHandleRect);
                leftHandle.draw(canvas);
            } else if (leftBoundHandle != null && leftBoundRect != null && !leftBoundRect.isEmpty()) {
                leftBoundHandle = ColorFilters.applyDimFilter(leftBoundHandle);
                leftBoundHandle.setBounds(leftBoundRect);
                leftBoundHandle.draw(canvas);
            } else if (rightBoundHandle != null && rightBoundRect != null && !rightBoundRect.isEmpty()
            ) {
                rightBoundHandle = ColorFilters.applyDimFilter(rightBoundHandle);
                rightBoundHandle.setBounds(rightBoundRect);
                rightBoundHandle.draw(canvas);
            }
            // The right handle and the inside marker at the right screen edge reuse the left-side
            // drawables, only with different bounds.
            if (leftHandle != null && rightHandleRect != null && !rightHandleRect.isEmpty()) {
                leftHandle = ColorFilters.applyDimFilter(leftHandle);
                leftHandle.setBounds(rightHandleRect);
                leftHandle.draw(canvas);
            } else if (leftBoundHandle != null && rightAtMinRect != null && !rightAtMinRect.isEmpty()) {
                leftBoundHandle = ColorFilters.applyDimFilter(leftBoundHandle);
                leftBoundHandle.setBounds(rightAtMinRect);
                leftBoundHandle.draw(canvas);
            } else if (rightBoundHandle != null && rightEdgeRect != null && !rightEdgeRect.isEmpty()) {
                rightBoundHandle = ColorFilters.applyDimFilter(rightBoundHandle);
                rightBoundHandle.setBounds(rightEdgeRect);
                rightBoundHandle.draw(canvas);
            }
            if (topHandle != null && topHandleRect != null && !topHandleRect.isEmpty()) {//top
                topHandle = ColorFilters.applyDimFilter(topHandle);
                topHandle.setBounds(topHandleRect);
                topHandle.draw(canvas);
            } else if (topBoundHandle != null && topEdgeRect != null && !topEdgeRect.isEmpty()) {
                topBoundHandle = ColorFilters.applyDimFilter(topBoundHandle);
                topBoundHandle.setBounds(topEdgeRect);
                topBoundHandle.draw(canvas);
            } else if (bottomBoundHandle != null && bottomEdgeRect != null && !bottomEdgeRect.isEmpty()) {
                bottomBoundHandle = ColorFilters.applyDimFilter(bottomBoundHandle);
                bottomBoundHandle.setBounds(bottomEdgeRect);
                bottomBoundHandle.draw(canvas);
            }
            // Button drawables and text colours are fetched from resources on every draw, so a
            // pressed flag takes effect on the next invalidate.
            int buttonColor;
            Drawable buttonDrawable;
            if (!okPressed) {
                buttonDrawable =
                        context.getResources().getDrawable(R.drawable.keyboard_resize_ok_normal);
                buttonColor =
                        ColorFilters.dimColor(context.getResources().getColor(R.color.keyboard_resize_button_normal_color));
            } else {
                buttonDrawable =
                        context.getResources().getDrawable(R.drawable.keyboard_resize_ok_pressed);
                buttonColor =
                        ColorFilters.dimColor(context.getResources().getColor(R.color.keyboard_resize_button_pressed_color));
            }
            // draw the Ok button
            buttonDrawable.setBounds(okButtonRect);
            buttonDrawable = ColorFilters.applyDimFilter(buttonDrawable);
            buttonDrawable.draw(canvas);
            textPaint.setColor(buttonColor);
            String text = context.getResources().getString(R.string.text_keyboard_resize_ok_button);
            // Baseline is the button bottom minus half the font line height; a 1018 px bottom and
            // a 59 px line put it at 989.
            float baseline =
                    okButtonRect.bottom - ((fontMetrics.bottom - fontMetrics.top) / 2);
            canvas.drawText(text, okButtonRect.width() / 2 + okButtonRect.left,
                    baseline, textPaint);

            if (!resetPressed) {
                buttonDrawable =
                        context.getResources().getDrawable(R.drawable.keyboard_resize_restore_normal);
                buttonColor =
                        ColorFilters.dimColor(context.getResources().getColor(R.color.keyboard_resize_button_normal_color));
            } else {
                buttonDrawable =
                        context.getResources().getDrawable(R.drawable.keyboard_resize_restore_pressed);
                buttonColor =
                        ColorFilters.dimColor(context.getResources().getColor(R.color.keyboard_resize_button_pressed_color));
            }
            // draw the Reset button
            buttonDrawable.setBounds(resetButtonRect);
            buttonDrawable = ColorFilters.applyDimFilter(buttonDrawable);
            buttonDrawable.draw(canvas);
            textPaint.setColor(buttonColor);
            text = context.getResources().getString(R.string.text_keyboard_resize_reset_button);
            // Reads okButtonRect.bottom on purpose: both buttons share top and bottom from
            // updateRects, so this gives the same baseline for the Reset label.
            baseline =
                    okButtonRect.bottom - ((fontMetrics.bottom - fontMetrics.top) / 2);
            canvas.drawText(text, resetButtonRect.width() / 2 + resetButtonRect.left, baseline,
                    textPaint);
        }
    }

    /**
     * Hit-tests the buttons on ACTION_DOWN, moves the chosen edge on ACTION_MOVE, and commits,
     * resets or dismisses on ACTION_UP or ACTION_CANCEL. Returning true from ACTION_DOWN is what
     * keeps the later moves and the release coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        // Every gesture starts from a clean state. OK is tested first with strict bounds, so its
        // boundary pixels and the shared centre line belong to neither button.
        if (action == MotionEvent.ACTION_DOWN) {
            okPressed = false;
            resetPressed = false;
            dragEdge = DRAG_MODE_INACTIVE;
            // check whether one of the buttons was touched
            if (x > okButtonRect.left && x < okButtonRect.right
                    && y > okButtonRect.top && y < okButtonRect.bottom) {
                okPressed = true;
            } else {
                okPressed = false;
            }
            if (!okPressed) {
                if (x > resetButtonRect.left && x < resetButtonRect.right
                        && y > resetButtonRect.top && y < resetButtonRect.bottom) {
                    resetPressed = true;
                } else {
                    resetPressed = false;
                }
            }
            // The down position is kept only for drags; a touch that began on a button never
            // resizes the rectangle.
            if (!okPressed && !resetPressed) {
                downX = x;
                downY = y;
            }
        }
        // dragging offset needs to be calculated only when not checking
        // for button presses
        if (!okPressed && !resetPressed) {

            // A move smaller than dragSlop on both axes returns early without invalidating, so
            // tiny jitter neither changes the rectangle nor redraws.
            if (action == MotionEvent.ACTION_MOVE) {
                // dragging threshold for smoother dragging
                if (Math.abs(x - downX) < dragSlop && Math.abs(y - downY) < dragSlop) {
                    return super.onTouchEvent(event);
                }
                // check which edge is being dragged
                if (x > resizeRect.left && x < resizeRect.right
                        && ((y >= resizeRect.top && downY <= resizeRect.top)
                        || (y <= resizeRect.top && downY >= resizeRect.top))) {
                    // The top edge is tested first, so a move near a corner resizes the height. It
                    // matches when x lies inside the rectangle and the previous and current y fall
                    // on opposite sides of top, or on it.
                    dragEdge = DRAG_MODE_TOP_BOUND_MOVE_DOWN;
                } else if ((y > resizeRect.top) && (y < resizeRect.bottom)
                        && ((resizeRect.left <= touchSlop
                        && ((downX <= touchSlop) || (x <= touchSlop)))
                        || (x >= resizeRect.left && downX <= resizeRect.left)
                        || (x <= resizeRect.left && downX >= resizeRect.left))) {
                    // The left edge matches when y is inside the rectangle and the last two x
                    // positions straddle left. It also matches when left is within touchSlop of
                    // the screen side and either x is too, so a drag can begin at x = 0.
                    dragEdge = DRAG_MODE_LEFT_BOUND_MOVE_RIGHT;
                } else if ((y > resizeRect.top) && (y < resizeRect.bottom)
                        && ((resizeRect.right > screenWidth - touchSlop
                        && ((downX > screenWidth - touchSlop)
                        || (x > screenWidth - touchSlop)))
                        || (x >= resizeRect.right && downX <= resizeRect.right)
                        || (x <= resizeRect.right && downX >= resizeRect.right))) {
                    // Right mirrors left against screenWidth minus touchSlop. Once an edge is set
                    // to x and downX to x, the next move straddles that edge again, which keeps
                    // the drag following the finger.
                    dragEdge = DRAG_MODE_RIGHT_BOUND_MOVE_LEFT;
                } else {
                    // A move that crosses no edge ends any drag in progress and is passed to the
                    // base class.
                    dragEdge = DRAG_MODE_INACTIVE;
                    return super.onTouchEvent(event);
                }
                // set the highlight colour when the initial drag event occurs
                strokePaint.setColor(lineColorSelected);
            }

            // Resizing runs on moves and also on the release of an active drag, so the release
            // position is applied and snapping can happen.
            if (dragEdge != DRAG_MODE_INACTIVE && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.
                    ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL)) {
                // update the resize rectangle based on what edge is being dragged

                final int tempWidthLimit;
                // The minimum width is the larger of widthLimit and currentY.
                if (widthLimit > currentY) {
                    tempWidthLimit = widthLimit;
                } else {
                    tempWidthLimit = currentY;
                }

                final int tempMaxYLimit;
                // The height cap is the smaller of maxHeight and keyboardWidth.
                if (maxHeight > keyboardWidth) {
                    tempMaxYLimit = keyboardWidth;
                } else {
                    tempMaxYLimit = maxHeight;
                }
                switch (dragEdge) {
                    case DRAG_MODE_LEFT_BOUND_MOVE_RIGHT:
                        if (resizeRect.width() <= screenWidth) {
                            // The left edge follows x. With a 1080 px screen, a 756 px limit and
                            // right at 1080, x = 400 gives width 680, which is clamped so that
                            // left = 324 and leftAtMin is set.
                            resizeRect = new Rect(x, resizeRect.top, resizeRect.right, resizeRect.bottom);
                            // A finger at or past the screen side pins left at 0. Emptying the
                            // handle lets updateRects place the inside marker instead.
                            if (resizeRect.left <= 0) {
                                resizeRect.left = 0;
                                strokePaint.setColor(lineColorBorder);
                                leftAtEdge = true;
                                if (leftBoundRect != null) leftBoundRect.setEmpty();
                                if (leftHandleRect != null) leftHandleRect.setEmpty();
                            } else if (resizeRect.width() < tempWidthLimit) {
                                // Clamping keeps the right edge fixed and pulls left back to
                                // exactly the minimum width.
                                resizeRect.left = resizeRect.right - tempWidthLimit;
                                strokePaint.setColor(lineColorBorder);
                                leftAtMin = true;
                                if (rightBoundRect != null) rightBoundRect.setEmpty();
                                if (leftHandleRect != null) leftHandleRect.setEmpty();
                            } else {
                                if (leftBoundRect != null) leftBoundRect.setEmpty();
                                if (rightBoundRect != null) rightBoundRect.setEmpty();
                                strokePaint.setColor(lineColorSelected);
                                leftAtMin = false;
                                leftAtEdge = false;
                            }
                            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                                // On release, a left edge within touchSlop of the screen side
                                // snaps to 0, so a near-full-width drag ends exactly at the side.
                                if (resizeRect.left < touchSlop) {
                                    resizeRect.left = 0;
                                }
                            }
                        }
                        break;
                    case DRAG_MODE_RIGHT_BOUND_MOVE_LEFT:
                        if (resizeRect.width() <= screenWidth) {
                            // Mirrors the left case. With left at 0, x = 600 gives width 600,
                            // which is below a 756 limit, so right becomes 756 and rightAtMin is
                            // set.
                            resizeRect = new Rect(resizeRect.left, resizeRect.top, x, resizeRect.bottom);
                            if (resizeRect.right >= screenWidth) {
                                resizeRect.right = screenWidth;
                                strokePaint.setColor(lineColorBorder);
                                rightAtEdge = true;
                                if (rightEdgeRect != null) rightEdgeRect.setEmpty();
                                if (rightHandleRect != null) rightHandleRect.setEmpty();
                            } else if (resizeRect.width() < tempWidthLimit) {
                                resizeRect.right = resizeRect.left + tempWidthLimit;
                                strokePaint.setColor(lineColorBorder);
                                rightAtMin = true;
                                if (rightAtMinRect != null) rightAtMinRect.setEmpty();
                                if (rightHandleRect != null) rightHandleRect.setEmpty();
                            } else {
                                strokePaint.setColor(lineColorSelected);
                                rightAtMin = false;
                                rightAtEdge = false;
                                if (rightEdgeRect != null) rightEdgeRect.setEmpty();
                                if (rightAtMinRect != null) rightAtMinRect.setEmpty();
                            }
                            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                                // On release, a right edge within touchSlop of screenWidth snaps
                                // to screenWidth.
                                if (resizeRect.right > screenWidth - touchSlop) {
                                    resizeRect.right = screenWidth;
                                }
                            }
                        }
                        break;
                    case DRAG_MODE_TOP_BOUND_MOVE_DOWN:
                        // Only top follows the finger; bottom stays fixed, so the keyboard grows
                        // or shrinks upward.
                        resizeRect = new Rect(resizeRect.left,
                                y, resizeRect.right, resizeRect.bottom);
                        // Mapped height is (height − offsetHeight) × cached ratio + startY. For
                        // example, with startY 600, offsetHeight 650 and ratio 1, height 640 maps
                        // to 590, which is at or below a minHeight of 594, so the clamp applies.
                        if ((((resizeRect.height() - offsetHeight) * KeyboardSizeConfig.getCachedRatio()) + startY) <= minHeight) {
                            // Inverting the mapping at the limit gives height = offsetHeight −
                            // (startY − limit) / ratio. In the example, that is 650 − 6 = 644, so
                            // top is set to bottom minus 644.
                            resizeRect.top = resizeRect.bottom - (int) (offsetHeight - ((startY - minHeight) / KeyboardSizeConfig.
                                    getCachedRatio()));
                            strokePaint.setColor(lineColorBorder);
                            atMinHeight = true;
                            if (bottomEdgeRect != null) bottomEdgeRect.setEmpty();
                            if (topHandleRect != null) topHandleRect.setEmpty();
                        } else if ((((resizeRect.height() - offsetHeight) * KeyboardSizeConfig.getCachedRatio()) + startY) >= tempMaxYLimit) {
                            resizeRect.top = resizeRect.bottom -
                                    (int) (offsetHeight - ((startY - tempMaxYLimit) / KeyboardSizeConfig.getCachedRatio()));
                            strokePaint.setColor(lineColorBorder);
                            atMaxHeight = true;
                            if (topEdgeRect != null) topEdgeRect.setEmpty();
                            if (topHandleRect != null) topHandleRect.setEmpty();
                        } else {
                            strokePaint.setColor(lineColorSelected);
                            atMaxHeight = false;
                            atMinHeight = false;
                            if (bottomEdgeRect != null) bottomEdgeRect.setEmpty();
                            if (topEdgeRect != null) topEdgeRect.setEmpty();
                        }
                    default:
                        break;
                }
                // update the rectangle for the edge handles
                updateRects();
                // Updating the reference point after each applied move is what makes the next
                // crossing test compare against the edge's new position.
                downX = x;
                downY = y;
                needsRedraw = false;
            }
        }
        // On release or cancel, all limit flags and markers are cleared so handles return. If the
        // rectangle changed, or the finger lifted no more than a quarter of the shorter screen
        // side above its top, a pressed button fires or a changed rectangle is committed. A 1080
        // px side allows 270 px above top.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            leftAtEdge = false;
            leftAtMin = false;
            rightAtMin = false;
            rightAtEdge = false;
            atMaxHeight = false;
            atMinHeight = false;
            leftBoundRect.setEmpty();
            rightBoundRect.setEmpty();
            rightAtMinRect.setEmpty();
            rightEdgeRect.setEmpty();
            topEdgeRect.setEmpty();
            bottomEdgeRect.setEmpty();
            // an unchanged rectangle with the touch well above it is ignored
            if (!originalRect.equals(resizeRect) || y >= resizeRect.top - (ScreenConfig.computeMinScreenSide(context) / 4)) {
                // check if either of the "ok"/"reset" buttons were pressed on the
                // ACTION_UP to prevent accidental button presses when dragging
                if (okPressed) {
                    // OK fires on release even if the finger has slid off the button, because only
                    // the flag from ACTION_DOWN is checked.
                    okPressed = false;
                    if (service != null) {
                        service.dismissKeyboardResize(false);
                    }
                } else if (resetPressed) {
                    resetPressed = false;
                    // the resize rectangle is reset to the original size
                    if (KeyboardSizeConfig.isResized()) {
                        KeyboardSizeConfig.resetForOrientation(context);

                        // reconfigure the keyboard with the values
                        // loaded from the KeyboardSizeConfig
                        if (service != null) {
                            service.refreshKeyboardLayout();
                        }
                    }

                } else if (!originalRect.equals(resizeRect)) {
                    // set the drag line colour to normal and update height and width
                    // based on the new resized rectangle
                    strokePaint.setColor(lineColorNormal);
                    dragEdge = DRAG_MODE_INACTIVE;
                    // Commits the new geometry as the left margin, right margin (screenWidth minus
                    // right), height and top.
                    service.setKeyboardOffsets(resizeRect.left, screenWidth - resizeRect.right,
                            resizeRect.height(), resizeRect.top);
                    keyboardWidth = resizeRect.width();
                    // The committed width and mapped height become the new keyboardWidth and
                    // currentY, which feed the width floor and height cap of the next drag.
                    currentY = (int) (((resizeRect.height() - offsetHeight) * KeyboardSizeConfig.getCachedRatio()) + startY);
                    // The committed rectangle becomes the baseline, so releasing again without a
                    // drag counts as unchanged.
                    originalRect = new Rect(resizeRect);
                } else {
                    strokePaint.setColor(lineColorNormal);
                    dragEdge = DRAG_MODE_INACTIVE;
                }
            }
            updateRects();
        }

        // Every handled event requests a redraw so that colours, handles and button states stay
        // current.
        invalidate();
        // indicate that the event has been handled.
        return true;
    }

    // calculate the text size needed to fill the pixel size available for given target text
    private static int findTextSize(int targetPixelHeight) {
        // Finds the smallest text size, starting at 2, whose font line height (bottom − top)
        // reaches the target. A target already met at size 2 returns 2.
        final Paint tempPaint = new Paint();
        tempPaint.setAntiAlias(true);
        int textSize = 1;
        Paint.FontMetricsInt fontMets;
        // The size is raised before it is measured, so the loop returns the first size that meets
        // the target, not the one before it.
        do {
            ++textSize;
            tempPaint.setTextSize(textSize);
            fontMets = tempPaint.getFontMetricsInt();
        } while ((fontMets.bottom - fontMets.top) < (targetPixelHeight));
        return textSize;
    }
}
