/*
 * Shows the bar above the keyboard and switches it between two scrollable regions that aren't
 * Views, a word strip and a function-icon strip, both sized to the whole bar in onSizeChanged.
 * setCandidates stores the list, feeds it to the word strip and picks the visible region. onDraw
 * and onTouchEvent pass drawing and touches only to the region held in shown. expand lays the
 * stored list over the keyboard through CandidateViewManager and marks the panel as
 * SYMBOL_VIEW_SHOWN, which collapse checks before bringing the keyboard back.
 */
package com.melvalia.inputmethod.ui.layouts;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.keyboard.CandidateList;
import com.melvalia.inputmethod.keyboard.CandidateView2;
import com.melvalia.inputmethod.keyboard.CandidateViewManager;
import com.melvalia.inputmethod.keyboard.FunctionCandidateView;
import com.melvalia.inputmethod.keyboard.KeyboardSizeConfig;
import com.melvalia.inputmethod.keyboard.KeyboardStateHolder;
import com.melvalia.inputmethod.keyboard.PanelType;
import com.melvalia.inputmethod.keyboard.scroll.ScrollableView;
import com.melvalia.inputmethod.ui.KeyStyle;

/**
 * 候选栏：键盘上方的一条。有候选词时显示候选词（CandidateView2），没有时显示功能图标
 * （FunctionCandidateView）。两者都不是 View，由这里排布、绘制并分发触摸。
 * 展开时全部候选词铺在键盘的位置（CandidateViewManager），收起回到键盘。
 */
public class CandidateExpander extends RelativeLayout {
    private final FunnyIME ime;
    private final CandidateView2 candidateView;
    private final FunctionCandidateView functionView;
    /**
     * The visible region; null only until the constructor's showRegion(false) call.
     */
    private ScrollableView shown;
    private CandidateList candidates;
    /**
     * Taken from the style of kind 0; it is 0 when the theme has no cands.ini, which makes the bar
     * zero high.
     */
    private final int barHeight;

    public CandidateExpander(FunnyIME ime) {
        super(ime);
        this.ime = ime;
        setWillNotDraw(false);
        SkinManager skinManager = SkinManager.getInstance(ime);
        KeyStyle style = skinManager.getKeyStyle(0);
        barHeight = style != null ? style.height : 0;
        // 功能图标按候选栏的高度取大小
        KeyboardSizeConfig.screenHeight = barHeight;
        if (style != null && style.background != null) {
            setBackgroundDrawable(style.background);
        }
        candidateView = new CandidateView2(ime, this, ime);
        candidateView.setListener(ime);
        candidateView.enableHorizontal();
        candidateView.startSnapAnimation(barHeight);
        candidateView.update(skinManager, null);
        functionView = new FunctionCandidateView(ime, ime);
        functionView.setView(this);
        functionView.setListener(ime);
        functionView.setAnchorView(this);
        functionView.enableHorizontal();
        functionView.startSnapAnimation(barHeight);
        functionView.update(skinManager, null);
        // The bar starts on the function icons, since there are no candidates yet.
        showRegion(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent, but the height is forced to barHeight whatever the parent
        // offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both regions get the full bar area, because only one of them is visible at a time.
        candidateView.setBounds(0, 0, w, h, true);
        functionView.setBounds(0, 0, w, h, true);
    }

    /**
     * The function icon (IconIndex) a cell of the bar shows.
     */
    public int getFunctionIcon(int cell) {
        // There is no range check, so cell must be a valid index into iconKeys or this throws.
        return functionView.iconKeys[cell];
    }

    public int getCandidateViewHeight() {
        return barHeight;
    }

    /**
     * The engine's words for the word being typed; an empty list brings the function icons back.
     */
    public void setCandidates(CandidateList list) {
        candidates = list;
        candidateView.resetArrow();
        candidateView.showCandidates(list, true);
        // A null list counts as empty, so the icons come back.
        showRegion(list != null && !list.isEmpty());
    }

    public CandidateList getCandidates() {
        return candidates;
    }

    /**
     * Shows the word strip (true) or the function icons (false).
     */
    public void showRegion(boolean words) {
        ScrollableView region = words ? candidateView : functionView;
        // Only a real switch hides the old region and redraws; asking for the region already shown
        // does nothing.
        if (shown != region) {
            if (shown != null) {
                shown.setVisibility(View.INVISIBLE);
            }
            shown = region;
            region.setVisibility(View.VISIBLE);
            invalidate();
        }
    }

    public boolean isCandidateShown() {
        return shown == candidateView;
    }

    /**
     * All the candidates take the keyboard's place.
     */
    public void expand() {
        // With no words there is nothing to expand, and the panel state is left as it was.
        if (candidates == null || candidates.isEmpty()) {
            return;
        }
        CandidateViewManager.getInstance(ime, ime.getKeyboardView())
                .showCandidates(candidates.offset, candidates.items, ime.getKeyboardView());
        // Recorded so that collapse knows the keyboard is not in place.
        KeyboardStateHolder.getInstance().currentPanel = PanelType.SYMBOL_VIEW_SHOWN;
    }

    /**
     * The keyboard comes back in place of the expanded candidates.
     */
    public void collapse() {
        // The keyboard is reset only when something else holds its place; if it is already shown,
        // collapse just redraws the bar.
        if (KeyboardStateHolder.getInstance().currentPanel != PanelType.KEYBOARD_VIEW_SHOWN) {
            ime.resetKeyboardView();
        }
        invalidate();
    }

    public void refresh() {
        candidateView.invalidateLater();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shown != null) {
            shown.onDrawOverlay(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go only to the visible region; with none shown, the event is not consumed.
        return shown != null && shown.handleTouchEvent(event);
    }
}
