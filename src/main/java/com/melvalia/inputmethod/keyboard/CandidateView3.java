/*
 * Base view for a paged candidate strip that holds the CandidateList, the shown page index
 * selectedPos and drawing state, and routes paging and selection to overridable hooks. moveNext
 * and movePrevious pick a target page from candidateList.positions and pass it to scrollToPage,
 * which in this class changes nothing and returns false. Drag callbacks clear the highlight,
 * cancel the pending commitHandler run and hide the preview and hint popups. notifyIndex forwards
 * to onIndexSelected only while dispatch is enabled.
 */
package com.melvalia.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.view.View;
import android.view.animation.Animation;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.keyboard.scroll.ScrollableView;
import com.melvalia.inputmethod.ui.SlideAnimator;
import com.melvalia.inputmethod.ui.layouts.Drawables;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class CandidateView3 extends ScrollableView implements Animation.AnimationListener,
		Observer {

	/**
	 * Scales 26 by ScreenConfig.density and truncates, so a density of 1.5 gives 39 pixels.
	 */
	public static final int PREVIEW_HEIGHT = (int) (26 * ScreenConfig.density);
	public static final int PADDING_NONE = (int) (0 * ScreenConfig.density);
	protected Drawable backgroundDrawable;
	protected Drawable highlightDrawable;
	protected TextStyle tm;
	protected Paint.FontMetricsInt pm;
	protected Paint.FontMetricsInt boldpm;
	protected Drawables overlaySkin;
	protected boolean visible;
	protected boolean pressContrast;
	protected boolean largeFont = false;
	float scrollDistance = 0f;

	protected float fontSize = 24f;
	protected Layout.Alignment alignment;
	protected float lineSpacing;
	/**
	 * Scales 2 by density and truncates, so a density of 1.5 gives 3 pixels.
	 */
	public static final int SPACING = (int) (2 * ScreenConfig.density);
	protected int termHeight;
	/**
	 * Index into candidateList.positions, whose entry there is the start of the shown page.
	 */
	protected int selectedPos;
	protected CandidateList candidateList;
	protected Vector<RectF> candidateRects;
	protected int pageSize;
	/**
	 * A value of -1 makes getSelectedOffset return 0.
	 */
	protected int baseOffset;
	protected int[] location = new int[2];
	protected int pressedIndex = -1;
	protected int scrollOffset;
	protected float scrollPos;
	protected float velocity;
	protected boolean forward = true;
	protected int maxWidth;
	protected boolean pendingRedraw;
	protected boolean visibleChanging = false;
	protected boolean locked = false;
	protected boolean hasPages;
	protected int lastPosition = -1;
	protected int startX0 = 0;
	protected int startY0 = 0;
	protected int highlight = -1;
	public int columns = 2;
	protected boolean being_in_dashboard = false;
	protected int[] offset = new int[2];
	protected int itemCount;
	protected boolean loaded = false;
	protected boolean dispatchEnabled = true;
	protected int minHeight;
	protected int maxHeight;
	protected CandidateCallback listener;
	protected Paint paint;
	protected Paint highlightPaint;
	protected boolean hasHighlight;
	protected BasePopup hintPopup;
	protected CandidatePreviewPopup candidatePopup;
	protected int pageIndex;
	/**
	 * Posts onIndexChanged to run later; onDragEnd cancels it.
	 */
	protected PendingActionHandler commitHandler = new PendingActionHandler(
			this);
	protected boolean animating;
	protected SlideAnimator bufferManager = null;
	protected int highlightIndex = -1;
	protected boolean wordStarted = false;
	protected Rect clipRect = null;
	protected Canvas bufferCanvas = null;

	public CandidateView3(Context context, View parent) {
		super(context, parent);
	}

	public void scheduleFadeOut() {	
	}
	
	@Override
	public void update(Observable observable, Object data) {
	}
	
	public final void setListener(CandidateCallback listener) {
		this.listener = listener;
	}

	public final void resetScrollOffset() {
		scrollOffset = 0;
	}

	public final void resetPressed() {
		pressContrast = false;
	}

	public void onIndexChanged(int index) {
	}
	
	@Override
	public void onLongPress() {
		
	}
	
	@Override
	public final void onDragStart() {
		// The view is invalidated only when a highlight was actually set, so a drag without one
		// causes no redraw.
		if (highlightIndex != -1) {
			highlightIndex = -1;
			invalidateLater();
		}
	}

	@Override
	public final void onDragEnd() {
		// The scheduled index change is cancelled first, so it cannot fire after the drag has
		// ended.
		commitHandler.cancel();
		if (candidatePopup.isShowing()) {
			candidatePopup.requestHide();
			candidatePopup.dismiss();
		}
		if (hintPopup != null && hintPopup.isShowing()) {
			hintPopup.requestHide();
			hintPopup.dismiss();
		}
	}

	public final void resetScroll() {
		hasHighlight = false;
		scrollPos = 0f;
	}

	/**
	 * Reports whether a next page exists: positions must hold an entry after selectedPos, and that
	 * start must be below limit. With positions [0, 8, 15] and limit 15, selectedPos 0 gives true
	 * because 8 < 15, and selectedPos 1 gives false because 15 is not below 15.
	 */
	private boolean getVerticalScrollRange() {
		if ((candidateList == null) || (candidateList.items == null)
				|| (candidateList.items.isEmpty())) {
			return false;
		} else {
			return (candidateList.positions
					.size() > (selectedPos + 1))
					&& (candidateList.positions
							.elementAt(selectedPos + 1) < candidateList.limit);
		}
	}

	/**
	 * Here no page changes and false comes back, so moveNext reaches its wrap to page 0 whenever
	 * hasPages is set.
	 */
	public boolean scrollToPage(boolean toForward, boolean onlyIfVisible,
            int selectIdx) {
		return false;
	}

	/**
	 * Advances by one page. If no next page can be shown and hasPages is set, it wraps to page 0.
	 */
	public final void moveNext() {
		if (getVerticalScrollRange()) {
			// The range is checked again; if scrollToPage declines, scrolled stays false and the
			// wrap to page 0 below can run.
			boolean scrolled = getVerticalScrollRange() && scrollToPage(forward, true, selectedPos + 1);
			if (!scrolled && hasPages) {
				scrollToPage(forward, true, 0);
			}
		} else if (hasPages) {
			scrollToPage(forward, true, 0);
		}
	}

	/**
	 * Steps back one page while selectedPos > 0. Otherwise it wraps to positions.size() - 2,
	 * the last index for which CandidateList.hasIndex holds.
	 */
	public final void movePrevious() {
		boolean scrolled = (candidateList != null)
				&& (candidateList.items != null)
				&& (!candidateList.items.isEmpty())
				&& (selectedPos > 0) ? true : false;
		// With positions [0, 8, 15], selectedPos 1 steps back to 0, and selectedPos 0 wraps to
		// index 3 - 2 = 1, the page that starts at 8.
		if (scrolled) {
			scrollToPage(forward, false, selectedPos - 1);
		} else if (hasPages) {
			candidateList.items.size();
			// Wrap around to the last page
			scrollToPage(forward, false,
					candidateList.positions.size() - 2);
		}
	}

	public final void setDispatchEnabled(boolean enabled) {
		dispatchEnabled = enabled;
	}

	/**
	 * While dispatch is disabled the call is dropped, not queued.
	 */
	public final void notifyIndex(int index) {
		if (dispatchEnabled) {
			onIndexSelected(index);
		}
	}
		
	public void onIndexSelected(int selected) {
		// Do nothing here
	}

	/**
	 * Absolute start of the shown page, found as positions[selectedPos] plus baseOffset: positions
	 * [0, 8], selectedPos 1 and baseOffset 20 give 28. It returns 0 when there is no list, when
	 * selectedPos is past positions, or when baseOffset is -1.
	 */
	public final int getSelectedOffset() {
		return ((candidateList == null)
				|| (selectedPos >= candidateList.positions.size()) || (baseOffset == -1)) ? 0
				: (candidateList.positions.get(selectedPos)
						.intValue() + baseOffset);
	}

	public final void clearAnimating() {
		this.animating = false;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	public final float getScrollDistance() {
		return scrollDistance;
	}

	public final void resetScrollDistance() {
		scrollDistance = 0f;
	}	
}
