/*
 * Draws a first-run guide over the keyboard in one of three forms chosen by tipType. Type 0 is an
 * inflated dialog offering to add languages. Type 1 dims everything except the switch-language key
 * and points at it with a hand and a text box. Type 2 animates the first letter of the getKey13
 * key's label rising and fading above the key while a hand slides up beside it. The dialog's
 * buttons chain through AddLanClickListener, GuideCancelClickListener and KnowClickListener, and
 * the last of these may switch the view to type 1. Timed and touch closes post a
 * CloseGuideRunnable through scheduleDismiss. Key positions come from the keyboard view, shifted
 * by the candidate host's height.
 */
package com.melvalia.inputmethod.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvalia.dlibrary.ui.android.library.LibrarySettings;
import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.display.ScreenScale;
import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.ui.layouts.CandidateExpander;
import com.hitap.inputmethod.indic.R;

public final class NoviceGuideView extends RelativeLayout {

    private LayoutInflater inflater;
    /**
     * These sizes are scaled once, when the class loads, using ScreenScale's default instance.
     */
    private static final int handWidth = ScreenScale.getInstance().scaleWidth(146);
    private static final int handHeight = ScreenScale.getInstance().scaleWidth(137);
    private static final int arrowWidth = ScreenScale.getInstance().scaleWidth(132);
    private static final int arrowHeight = ScreenScale.getInstance().scaleWidth(253);

    private static final int tipTextSize = ScreenScale.getInstance().scaleWidth(50);
    private static final int tipPadding = ScreenScale.getInstance().scaleWidth(10);
    private static final int tipOffset = ScreenScale.getInstance().scaleWidth(15);

    private static final int tipMarginStart = ScreenScale.getInstance().scaleWidth(20);
    private static final int arrowMarginStart = ScreenScale.getInstance().scaleWidth(25);
    private static final int tipMarginTop = ScreenScale.getInstance().scaleWidth(35);
    private static final int tipTextMargin = ScreenScale.getInstance().scaleWidth(40);
    private static final int tipBoxMargin = ScreenScale.getInstance().scaleWidth(60);
    private static final int dimen79 = ScreenScale.getInstance().scaleWidth(79);
    private static final int keyTextOffset = ScreenScale.getInstance().scaleWidth(96);
    private static final int switchOffset = ScreenScale.getInstance().scaleWidth(155);

    private Paint kblackPaint;
    private Paint tipTextPaint;
    private CandidateExpander keyboardHost;
    private KeyboardView3 keyboard;
    Context context;
    /**
     * 0, 1 and 2 select the dialog, the switch-key tip and the animated key tip; onDraw closes the
     * guide after 100 ms for any other value.
     */
    int tipType;
    /**
     * Pixels the type 2 label and hand have risen; onDraw adds 4 per frame, and
     * AnimationResetRunnable puts it back to 0.
     */
    public int animationOffset;
    private int contentWidth;
    FunnyIME ime;
    private boolean firstDraw = true;
    /**
     * Cleared when the label animation reaches its last frame so no further frames are posted;
     * AnimationResetRunnable sets it again.
     */
    public boolean animating = true;
    private LibrarySettings settings = AppContext.getInstance().getLibrarySettings();
    /**
     * Read in setTipType; when true, the type 2 drawing moves down by switchOffset and its text
     * box moves up by animationOffset.
     */
    private boolean multiLanguage;

    public NoviceGuideView(FunnyIME ime, KeyboardView3 kView, CandidateExpander cView) {
        super(ime.getApplicationContext());
        this.context = ime.getApplicationContext();
        this.keyboard = kView;
        this.keyboardHost = cView;
        this.ime = ime;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.tipTextPaint = new Paint();
        this.kblackPaint = new Paint();
    }

    public final void setTipType(int type) {
        multiLanguage = settings.multiLanguage.isEnabled();

        this.tipType = type;
        if (tipType == 0) {
            setBackgroundColor(0x80000000);
            this.contentWidth = ScreenScale.getInstance(context).scaleWidth(900);
            // Inflating with this view as the root attaches the dialog layout as a child, so a
            // later removeAllViews removes it.
            final View dialogTab = inflater.inflate(R.layout.novice_guide_dialog, this);
            dialogTab.findViewById(R.id.dialog_content).getLayoutParams().width = contentWidth;
            final TextView dialogMsg = (TextView) dialogTab.findViewById(R.id.dialog_message);
            dialogMsg.setText(R.string.if_need_add_other_lan);

            Button operateBtnOne = (Button) dialogTab.findViewById(R.id.operate_one);
            operateBtnOne.setVisibility(View.VISIBLE);
            operateBtnOne.setText(R.string.add);
            ((Button) dialogTab.findViewById(R.id.operate_one)).setOnClickListener(new AddLanClickListener(this));

            Button operateBtnTwo = (Button) dialogTab.findViewById(R.id.operate_two);
            operateBtnTwo.setVisibility(View.VISIBLE);
            operateBtnTwo.setText(R.string.cancel);
            ((Button) dialogTab.findViewById(R.id.operate_two)).setOnClickListener(new GuideCancelClickListener(this, dialogTab, dialogMsg));
        } else {
            // The other tips are drawn in onDraw, so dialog children are dropped and the
            // background cleared, which keeps the key left undimmed by onDraw's cut-out visible.
            removeAllViews();
            setBackgroundColor(Color.TRANSPARENT);
            invalidate();
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (tipType == 1) {
            // swipe switchlan
            KeyParams keyInfo = this.keyboard.getKeySwitchLan();
            if (keyInfo == null) {
                // With no switch-language key there is nothing to point at, so the guide closes
                // after 100 ms.
                scheduleDismiss(100);
            } else {

                float startX = keyInfo.left;
                // Adding the candidate host's height moves the key's keyboard-relative top into
                // this view's coordinates.
                float startY = keyboardHost.getHeight() + keyInfo.top;

                // bg of whole guide view
                canvas.save();
                RectF outerRect = new RectF(0, 0, getWidth(), getHeight());
                RectF rectInner = new RectF(startX, startY + tipOffset, startX + keyInfo.width, startY + keyInfo.height - tipPadding);
                canvas.clipRect(outerRect);
                // DIFFERENCE cuts the key's rectangle out of the clip, so the half-transparent
                // black fill dims everything but the key; the hole is trimmed by tipOffset at the
                // top and tipPadding at the bottom.
                canvas.clipRect(rectInner, Region.Op.DIFFERENCE);
                canvas.drawColor(0x80000000);
                canvas.restore();

                // borders of inner white rectangle (above switch lan key)
                canvas.save();
                canvas.translate(startX, startY);
                Drawable borders = context.getResources().getDrawable(R.drawable.switch_lan_tip_rectangle);
                borders.setBounds(0, tipOffset, keyInfo.width, keyInfo.height - tipPadding);
                borders.draw(canvas);
                canvas.restore();

                // tips hand
                canvas.save();
                // The hand starts half a key width plus tipMarginStart to the right of the key's
                // left edge, and tipMarginTop below its top.
                canvas.translate(startX + keyInfo.width / 2 + tipMarginStart, startY + tipMarginTop);
                Drawable hand = context.getResources().getDrawable(R.drawable.hand);
                hand.setBounds(0, 0, handWidth, handHeight);
                hand.draw(canvas);
                canvas.restore();

                // text box
                tipTextPaint.setTextSize(tipTextSize);
                String textContent = context.getString(R.string.switch_lan_tips);
                float textWidth = tipTextPaint.measureText(textContent);
                Paint.FontMetrics textFm = tipTextPaint.getFontMetrics();
                // ascent is negative, so descent minus ascent is the full line height; ascent -40
                // and descent 10.5 give 51 after rounding up.
                float textHeight = (float) Math.ceil(textFm.descent - textFm.ascent);
                // The box runs from tipMarginStart to the text width plus padding and margin, and
                // ends at the key's top so it sits just above the key.
                RectF textBoxRect = new RectF(tipMarginStart, startY - textHeight - tipMarginTop, textWidth + tipPadding + tipBoxMargin, startY);
                tipTextPaint.setColor(0xaa000000);
                canvas.drawRoundRect(textBoxRect, tipPadding, tipPadding, tipTextPaint);
                tipTextPaint.setColor(0xffffffff);
                canvas.drawText(textContent, tipMarginTop, (startY - textHeight / 2), tipTextPaint);

                // Each type 1 draw posts another close, and the first of these fires 6 seconds
                // after the first draw.
                scheduleDismiss(6000);
            }
        } else if (tipType == 2) {
            KeyParams keyInfo = this.keyboard.getKey13();
            // Nothing is drawn for type 2 unless the key exists and has a short label to animate.
            if (keyInfo != null && !TextUtils.isEmpty(keyInfo.shortLabel)) {

                float startX = keyInfo.left;
                float startY = keyboardHost.getHeight() + keyInfo.top;

                // if multi-language is enabled, shift down by the switch offset
                if (multiLanguage) {
                    startY += switchOffset;
                }

                // bg of whole guide view
                canvas.save();
                RectF outerRect = new RectF(0, 0, getWidth(), getHeight());
                RectF inRect = new RectF(startX, startY + tipOffset, startX + keyInfo.width, startY + keyInfo.height - tipPadding);
                canvas.clipRect(outerRect);
                canvas.clipRect(inRect, Region.Op.DIFFERENCE);
                canvas.drawColor(0x80000000);
                canvas.restore();

                // borders of the highlighted key
                canvas.save();
                canvas.translate(startX, startY);
                Drawable borders = context.getResources().getDrawable(R.drawable.switch_lan_tip_rectangle);
                borders.setBounds(0, tipOffset, keyInfo.width, keyInfo.height - tipPadding);
                borders.draw(canvas);
                canvas.restore();

                // arrow
                canvas.save();
                // The arrow hangs from the key's bottom-left corner.
                canvas.translate(startX, startY + keyInfo.height);
                Drawable arrow = context.getResources().getDrawable(R.drawable.arrow);
                arrow.setBounds(0, 0, arrowWidth, arrowHeight);
                arrow.draw(canvas);
                canvas.restore();

                // tips hand
                canvas.save();
                // The hand sits at the key's right edge, starting at its bottom and rising by
                // animationOffset.
                canvas.translate(startX + keyInfo.width, startY + keyInfo.height - animationOffset);
                Drawable hand = context.getResources().getDrawable(R.drawable.hand);
                hand.setBounds(0, 0, handWidth, handHeight);
                hand.draw(canvas);
                canvas.restore();

                // key label
                canvas.save();
                int keyTextX = keyInfo.width / 2;
                float labelX = startX + keyTextX - arrowMarginStart;
                // The label rises twice as fast as the hand: at offset 40 it is 80 pixels above
                // startY plus tipPadding.
                float labelY = startY + tipPadding + (-animationOffset * 2);
                canvas.translate(labelX, labelY);

                // shortLabel was checked as non-empty above, so substring(0, 1) always has a
                // character to take.
                String keyText = keyInfo.shortLabel.toString().toUpperCase().substring(0, 1);

                // The label's text size grows by one for each pixel it rises.
                kblackPaint.setTextSize(animationOffset + tipTextSize);
                // This is the last frame, the one whose next step of 4 reaches the key height:
                // with a height of 120, offsets 0, 4 and on to 116 are drawn, and 116 takes this
                // branch.
                if (animationOffset + 4 >= keyInfo.height) {
                    kblackPaint.setColor(0x00ffffff);
                    animating = false;
                    // text box, in the view's coordinates as for tip 1: the label's move is undone
                    canvas.translate(-labelX, -labelY);
                    tipTextPaint.setTextSize(tipTextSize);
                    String textContent = context.getString(R.string.slip_tips);
                    float textWidth = tipTextPaint.measureText(textContent);
                    Paint.FontMetrics textFm = tipTextPaint.getFontMetrics();
                    float textHeight = (float) Math.ceil(textFm.descent - textFm.ascent);

                    float textBoxTop = startY - textHeight - tipBoxMargin;
                    float textBoxBottom = startY - tipMarginStart;
                    float textBaseY = startY + tipPadding - textHeight;

                    // With several languages enabled, the box and its text follow the label upward
                    // by the current offset.
                    if (multiLanguage) {
                        textBoxTop -= animationOffset;
                        textBoxBottom -= animationOffset;
                        textBaseY -= animationOffset;
                    }

                    RectF textBoxRect = new RectF(tipMarginStart, textBoxTop, textWidth + tipPadding + tipBoxMargin, textBoxBottom);
                    tipTextPaint.setColor(0xaa000000);
                    canvas.drawRoundRect(textBoxRect, tipPadding, tipPadding, tipTextPaint);
                    tipTextPaint.setColor(0xffffffff);

                    canvas.drawText(textContent, tipTextMargin, textBaseY, tipTextPaint);
                    // Re-applies the label's move so the now transparent label is drawn in the
                    // same frame position.
                    canvas.translate(labelX, labelY);
                } else {
                    // Alpha falls by 2 for each pixel risen and stops at 0: offset 40 gives 255 -
                    // 80 = 175, and from offset 128 on the label is fully transparent.
                    int alphaOffset = (255 - animationOffset * 2) > 0 ? (255 - animationOffset * 2) : 0;
                    // Shifting the alpha into the top byte keeps the colour white and fades only
                    // its opacity.
                    kblackPaint.setColor(0x00ffffff + (alphaOffset << 24));
                }
                // The baseline moves down within the moved canvas as the offset grows: 0.2 of
                // keyTextOffset at offset 0, 0.6 at offset 40.
                canvas.drawText(keyText, 0, (int) (keyTextOffset * (0.2 + animationOffset * 0.01)), kblackPaint);
                canvas.restore();

                animationOffset += 4;

                // Frames are requested every 5 ms while the offset is below the key height; once
                // it reaches that height, the guide is asked to close in 6 seconds.
                if (animationOffset < keyInfo.height) {
                    if (animating) {
                        postInvalidateDelayed(5);
                    }
                } else {
                    scheduleDismiss(6000);
                }
            }

            if (firstDraw) {
                firstDraw = false;
                // After 1.5 seconds AnimationResetRunnable starts the animation again from the
                // bottom, so it plays twice; this is posted even when the key was missing.
                postDelayed(new AnimationResetRunnable(this), 1500);
            }
        } else if (tipType != 0) {
            // Unknown types close after 100 ms; the dialog type draws nothing here.
            scheduleDismiss(100);
        }
    }

    /**
     * Each call posts a new close without withdrawing earlier ones, so the earliest one due is the
     * first to ask the IME to hide the tip.
     */
    final void scheduleDismiss(long delay) {
        postDelayed(new CloseGuideRunnable(this), delay);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Log.i("NoviceGuideView", "NoviceGuideView -> onTouchEvent, current type = " + tipType);
        // Any touch event on type 1 or 2 closes the guide at once; the dialog leaves closing to
        // its buttons.
        switch (tipType) {
            case 1:
            case 2:
                scheduleDismiss(0);
                break;
            case 0:
                break;
            default:
        }
        return super.onTouchEvent(event);
    }
}
