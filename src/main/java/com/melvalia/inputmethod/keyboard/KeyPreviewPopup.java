/*
 * Non-touchable popup window that holds a KeyPreview and follows an anchor view. setKeyStyles and
 * applyStyle pass styling to the view and setContent passes its content; updateSize then copies
 * the size the view reports onto the window. Show, delayed dismiss and their cancellation go
 * through a PopupHandler that holds one pending action. Each request cancels any queued action
 * first, so an older show cannot fire after a newer dismiss.
 */
package com.melvalia.inputmethod.keyboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.melvalia.inputmethod.ui.layouts.Drawables;

public final class KeyPreviewPopup extends BasePopup {
    
    /**
     * Drawables for mode 0 and mode 1, stored only when both are non-null; updateSize dereferences
     * the one for the current mode.
     */
    private Drawables primaryKey;
	private Drawables secondaryKey;
	private int[] anchorLocation;
	private int[] screenLocation;
    private boolean initialized;
    
    View anchor;
    private Context context;
    /**
     * PopupHandler reads anchor and calls getOffsetX and getOffsetY on this popup when it runs.
     */
    private PopupHandler handler;
    private KeyPreviewBase contentView;
    

	public KeyPreviewPopup(Context context, View anchor) {
		super(context);
		this.anchorLocation = new int[2];
		this.screenLocation = new int[2];
		// The window takes no touches, draws no background of its own and never needs the input
		// method.
		setTouchable(false);
		setBackgroundDrawable(null);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		this.context = context;
		this.anchor = anchor;

		contentView = new KeyPreview(context);
		contentView.setClickable(false);
		
		handler = new PopupHandler(this);
		setContentView(contentView);
	}
    
    @Override
    public final KeyPreviewBase getContentView() {
        return contentView;
    }

    @Override
    public final void setKeyStyles(Drawables normal, Drawables shift) {
        if (normal == null || shift == null) {
            return;
        }
        
        primaryKey = normal;
		secondaryKey = shift;
		contentView.setKeyStyles(primaryKey, secondaryKey);
    }

	@Override
	public final int setContent(String text, String hint, String preview, int flickDirection, int directionMode, int extraType, boolean active, int defaultWidth, boolean indexMode, KeyParams candidateInfo, boolean showCount) {
        return contentView.setContent(text, hint, preview, flickDirection, directionMode, extraType, active, defaultWidth, indexMode, candidateInfo, showCount);
	}
	
	@Override
	public final void applyStyle(KeyStyle style, float scale) {
		initialized = true;
		contentView.applyStyle(style, scale);
	}
	
	@Override
	public final void setTouchPosition(float x, int action) {
		contentView.setTouchPosition(x, action);
	}
	
	@Override
	public final void updateSize(int defaultWidth, int defaultHeight) {
		Drawables drawables = primaryKey;
		if (contentView.getCurrentMode() == 1)
			drawables = secondaryKey;

        int width = drawables.width;
        int height = drawables.height;
		// A keyboard scaled below 1 shrinks the base size as well, rounding to the nearest pixel:
		// 90 px at 0.85 gives 77, since 76.5 rounds up.
		if (anchor instanceof KeyboardView3 && ((KeyboardView3)anchor).getKeyboard() != null) {
			float s = ((KeyboardView3)anchor).getKeyboard().getMinScale();
			if (s < 1f) {				
				width = Math.round(width * s);
				height = Math.round(height * s);
			}
		}
		int previewWidth = contentView.getContentWidth();
        int previewHeight = contentView.getContentHeight();
        if (previewWidth <= 0)
        {
            if (defaultWidth >= width)
            	width = defaultWidth;
        }
        else
        {
        	// Content size counts only after the drawable's padding is added, and only when it
        	// exceeds the base size; the base acts as a floor and is never lowered.
        	previewWidth += drawables.padding.left + drawables.padding.right;
        	if (previewWidth >= width)
        		width = previewWidth;
        }
        if (previewHeight <= 0)
        {
        	if (defaultHeight >= height)
        		height = defaultHeight;        	
        }
        else
        {
        	previewHeight += drawables.padding.top + drawables.padding.bottom;
        	if (previewHeight >= height)
        		height = previewHeight;
        }
        
		contentView.setWidth(width);
		contentView.setHeight(height);
        
		// The window then takes the width and height the view reports after measuring, not the
		// values passed in.
		contentView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setHeight(contentView.getRealHeight());
		setWidth(contentView.getRealWidth());
	}
	
	@Override
	public final void updatePosition(int[] position) {
		contentView.invalidate();
		// Any queued action is cancelled before the immediate move, so it cannot later override
		// the move.
		if (handler.isScheduled())
			handler.cancel();
		
		long delay = 0L;
		if (delay <= 0) {
			update(position[0] + getOffsetX(), position[1] + getOffsetY(), contentView.getRealWidth(), contentView.getRealHeight());
		} else {
			handler.schedule(delay, PopupHandler.ACTION_UPDATE, position);				
		}
    }
	
	@Override
	public final void dismissDelayed(long delay) {
		if (handler.isScheduled())
			handler.cancel();
		// Non-positive delays dismiss at once; other delays queue ACTION_DISMISS with no position.
		if (delay <= 0) {
			dismiss();
		} else {
			handler.schedule(delay, PopupHandler.ACTION_DISMISS, null);
		}
	}
    
    @Override
    public final void showDelayed(long delay, int[] position) {
        if (handler.isScheduled())
            handler.cancel();
        handler.schedule(delay, PopupHandler.ACTION_SHOW, position);
    }
    
	@Override
	public final void cancelPending() {
		if (handler.isScheduled())
			handler.cancel();
	}
	
	/**
	 * The anchor's window position minus its screen position, added to a caller's coordinates
	 * before the popup is placed; both buffers are overwritten on each call.
	 */
	final int getOffsetY() {
		anchor.getLocationInWindow(anchorLocation);		
		anchor.getLocationOnScreen(screenLocation);
		return anchorLocation[1] - screenLocation[1];
	}
	
	final int getOffsetX() {
		anchor.getLocationInWindow(anchorLocation);		
		anchor.getLocationOnScreen(screenLocation);		
		return anchorLocation[0] - screenLocation[0];
	}
	
}
