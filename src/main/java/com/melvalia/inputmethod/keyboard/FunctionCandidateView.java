/*
 * Draws a bar of three function icons and turns taps on them into index callbacks. The icons are
 * the expression pages when that panel is shown, otherwise expressions, skins and settings. Layout
 * in onBoundsChanged or updateLayout computes cellWidth and fills cellRects; onDrawOverlay then
 * paints only the cells inside the scrolled visible rectangle, keeping firstVisible and
 * lastVisible between frames. handleTouchEvent either forwards a scroll-shifted copy of each touch
 * to onTouch for hit testing, or, after a long press while dragEnabled holds, turns moves into
 * clamped positions sent through FunnyIME.instance.sendUiMessage. PressDelayHandler and
 * CandidateViewHandler share downIndex, pressedIndex and moved with this view to delay and clear
 * the pressed highlight.
 */
package com.melvalia.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.expression.MyViewPager;
import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.keyboard.scroll.ScrollableView;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.ui.ColorFilters;
import com.melvalia.inputmethod.ui.DrawableStates;
import com.melvalia.inputmethod.ui.FunctionIcons;
import com.melvalia.inputmethod.ui.IconIndex;
import com.melvalia.inputmethod.ui.KeyStyle;
import com.melvalia.inputmethod.ui.layouts.CandidateExpander;
import com.melvalia.inputmethod.ui.layouts.SkinManager;
import com.hitap.inputmethod.indic.R;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public final class FunctionCandidateView extends ScrollableView implements Observer {
    /**
     * Static, so every instance shares it; set from iconDrawables.length, which loadIcons always
     * makes 3, and used as the divisor for cell width.
     */
    public static int iconCount;
    /**
     * Vibrator pattern of 1 ms off then 50 ms on; onLongPress plays it once by passing repeat -1.
     */
    public static final long[] vibratePattern = {1, 50};
    /**
     * init and updateLayout overwrite this with 2; it becomes maxIndex1, the last cell index
     * inclusive.
     */
    public static int iconsPerPage = 3;
    /**
     * init and updateLayout overwrite this with 3; it becomes visibleCount1, the number of cells
     * the view width is sized for.
     */
    public static int visibleIconCount = 4;

    /**
     * Fits the drawable into rect keeping its aspect ratio, by shrinking one axis and centring on
     * it; rect is changed in place and returned, or null when drawable is null or an exception
     * occurs.
     */
    private static Rect drawScaledIcon(Canvas canvas, Drawable drawable, Rect rect) {
        try {
            if (drawable != null) {
                int iconWidth = drawable.getIntrinsicWidth();
                int iconHeight = drawable.getIntrinsicHeight();
                int cellWidth = rect.right - rect.left;
                int cellHeight = rect.bottom - rect.top;
                // Picks which axis to shrink by comparing how far each intrinsic dimension exceeds
                // the cell.
                if ((iconWidth - cellWidth) > (iconHeight - cellHeight)) {
                    // Example: icon 40x20 in a 30x30 cell gives 10 > -10, so d = 30 - 30*20/40 =
                    // 15 and the rect becomes 30x15, keeping the 2:1 ratio.
                    int d = cellHeight - (cellWidth * iconHeight / iconWidth);
                    rect.top += d / 2;
                    // Taking d - d/2 from the bottom removes exactly d pixels even when d is odd:
                    // d = 15 takes 7 from the top and 8 from the bottom.
                    rect.bottom -= d - d / 2;
                } else {
                    // Example: icon 20x40 in a 30x30 cell gives d = 30 - 20*30/40 = 15, so the
                    // width shrinks to 15.
                    int d = cellWidth - iconWidth * cellHeight / iconHeight;
                    rect.left += d / 2;
                    rect.right -= d - d / 2;
                }
                drawable.setBounds(rect);
                // The dimmed drawable returned by applyDimFilter is the one drawn.
                ColorFilters.applyDimFilter(drawable).draw(canvas);
                return rect;
            }
        } catch (Exception e) {
            // Any exception, such as an ArithmeticException from a zero intrinsic height or width,
            // is printed and null is returned.
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Vector of cell rectangles for drawing and hit testing .
     */
    private Vector<RectF> cellRects;
    /**
     * The input method service.
     */
    private FunnyIME ime;
    /**
     * Callback for item selection.
     */
    private CandidateCallback listener;
    /**
     * Paint whose text size is fitted to the target height.
     */
    private Paint textPaint;
    /**
     * Starting size for fitTextSize and the base of targetTextSize, which scales it by display
     * density and the keyboard scale ratio.
     */
    private int baseTextSize = 16;
    private int targetTextSize;
    /**
     * Font-metrics height (bottom minus top) of textPaint at its current size; fitTextSize steps
     * the size until this meets targetTextSize.
     */
    private double textHeight;
    private FunctionIcons skin;
    // Content width inside the paddings
    private int availableWidth2;
    // Height of the icon bar
    private int viewHeight = -1;
    // Edge length of an icon
    private int iconSize;
    /**
     * Overwritten on every measureTextHeight call, so it reflects the last size tried.
     */
    private Paint.FontMetricsInt fontMetrics;
    /**
     * Parallel to iconKeys: entry i of each describes cell i, and both are replaced together by
     * loadIcons.
     */
    private Drawable[] iconDrawables;
    /**
     * IconIndex keys per cell; drawIcon switches on them to pick the selected state and to spot
     * the settings icon.
     */
    public int[] iconKeys;
    private int iconSizeHalf;
    // Background drawn behind the icon of the shown panel
    private Drawable backgroundDrawable;
    /**
     * Paddings from the key style, set only in update; layout and drawing read its edges, so a
     * style must have arrived before they run.
     */
    private Rect contentRect;
    /**
     * Key passed to SkinManager.getKeyStyle in update; getMaxOverscroll assigns it.
     */
    private int iconKind;
    private float cellWidth;
    private int cellHeight;
    /**
     * Inclusive range of cell indexes intersecting the visible rectangle, moved incrementally by
     * onDrawOverlay and reset by computeVisibleRange and onAttach.
     */
    public int firstVisible = 0;
    public int lastVisible = 0;
    /**
     * Current and previous scroll windows; onDrawOverlay compares their left edges to tell which
     * way the bar scrolled.
     */
    private Rect visibleRect = new Rect();
    private Rect prevVisibleRect = new Rect();
    /**
     * Index last committed on release; cleared by onScrolled, clearPendingPress and
     * setPressedIndex.
     */
    private int selectedIndex = -1;
    /**
     * Set by PressDelayHandler 180 ms after a down through setPressedIndex; cleared on release, on
     * scroll and by CandidateViewHandler.
     */
    int pressedIndex = -1;
    // Icon under finger on last down event
    int downIndex = -1;
    // When set, the icon at index 1 is shown disabled and ignores touches
    private boolean hovering =false;
    // Finger move since pressing on an icon
    boolean moved;
    private int offsetY2;
    /**
     * Instance copies of the static counts; maxIndex1 is the last cell index, so buildCellRects
     * makes maxIndex1 + 1 rectangles (3 with the value 2).
     */
    private int visibleCount1;
    private int maxIndex1;
    /**
     * CandidateViewHandler that receives the delayed -1 message posted on release.
     */
    private Handler handler;
    public boolean pendingDismiss =false;
    /**
     * Delays the pressed highlight after a down; cancelLongPress2 and schedule cancel it.
     */
    PressDelayHandler longPressHandler = new PressDelayHandler(this);
    /**
     * Its parent's size is captured at drag start; the drag is abandoned if it, or its parent, is
     * missing or not shown.
     */
    private CandidateExpander anchorView;
    /**
     * 2 dp in pixels; drag moves smaller than this on both axes are ignored.
     */
    private int dragSlop;
    /**
     * Parent and display-frame sizes captured at drag start and used to keep the dragged position
     * inside the frame.
     */
    private int parentWidth;
    private int parentHeight;
    private int displayWidth;
    private int displayHeight;
    /**
     * Distance from the visible frame's top to the content view's top, subtracted from every
     * dragged y.
     */
    private int statusBarOffset;
    /**
     * Fetched lazily on the first long press and reused.
     */
    private Vibrator vibrator;

    /**
     * Last raw drag point, or the view-relative down point before a drag starts; -1 marks a drag
     * that still needs its first-move setup.
     */
    private float touchStartX;
    private float touchStartY;
    /**
     * Finger position inside the view when the drag began, subtracted so the grab point stays
     * under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * Set by startSnapAnimation and true only when FunnyIME.instance exists and a hardware
     * keyboard is reported; gates all dragging.
     */
    private boolean dragEnabled;
    /**
     * Set by onLongPress; while true, handleTouchEvent routes moves to the drag code instead of
     * scrolling or tapping.
     */
    private boolean dragging =false;
    private boolean dragStarted =false;

    /**
     * skin is still null here, so icons always come from SkinManager; iconCount then takes the
     * array length.
     */
    public FunctionCandidateView(Context context, FunnyIME ime2) {
        super(context);
        ime = ime2;
        tag = "FunnyIMEFunctionCandidateView";
        handler = new CandidateViewHandler(this);
        init(context);
        if(skin==null||skin.isDisabled()){
            skin=SkinManager.getInstance(this.context).getFunctionIcons();
            if(skin!=null){
                loadIcons(skin);
            }
        }
        if(iconDrawables==null){
            loadIcons(skin);
        }
        iconCount =iconDrawables.length;
    }

    /**
     * Reacts to SkinManager notifications: applies the style's paddings and background, re-runs
     * init, pads the view and schedules redraw and relayout. The scroll offset returns to 0 even
     * when no style is found.
     */
    @Override
    public final void update(Observable observable, Object data2) {
        if (observable instanceof SkinManager) {
            KeyStyle style = ((SkinManager) observable).getKeyStyle(iconKind);
            if (style != null) {
                contentRect = style.paddings;
                backgroundDrawable = style.backgroundStates;
                // init replaces cellRects with an empty vector, and onDrawOverlay rebuilds it on
                // the next draw because its size falls below visibleCount1.
                init(context);
                setPadding(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);
                invalidateLater();
                notifyLayoutChanged();
            }
            setScrollOffset(0, 0);
        }
    }

    /**
     * Rebuilds text paint and sizing, the drag slop and the page counts; it runs from the
     * constructor and again on each skin update.
     */
    private void init(Context context2) {
        cellRects = new Vector<>();
        // Example: density 2 and scale ratio 1 give a target of 32 pixels.
        targetTextSize = (int) (baseTextSize * context2.getResources().getDisplayMetrics().density *KeyboardSizeConfig.getScaleRatio());
        textPaint = new Paint();

        int textColor = context.getResources().getColor(android.R.color.white);
        // The paint uses white passed through the same dimming as the icons.
        textColor = ColorFilters.dimColor(textColor);
        textPaint.setColor(textColor);
        textPaint.setTextSize(baseTextSize);
        textPaint.setAntiAlias(true);
        fitTextSize();
        // Example: density 3 gives a slop of 6 pixels.
        dragSlop = (int) (2 * context2.getResources().getDisplayMetrics().density);

        iconsPerPage =2;
        visibleIconCount =3;
        visibleCount1 = visibleIconCount;
        maxIndex1 = iconsPerPage;
    }

    /**
     * Walks the text size one pixel at a time from baseTextSize. When too tall it shrinks until
     * the height is at or below the target; otherwise it grows until the target is reached, then
     * steps back one size, so the text ends just under the first size that met it.
     */
    private void fitTextSize() {
        float textSize = textPaint.getTextSize();
        textHeight = measureTextHeight(textPaint);
        if (textHeight > targetTextSize) {
            // Too big
            while (textHeight > targetTextSize) {
                textPaint.setTextSize(--textSize);
                textHeight = measureTextHeight(textPaint);
            }
        } else {
            // Too small (or just right)
            while (textHeight < targetTextSize) {
                textPaint.setTextSize(++textSize);
                textHeight = measureTextHeight(textPaint);
            }
            textPaint.setTextSize(--textSize);
            textHeight = measureTextHeight(textPaint);
        }
    }

    /**
     * Receives commitIndex calls with the tapped cell index on release.
     */
    public final void setListener(CandidateCallback callback) {
        listener = callback;
    }

    /**
     * Stores the bar height used by layout and drawing, and derives iconSize from it. Example: a
     * large screen with height 100 and scale 1 gives a 50-pixel icon; other screens use 0.7 of
     * KeyboardSizeConfig.screenHeight instead. It also refreshes dragEnabled.
     */
    public final void startSnapAnimation(int h) {
        viewHeight = h;
        if (ScreenConfig.isLargeScreen) {
            iconSize = (int) (viewHeight * 0.5);
            iconSize = (int) (iconSize *KeyboardSizeConfig.getScaleRatio());
        } else {
            iconSize = (int) (KeyboardSizeConfig.screenHeight * 0.7);
            iconSize = (int) (iconSize *KeyboardSizeConfig.getScaleRatio());
        }
        dragEnabled = null != FunnyIME.instance
                && FunnyIME.isHardwareKeyboard();
    }

    /**
     * Reloads the icon set when the skin is missing or disabled before each lookup, and returns
     * null for an index past the array.
     */
    private Drawable getIconDrawable(int i) {
        if(skin==null||skin.isDisabled()){
            skin=SkinManager.getInstance(context).getFunctionIcons();
            if(skin!=null){
                loadIcons(skin);
            }
        }
        if(iconDrawables==null){
            loadIcons(skin);
        }
        if (iconDrawables != null && iconDrawables.length > i) {
            Drawable drawable = iconDrawables[i];
            if (drawable != null) {
                return drawable;
            }
        }
        return null;
    }
    /**
     * Builds one of two fixed triples depending on the current panel, keeping drawables and keys
     * in the same order so index i matches in both.
     */
    private void loadIcons(FunctionIcons skin2) {
        if(KeyboardStateHolder.getInstance().currentPanel==PanelType.EXPRESSION_VIEW_SHOWN){
            iconDrawables = new Drawable[]{skin2.getIcon(IconIndex.EXPRESSION_FIRST), skin2.getIcon(IconIndex.EXPRESSION_THIRD), skin2.getIcon(IconIndex.EXPRESSION_SECOND)};
            iconKeys =new int[]{IconIndex.EXPRESSION_FIRST,IconIndex.EXPRESSION_THIRD,IconIndex.EXPRESSION_SECOND};
        }else{
            iconDrawables = new Drawable[]{skin2.getIcon(IconIndex.EXPRESSION_FIRST), skin2.getIcon(IconIndex.SKINS), skin2.getIcon(IconIndex.SETTINGS)};
            iconKeys=new int[]{IconIndex.EXPRESSION_FIRST,IconIndex.SKINS,IconIndex.SETTINGS};
        }
    }

    /**
     * Stops any fling and snaps the horizontal scroll back to 0.
     */
    public final void getVerticalScrollRange() {
        stopScroller();
        if (offsetX != 0) {
            setScrollOffset(0, 0);
        }
    }

    /**
     * Runs only when lastVisible is 0 or the bar is unscrolled; it resets the scroll and finds the
     * last cell whose left edge, measured from the left padding, stays below availableWidth2.
     * Example: padding 10, cellWidth 100, width 200 puts cell 2 at 210, so lastVisible is 1.
     */
    private void computeVisibleRange() {
        int x2 = contentRect.left;
        float x1 = cellWidth;
        if (lastVisible == 0 || offsetX == 0) {
            getVerticalScrollRange();
            firstVisible = 0;
            int i = 0;
            while (i <= maxIndex1) {
                if (((int) (x2 + i * x1)) >= availableWidth2) {
                    lastVisible = i - 1;
                    break;
                }
                i++;
            }
            // When no edge reaches the width, the loop ends with i = maxIndex1 + 1, which equals
            // visibleCount1 (3) with init's values, so every cell counts as visible.
            if (lastVisible == 0 || i == visibleCount1) {
                lastVisible = maxIndex1;
            }
        }
    }

    public final void getMaxOverscroll() {
        iconKind = 12;
    }

    /**
     * Clears hovering, so the icon at index 1 draws normally and accepts touches again.
     */
    public final void scheduleFadeOut() {
        hovering = false;
    }

    /**
     * Re-derives the whole layout for the current panel. Page counts are reset, the icon set is
     * reloaded so it follows panel changes, the cell width is recomputed with its minimum, the
     * rectangles are rebuilt and the view is sized to visibleCount1 cells plus paddings.
     */
    public final void updateLayout() {
        PanelType type=KeyboardStateHolder.getInstance().currentPanel;
        PanelType typeEx=PanelType.EXPRESSION_VIEW_SHOWN;
        iconsPerPage =2;
        visibleIconCount =3;
        visibleCount1 = visibleIconCount;
        maxIndex1 = iconsPerPage;
        if(skin==null||skin.isDisabled()){
            skin=SkinManager.getInstance(context).getFunctionIcons();
            if(skin!=null){
                loadIcons(skin);
            }
        }else{
            loadIcons(skin);
        }
        iconCount =iconDrawables.length;
        // Example: 300 pixels over 3 icons gives 100, but iconSize 70 raises the minimum to
        // (int)(70*1.7) = 119, so cells are 119 wide.
        cellWidth = (float) availableWidth2 / iconCount;
        if (cellWidth < (int) (iconSize * 1.7)) {
            cellWidth = (int) (iconSize * 1.7);
        }
        buildCellRects();
        setSize((int) (cellWidth * visibleCount1 + contentRect.left + contentRect.right), viewHeight);
        computeVisibleRange();
        invalidateLater();
    }

    /**
     * Expects coordinates already shifted by the scroll offset, matching the content-space
     * cellRects. The first rectangle containing the point wins, and edges are inclusive, so a
     * shared edge goes to the lower index.
     */
    @Override
    public final boolean onTouch(MotionEvent motionEvent) {
        float clickX = motionEvent.getX();
        float clickY = motionEvent.getY();
        int iconIndex = -1;
        if (cellRects != null) {
            for (int i = 0, n = cellRects.size(); i < n; ++i) {
                RectF orect = cellRects.elementAt(i);
                if (orect.left <= clickX && orect.right >= clickX && orect.top <= clickY && orect.bottom >= clickY) {
                    iconIndex = i;
                    break;
                }
            }
        }
        // While hovering, touches on index 1 are dropped entirely; the method still reports the
        // event consumed.
        if (!hovering||iconIndex!=1) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    moved =false;
                    downIndex = iconIndex;
                    if (iconIndex >= 0) {
                        // The highlight appears only if PressDelayHandler fires 180 ms later
                        // without being cancelled by a scroll or another down.
                        longPressHandler.schedule(iconIndex);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                    // A tap counts only if the finger ends on the cell it went down on; sliding
                    // away and back clears moved again.
                    if (!moved && downIndex >= 0) {
                        selectedIndex = downIndex;
                        if (listener != null) {
                            listener.commitIndex(downIndex);
                        }
                    }
                    // CandidateViewHandler handles this 180 ms later and resets the indexes only
                    // if moved is set by then.
                    handler.sendEmptyMessageDelayed(-1, 180);
                    downIndex = -1;
                    pressedIndex = -1;
                    invalidateLater();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (downIndex != iconIndex){
                        moved = true;
                    }else {
                        moved = false;
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Decides whether the gesture becomes a horizontal scroll by recording positions and tracking
     * velocity. It returns false when the bar cannot scroll, and true while dragState is non-zero.
     */
    @Override
    public final boolean interceptHorizontalTouch(MotionEvent motionEvent) {
        boolean dragEnabledEx = true;
        int action = motionEvent.getAction();
        if (!isScrollable()) {
            dragEnabledEx = false;
        } else if (action == MotionEvent.ACTION_MOVE && dragState != 0) {
            dragEnabledEx = true;
        } else {
            trackVelocity(motionEvent);
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    downY = y;
                    lastX = x;
                    lastY = y;
                    residualX = 0;
                    accumulatedDeltaX = 0;
                    if (horizontalEnabled ) {
                        // A fling that is unfinished and still at least touchSlop from its end
                        // makes the down part of a drag; otherwise the fling is stopped and taps
                        // go through.
                        dragState =((Math.abs(scroller.getFinalX() - scroller.getCurrX()) < touchSlop || scroller.isFinished())) ? 0 : 1;
                        if (dragState == 0) {
                            scroller.abortAnimation();
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    dragState = 0;
                    cancelLongPress();
                    releaseVelocityTracker();
                    break;
                case MotionEvent.ACTION_MOVE:
                    boolean verticalMove = ((int) Math.abs(y - downY)) >touchSlop;
                    boolean horizontalMove = ((int) Math.abs(x - downX))>touchSlop;
                    if (horizontalMove ) {
                        dragState = 1;
                        // The distance is accumulated and downX moves to the finger, so the next
                        // threshold is measured from here.
                        accumulatedDeltaX += Math.abs(downX - x);
                        downX = x;
                        residualX = 0;
                        cancelLongPress2();
                        cancelLongPress();
                    } else if (verticalMove) {
                        // A vertical move past the slop cancels both long-press timers but does
                        // not start a horizontal scroll.
                        cancelLongPress2();
                        cancelLongPress();
                    }
                    break;
            }
            if (dragState != 0) {
                dragEnabledEx = true;
            } else {
                dragEnabledEx = false;
            }
        }
        return dragEnabledEx;
    }


    /**
     * Uses viewHeight from startSnapAnimation rather than the bounds arguments. Cell height is
     * that height minus vertical paddings, and the usable width is contentWidth minus horizontal
     * paddings, shared across iconCount cells with the same 1.7 x iconSize minimum as
     * updateLayout.
     */
    @Override
    protected final void onBoundsChanged(int l, int t, int r, int b) {
        int h = viewHeight;
        cellHeight = h - contentRect.top - contentRect.bottom;
        availableWidth2 =contentWidth - contentRect.left - contentRect.right;
        cellWidth = (float) availableWidth2 / iconCount;
        if (cellWidth < (int) (iconSize * 1.7)) {
            cellWidth = (int) (iconSize * 1.7);
        }
        Drawable front = getIconDrawable(0);
        if (front != null) {
            front.setState(DrawableStates.NORMAL);
        }
        buildCellRects();
        setSize((int) (cellWidth * visibleCount1 + contentRect.left + contentRect.right), h);
        // Example: h 100 and cellHeight 80 give 100 - 180/2 = 10.
        offsetY2 = (int) ((float) h - (viewHeight + cellHeight) / 2);
        computeVisibleRange();
    }


    /**
     * Drops all press and selection state when the content scrolls, redrawing only if something
     * was set.
     */
    @Override
    public final void onScrolled() {
        if (downIndex != -1 || pressedIndex != -1 || selectedIndex != -1) {
            downIndex = -1;
            pressedIndex = -1;
            selectedIndex = -1;
            invalidateLater();
        }
    }

    /**
     * Lays out maxIndex1 + 1 cells left to right from the left padding. Each left edge is
     * truncated to an int while the right edge keeps the float width, so with cellWidth 119.5 and
     * padding 10, cell 1 spans 129 to 248.5.
     */
    private void buildCellRects() {
        if (cellRects == null) {
            cellRects = new Vector<>();
        }
        cellRects.clear();
        float sx = contentRect.left;
        float sy = contentRect.top;
        float x1 = cellWidth;
        float y = cellHeight;
        for (int i = 0; i <= maxIndex1; i++) {
            cellRects.add(new RectF());
            int left = (int) (x1 * i + sx);
            cellRects.elementAt(i).set(left, sy, left + x1, y + sy);
        }
    }

    /**
     * Lets CandidateViewHandler request a redraw.
     */
    public final void redraw() {
        invalidateLater();
    }

    /**
     * Paints only the cells that intersect the visible window, in scroll coordinates. When it
     * moved right, the walk starts from firstVisible; when it moved left, from lastVisible; when
     * unchanged, firstVisible..lastVisible are drawn. The range fields update along the way, and
     * any exception is printed.
     */
    @Override
    public final void onDrawOverlay(Canvas canvas) {
        try {
            if (horizontalEnabled ) {
                int scrollLeft = offsetX;
                int scrollTop = offsetY;
                int scrollRight = scrollLeft + contentWidth - paddingLeft - paddingRight;
                int scrollBottom = scrollTop + contentHeight - paddingTop - paddingBottom;
                prevVisibleRect.set(visibleRect);
                visibleRect.set(scrollLeft, scrollTop, scrollRight, scrollBottom);
                // Clamps a stale firstVisible back into 0..maxIndex1 before it is used as a loop
                // start.
                if (firstVisible < 0 || firstVisible > maxIndex1) {
                    firstVisible = 0;
                }
                if (cellRects != null && cellRects.size() < visibleCount1) {
                    cellRects.clear();
                    buildCellRects();
                }
                int visibleLeft = visibleRect.left;
                int visibleRight = visibleRect.right;
                int prevLeft = prevVisibleRect.left;
                float cellHeightF = cellHeight;
                float scrollPaddingLeft = contentRect.left;
                // Centres the cell vertically in the bar with integer division: height 100 and
                // cell 80 give 10.
                float iconTop = (viewHeight - cellHeight) / 2;
                float cellW = cellWidth;
                int i;
                if (visibleLeft > prevLeft) {
                    for (i = firstVisible; i <= maxIndex1; i++) {
                        float iconLeft = scrollPaddingLeft + i * cellW;
                        // Example: padding 10, cell width 100 and visibleLeft 120: cell 0 ends at
                        // 110 ≤ 120, so firstVisible moves on to 1.
                        if ((int) (iconLeft + cellW) <= visibleLeft) {
                            firstVisible++;
                        } else {
                            if (i == maxIndex1) {
                                lastVisible = maxIndex1;
                            }
                            // Cells are ordered left to right, so once one starts at or past the
                            // right edge no later one can show; drawing stops there.
                            if (iconLeft >= visibleRight) {
                                lastVisible = i - 1;
                                return;
                            }
                            drawIcon(canvas, i, iconLeft, iconTop, cellW, cellHeightF);
                        }
                    }
                } else if (visibleLeft < prevLeft) {
                    for (i = lastVisible; i >= 0; i--) {
                        float iconLeft = scrollPaddingLeft + i * cellW;
                        if (iconLeft >= visibleRight) {
                            lastVisible--;
                        } else if ((int) (iconLeft + cellW) <= visibleLeft) {
                            firstVisible = i + 1;
                            return;
                        } else {
                            if (i == 0) {
                                firstVisible = i;
                            }
                            drawIcon(canvas, i, iconLeft, iconTop, cellW, cellHeightF);
                        }
                    }
                } else if (visibleLeft == prevLeft) {
                    for (i = firstVisible; i <= lastVisible; i++) {
                        float iconLeft = scrollPaddingLeft + i * cellW;
                        drawIcon(canvas, i, iconLeft, iconTop, cellW, cellHeightF);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws one cell's background and icon, skipping indexes past maxIndex1, missing drawables and
     * a disabled skin. The icon state is NORMAL, HOVERED for index 1 while hovering, or SELECTED
     * when its key matches the shown panel or expression page, which takes precedence over
     * HOVERED.
     */
    private void drawIcon(Canvas canvas, int index, float left, float top, float width, float height) {
        if(index<=maxIndex1){
            Drawable bgDraw = backgroundDrawable;
            Drawable iconDraw = getIconDrawable(index);
            if (iconDraw==null||skin.isDisabled()){
                return;
            }
            int[] iconState = DrawableStates.NORMAL;
            if (hovering&&1==index){
                iconState=  DrawableStates.HOVERED;
            }
            int[] iconBgState = DrawableStates.NORMAL;
            PanelType type=KeyboardStateHolder.getInstance().currentPanel;
            // Case labels are matched against the IconIndex value stored for this cell, not
            // against the cell index.
            switch (iconKeys[index]) {
                case 0:
                    if (PanelType.EXPRESSION_VIEW_SHOWN == type && MyViewPager.index==0) {
                        iconState = DrawableStates.SELECTED;
                    }
                    break;
                case 1:
                    if (PanelType.EXPRESSION_VIEW_SHOWN == type && MyViewPager.index==1) {
                        iconState = DrawableStates.SELECTED;
                    }
                    break;
                case 2:
                    if (PanelType.SKINS_VIEW_SHOWN == type) {
                        iconState = DrawableStates.SELECTED;
                    }
                    break;
                case 3:
                    if ( PanelType.SETTING_VIEW_SHOWN == type) {
                        iconState = DrawableStates.SELECTED;
                    }
                    break;
                case 4:
                    if ( PanelType.EXPRESSION_VIEW_SHOWN == type
                            && MyViewPager.index==2) {
                        iconState = DrawableStates.SELECTED;
                    }
                    break;
            }
            iconDraw.setState(iconState);
            int iconSize=this.iconSize;
            // Centres an iconSize square in the cell: a 119-wide cell with a 50-pixel icon gives
            // an offset of 34.
            int offsetX3 = (int) (width - iconSize) / 2;
            int offsetY3 = (int) (height - iconSize) / 2;
            if (bgDraw != null) {
                switch (iconKeys[index]) {
                    case 0:
                        if (PanelType.EXPRESSION_VIEW_SHOWN == type && MyViewPager.index==0) {
                            iconBgState = DrawableStates.HIGHLIGHTED;
                        }
                        break;
                    case 1:
                        if (PanelType.EXPRESSION_VIEW_SHOWN == type && MyViewPager.index==1) {
                            iconBgState = DrawableStates.HIGHLIGHTED;
                        }
                        break;
                    case 2:
                        if (PanelType.SKINS_VIEW_SHOWN == type) {
                            iconBgState = DrawableStates.HIGHLIGHTED;
                        }
                        break;
                    case 3:
                        if (PanelType.SETTING_VIEW_SHOWN == type) {
                            iconBgState = DrawableStates.HIGHLIGHTED;
                        }
                        break;
                    case 4:
                        if (PanelType.EXPRESSION_VIEW_SHOWN == type && MyViewPager.index==2) {
                            iconBgState = DrawableStates.HIGHLIGHTED;
                        }
                        break;
                }
                // Only a highlighted cell gets a background: full cell width, inset 2 pixels top
                // and bottom. iconBgState holds either the NORMAL or the HIGHLIGHTED array, so the
                // reference comparison tells them apart.
                if (iconBgState != DrawableStates.NORMAL) {
                    bgDraw.setState(iconBgState);
                    bgDraw.setBounds((int) (left), (int) (top + 2), (int) (left + width), (int) (top + height - 2));
                    ColorFilters.applyFilter(bgDraw, true).draw(canvas);
                }
            }
            // drawScaledIcon then fits the icon's own aspect ratio inside this square.
            drawScaledIcon(canvas, iconDraw, new Rect((int) left + offsetX3, (int) top + offsetY3,
                    (int) (iconSize + left + offsetX3), (int) (iconSize + top + offsetY3)));
            if (iconKeys[index] == IconIndex.SETTINGS) {
                if (KeyboardStateHolder.getInstance().currentPanel == PanelType.SETTING_VIEW_SHOWN) {
                    AppSettings.getInstance().setBooleanByResId(R.string.pref_keyboard_settings_icon_tip, false);//设置点过,不再显示着点
                }else{
                    // The new-feature badge is drawn only while this preference is true.
                    boolean isShowKeyboardSettingsTip=AppSettings.getInstance().getBooleanByResId(R.string.pref_keyboard_settings_icon_tip, false);
                    AppSettings.getInstance().getBooleanByResId(R.string.is_first_show_keyboard, true);
                    Drawable newFeatureIcon = context.getResources().getDrawable(R.drawable.new_feature);
                    // The badge's right and top edges align with the icon square's top-right
                    // corner, and its size comes from its intrinsic dimensions.
                    Rect newFeatureRect=new Rect((int)(offsetX3+left+iconSize-newFeatureIcon.getIntrinsicWidth()),
                            (int)(top+offsetY3),
                            (int)(iconSize+left+offsetX3),
                            (int)(offsetY3+top+newFeatureIcon.getIntrinsicHeight()));
                    if(isShowKeyboardSettingsTip){
                        drawScaledIcon(canvas,newFeatureIcon,newFeatureRect);
                    }
                }
            }
        }
    }


    /**
     * Clears per-attachment state: pending messages, anchor, cell rectangles, visible range,
     * background and scroll thumb. The background stays null until the next skin update.
     */
    @Override
    public final void onAttach() {
        handler.removeCallbacksAndMessages(null);
        anchorView = null;
        if (cellRects != null) {
            cellRects.clear();
            cellRects=null;
        }
        firstVisible = 0;
        lastVisible = 0;
        backgroundDrawable = null;
        setThumbDrawable((Drawable) null);
    }

    /**
     * Cancels a pending pressed highlight and clears selection without scheduling a redraw.
     */
    public final void clearPendingPress() {
        cancelLongPress2();
        selectedIndex = -1;
        pressedIndex = -1;
    }

    /**
     * Height is bottom minus top of the integer font metrics, caching the metrics in fontMetrics.
     */
    private double measureTextHeight(Paint paint) {
        fontMetrics = paint.getFontMetricsInt();
        return fontMetrics.bottom - fontMetrics.top;
    }

    public final void setAnchorView(CandidateExpander candidateExpander) {
        anchorView = candidateExpander;
    }

    /**
     * Called from PressDelayHandler.run; showing a press clears any earlier selection.
     */
    public final void setPressedIndex(int index) {
        pressedIndex = index;
        selectedIndex = -1;
        invalidateLater();
    }

    private void cancelLongPress2() {
        longPressHandler.cancelPending();
    }

    /**
     * While the expression, settings, skins or symbol panel is shown, every key event is consumed,
     * and its key-up resets the keyboard view; otherwise, or without an ime, false lets the caller
     * handle it.
     */
    public final boolean handleKeyEvent(KeyEvent keyEvent) {
        if (ime != null) {
            KeyboardStateHolder holder = KeyboardStateHolder.getInstance();
            if (holder.currentPanel == PanelType.EXPRESSION_VIEW_SHOWN ||holder.currentPanel == PanelType.SETTING_VIEW_SHOWN
                    || holder.currentPanel == PanelType.SKINS_VIEW_SHOWN || holder.currentPanel == PanelType.SYMBOL_VIEW_SHOWN) {
                if (KeyEvent.ACTION_UP == keyEvent.getAction()) {
                    ime.resetKeyboardView();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing unless dragEnabled is set; -1 coordinates mark the drag as needing setup on its
     * next move.
     */
    private void resetDragState() {
        if (dragEnabled) {
            dragging = false;
            dragStarted = false;
            touchStartX = -1;
            touchStartY = -1;
            touchOffsetX = -1;
            touchOffsetY = -1;
        }
    }

    /**
     * Every down arms the base long-press timer and records its view coordinates. With dragging
     * set, moves are turned into window positions. Otherwise touches go to vertical scrolling once
     * interceptTouch claims them, or, when touchEnabled is set, as a scroll-shifted copy to
     * onTouch.
     */
    @Override
    public final boolean handleTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        boolean result = true;
        if (action == MotionEvent.ACTION_DOWN) {
            touchActive =false;
            resetDragState();
            longPressPending =true;
            postDelayedTask(longPressRunnable, longPressTimeout);
            touchStartX = event.getX();
            touchStartY = event.getY();
        }
        if(dragging){
            if (action == MotionEvent.ACTION_MOVE) {
                // The first move after onLongPress captures the finger's grab point and the parent
                // and display sizes, then returns without moving anything.
                if (touchStartX == -1) {
                    // A hidden or detached anchor, or a hidden parent, ends drag mode instead of
                    // starting it.
                    if (anchorView == null || !anchorView.isShown()||anchorView.getParent() == null ||
                            !((ViewGroup) anchorView.getParent()).isShown()) {
                        dragging = false;
                        return true;
                    }
                    clearPendingPress();
                    onScrolled();
                    touchStartX = event.getRawX();
                    touchStartY = event.getRawY();
                    touchOffsetX = event.getX();
                    touchOffsetY = event.getY();
                    dragStarted = true;
                    parentWidth = ((ViewGroup) anchorView.getParent()).getWidth();
                    parentHeight = ((ViewGroup) anchorView.getParent()).getHeight();
                    Rect displayFrame = new Rect();
                    anchorView.getWindowVisibleDisplayFrame(displayFrame);
                    displayWidth = displayFrame.width();
                    displayHeight = displayFrame.height();
                    if (FunnyIME.instance != null) {
                        // Example: frame top 50 with content top 0 gives an offset of 50 to
                        // subtract from y.
                        statusBarOffset = displayFrame.top - FunnyIME.instance.getWindow().findViewById(android.R.id.content).getTop();
                    } else {
                        statusBarOffset = displayFrame.top;
                    }
                    dragging = true;
                    return true;
                }
                float x2 = event.getRawX();
                float y2 = event.getRawY();
                float deltaX = touchStartX - x2;
                float deltaY = touchStartY - y2;
                // touchStartX is not updated on this early return, so small moves add up until one
                // axis passes dragSlop.
                if (!dragEnabled || (Math.abs(deltaX) < dragSlop && Math.abs(deltaY) < dragSlop)) {
                    return true;
                }
                dragging = true;
                // Position is the raw finger minus the grab offset, clamped so the parent stays
                // inside the display frame: width 1080 with parent 400 caps x at 680.
                float x4 = x2 - touchOffsetX;
                float y4 = y2 - touchOffsetY - statusBarOffset;
                if (x4 <= 0) {
                    x4 = 0;
                } else if (x4 + parentWidth >= displayWidth) {
                    x4 = displayWidth - parentWidth;
                }
                if (y4 <= 0) {
                    y4 = 0;
                } else if (y4 + parentHeight > displayHeight) {
                    y4 = displayHeight - parentHeight;
                }
                onScrolled();
                FunnyIME.instance.sendUiMessage((int) x4, (int) y4);
                if (dragStarted) {
                    dragStarted = false;
                }
                touchStartX = x2;
                touchStartY = y2;
                return true;
            }
            result = false;
            // 3 and 1 are MotionEvent.ACTION_CANCEL and ACTION_UP.
            if (action == 3 || action == 1) {
                if (dragEnabled) {
                    result = false;
                }
            }
        }else {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int dx = (int) Math.abs(event.getX() - touchStartX);
                int dy = (int) Math.abs(event.getY() - touchStartY);

                // Moving past touchSlop from the down point cancels the base long press, so a drag
                // only starts from a still finger.
                if (dx > touchSlop || dy > touchSlop) {
                    cancelLongPress();
                }
            }
            if (touchActive) {
                result = handleVerticalTouch(event);
            } else if (interceptTouch(event)) {
                touchActive =  true;
                result = handleVerticalTouch(event);
            } else {
                if (!touchEnabled) {
                    return true;
                }
                // Shifts a copy by the scroll offset so coordinates match content-space cellRects;
                // the copy is recycled after use.
                MotionEvent scaledEvent = MotionEvent.obtain(event);
                scaledEvent.offsetLocation(offsetX, offsetY);
                result = onTouch(scaledEvent);
                scaledEvent.recycle();
            }
        }
        // ACTION_CANCEL, ACTION_UP and ACTION_HOVER_MOVE (3, 1, 7) end the gesture, clearing touch
        // routing, drag state and the long-press timer.
        if (action == 3 || action == 1 || action == 7) {
            touchActive = false;
            resetDragState();
            cancelLongPress();
        }
        return result;
    }

    /**
     * Vibrates once, and when dragEnabled holds, switches to drag mode with touchStartX at -1 so
     * the next move runs the drag setup; then the base long-press handling runs.
     */
    @Override
    public final void onLongPress() {
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(vibratePattern, -1);
        if (dragEnabled) {
            dragging = true;
            touchStartX = -1;
            touchStartY = -1;
        }
        super.onLongPress();
    }

}
