/*
 * Shows a popup window holding one TextView with the given text, placed over an anchor view, not
 * touchable and not needing the input method. applyKeyStyle sets the background, padding, text
 * size, colour, typeface and shadow. setText puts in the text, scaled by the anchor keyboard's
 * minimum scale. updateSize then measures that text and sizes the window, so it must follow both.
 * Delayed work goes through a PopupHandler2 that posts itself and reads this popup's anchor and
 * location arrays. dismissAfter, hide and destroy close the window through that handler, first
 * cancelling or running any action still pending.
 */
package com.melvalia.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.ui.DrawableStates;
import com.melvalia.inputmethod.ui.KeyStyle;
import com.melvalia.inputmethod.ui.layouts.Drawables;
import com.hitap.inputmethod.indic.R;

public final class CandidatePreviewPopup extends PopupWindow {

    /**
     * CandidatePreviewPopup 中显示候选词或按键文字的 TextView
     */
    TextView previewText;

    /**
     * When this is a KeyboardView3 with a keyboard, sizing reads the keyboard's scale and occupied
     * width from it; PopupHandler2 positions the window relative to it.
     */
    View anchor;

    /**
     * 锚点视图在当前窗口中的坐标
     */
    int[] windowLocation = new int[2];

    /**
     * 锚点视图在屏幕中的坐标
     */
    int[] screenLocation = new int[2];
    private PopupHandler2 handler;
    private boolean pendingHide;

    /**
     * The last style applied; updateSize re-applies it and reads its padding and minimum size, so
     * it must be set before updateSize runs.
     */
    Drawables candidate;
    private int extraPadding = 0;
    private int textSize = 0;
    private int measureMode;
    private Context context;
    /**
     * After updateSize, true only if the popup was showing and its width changed by more than one
     * pixel.
     */
    private boolean widthChanged;

    public CandidatePreviewPopup(Context context, View parent, int measureSpecMode) {
        super(context);
        this.anchor = parent;
        this.context = context;
        this.measureMode = measureSpecMode;
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        setTouchable(false);

        // no default background, style settings provide it
        setBackgroundDrawable(null);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        previewText = (TextView) inflate.inflate(R.layout.candidate_preview, null);
        previewText.setClickable(false);
        setContentView(previewText);

        handler = new PopupHandler2(this);
    }

    private void applyStyle(Drawables style) {
        if (style != null) {
            candidate = style;
            final Drawable b = candidate.background;
            if (b != null) {
                if (candidate.alpha != -1) {
                    b.setAlpha(candidate.alpha);
                }
                // Force the drawable into the right state
                b.setState(DrawableStates.RESET_STATE_SET);
                // setState only reacts to a change, so passing the reset set first makes the
                // preview state take effect even if the drawable already held it.
                b.setState(DrawableStates.PREVIEW_STATE_SET);
            }
            previewText.setBackgroundDrawable(b);

            Rect padding = candidate.padding;
            previewText.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
    }

    /**
     * Apply keyStyle to popup
     *
     * @param keyStyle encapsulated key style
     */
    public final void applyKeyStyle(KeyStyle keyStyle) {
        if (keyStyle != null) {
            this.applyStyle(keyStyle.popupStyle);

            TextStyle popupTextStyle = keyStyle.popupTextStyle;
            if (popupTextStyle != null) {
                // Dividing by ScreenConfig.density turns the style's pixel size into setTextSize's
                // scaled-pixel units, truncated: 48 at density 3.0 gives 16.
                textSize = (int) (popupTextStyle.textSize / ScreenConfig.density);
                previewText.setTextSize(textSize);
                previewText.setTextColor(popupTextStyle.textColor);
                previewText.setTypeface(popupTextStyle.typeface);
            }

            final ShadowStyle labelShadowStyle = keyStyle.labelShadowStyle;
            if (labelShadowStyle != null) {
                previewText.setShadowLayer(labelShadowStyle.radius, labelShadowStyle.dx,
                        labelShadowStyle.dy, labelShadowStyle.color);
            }
        }
    }

    /**
     * Force to clear the background
     */
    public final void clearBackground() {
        previewText.setBackgroundDrawable(null);
    }

    public final void setText(CharSequence text) {
        // Drops any compound drawables left over from an earlier preview.
        previewText.setCompoundDrawables(null, null, null, null);

        if (previewText != null) {
            if (previewText.getLayoutParams() == null) {
                previewText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        previewText.setText(text);

        int tempSize = textSize;
        // scale the text size down along with the keyboard
        if (anchor instanceof KeyboardView3 && ((KeyboardView3) anchor).getKeyboard() != null) {
            float scale = ((KeyboardView3) anchor).getKeyboard().getMinScale();
            // The size is only ever shrunk, never enlarged: 16 at scale 0.75 becomes 12.
            if (scale < 1.0f) {
                int scaledSize = Math.round(scale * tempSize);
                tempSize = scaledSize;
            }
        }
        previewText.setTextSize(tempSize);

        extraPadding = 0;
    }

    public final void dismissAfter(long delay) {
        // A pending action is cancelled, and it is run at once when the new delay is nonzero and
        // that action was not itself a dismiss, so a pending pop-up still shows before its delayed
        // close.
        if (handler.isPending()) {
            handler.cancelPending();
            int mode = handler.getMode();
            if (0 != delay && mode != PopupHandler2.mode55_DISMISS)
                handler.run();
        }
        // A delay of zero or less closes right away; any other delay posts a dismiss through the
        // handler.
        if (delay <= 0) {
            dismiss();
        } else {
            handler.scheduleDismiss(delay);
        }
    }

    public final void cancelPendingDismiss() {
        if (handler.isPending()) {
            handler.cancelPending();
        }
    }

    public final void updateSize(int width, int height) {
        // Re-applying the style restores its padding, which undoes extra bottom padding added by
        // an earlier call.
        applyStyle(candidate);

        Rect padding = candidate.padding;
        int restWidth = padding.left + padding.right;
        int restHeight = padding.top + padding.bottom;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, measureMode);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, measureMode);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;

        if (anchor instanceof KeyboardView3 && ((KeyboardView3) anchor).getKeyboard() != null) {
            screenWidth = ((KeyboardView3) anchor).getKeyboard().getOccupiedWidth();
        }

        // The text is capped at the keyboard's occupied width, or the screen width, less
        // horizontal padding, so long text wraps instead of widening the popup.
        previewText.setMaxWidth(screenWidth - restWidth);
        previewText.measure(widthSpec, heightSpec);

        int oldWidth = getWidth();

        int background_minWidth = candidate.minWidth;
        int background_minHeight = candidate.minHeight;

        if (anchor instanceof KeyboardView3 && ((KeyboardView3) anchor).getKeyboard() != null) {
            float scale = ((KeyboardView3) anchor).getKeyboard().getMinScale();
            if (scale < 1.0f) {
                // Minimum sizes shrink with the keyboard too, rounded: 150 at scale 0.8 becomes
                // 120.
                background_minWidth = Math.round(background_minWidth * scale);
                background_minHeight = Math.round(background_minHeight * scale);
            }
        }

        int actualWidth = previewText.getMeasuredWidth() + restWidth;
        int actualHeight = previewText.getMeasuredHeight() + restHeight;
        // For example, padding of 10 on each side and 8 top and bottom with text measured 100 by
        // 40 gives 120 by 56, raised to the minimums where smaller.
        if (actualWidth < background_minWidth) {
            actualWidth = background_minWidth;
        }
        if (actualHeight < background_minHeight) {
            actualHeight = background_minHeight;
        }
        setWidth(actualWidth);
        setHeight(actualHeight);

        if (extraPadding > 0) {
            // Adds half the height left over: 80 high with 16 of padding and extraPadding 20 gives
            // (80 - 16 - 20) / 2 = 22 pixels.
            int ex = actualHeight - restHeight - extraPadding;
            ex /= 2;
            previewText.setPadding(padding.left, padding.top, padding.right, padding.bottom + ex);
        }

        widthChanged = false;
        if (isShowing()) {
            // A one-pixel difference counts as unchanged: 120 to 121 gives false, 120 to 123 gives
            // true.
            widthChanged = (oldWidth - actualWidth) > 1 || (actualWidth - oldWidth) > 1;
        }
    }

    /**
     * Closes the popup with the given window animation (0 for none).
     */
    public final void hide(int animationStyle) {
        setAnimationStyle(animationStyle);
        dismissAfter(0);
    }

    /**
     * Redraws the shown text.
     */
    public final void refresh() {
        previewText.invalidate();
    }

    /**
     * Cancels what is pending and closes the popup for good.
     */
    public final void destroy() {
        cancelPendingDismiss();
        dismiss();
    }

    public final void requestHide() {
        pendingHide = true;
    }
}
