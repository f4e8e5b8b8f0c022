/*
 * Holds the per-key state of the keyboard: geometry, labels, drawables, press and toggle flags,
 * and the codes it reports. The variant arrays supply alternative KeyParams. When resetPageIndex
 * or setModifierIndex changes an index and the matching state counter is zero, copyFrom copies
 * that variant's visible fields into this key. Rendering reads getIcon, getHintIcon and
 * getStateColors, which choose by the pressed, toggled, highlighted and repeatable flags. Input
 * reads getCode, and setAltCodeMode marks the key dirty until updateCode acknowledges it. Clones
 * are shallow, so arrays and drawables are shared between copies.
 */
package com.melvalia.inputmethod.keyboard;

import android.graphics.drawable.Drawable;

import com.melvalia.inputmethod.ui.DrawableStates;

public final class KeyParams implements Cloneable {

    public KeyStyle style;
    public boolean highlighted;
    public boolean altCodeMode;

    /**
     * Zero means clear; resetPageIndex copies from shiftVariants only in that case.
     */
    public int primaryState;

    // 0 off, >0 shift or caps on
    public int shiftState;

    public int keyCode;

    public int[] codes;
    public CharSequence labelText;
    public Drawable background;
    public Drawable pressedBackground;
    public int width;

    public int height;
    public float left;
    public float top;
    public boolean pressed;
    public boolean toggled;

    public int hintIndex;

    /**
     * Zero means clear; resetPageIndex replaces baseKey from lockVariants only in that case.
     */
    public int secondaryState;

    public int modifierIndex;

    public int labelSizeIndex;
    public KeyStyle altStyle;
    public KeyStyle popupFgStyle;
    public com.melvalia.inputmethod.ui.layouts.Drawables popupBackground;
    public com.melvalia.inputmethod.ui.layouts.Drawables popupBackgroundPressed;
    public CharSequence popupLabel;
    public String label;
    public int iconAlignment;

    /**
     * 默认前景图样式
     **/
    public Drawable[] icons;

    /**
     * The foreground drawable for a key in the pressed state, may be null
     **/
    public Drawable[] pressedIcons;

    public Drawable[] hintIcons;

    public boolean isSpecial;
    public CharSequence shortLabel; // Label on key
    public boolean isSpaceLike;

    public CharSequence longPressLabel;

    public boolean hasIcon;

    public boolean isSticky;

    public Drawable icon;


    public int variant;

    /**
     * Selects the entry used from icons, pressedIcons and hintIcons.
     */
    public int drawableIndex;

    /**
     * A non-zero value stops copyFrom from replacing style with a variant's style.
     */
    public int styleSource;
    public boolean hasLabelFlag = false;
    public CharSequence shortLabelHint;
    public boolean noPopup;

    public boolean isRepeatable;

    public boolean hasHint;

    public boolean noHint;
    public CharSequence shortLabelIcon;

    public boolean noPopupChars;
    public int labelSize;
    public boolean repeatable;
    public int edgeFlags;

    public int pageIndex;

    public int[] stateFlags = new int[4];

    public String name;
    public KeyParams[] shiftVariants;
    public KeyParams[] lockVariants;
    public KeyParams[] layerVariants;

    public KeyParams[] altVariants;
    public int quaternaryState;

    public int index = -1;
    public KeyboardLayout action;
    public SuggestionLevel suggestionLevel = SuggestionLevel.NONE;
    /**
     * May point to this key itself; clone keeps that self-reference pointing at the copy.
     */
    public KeyParams baseKey;
    /**
     * Zero means clear; setModifierIndex copies from altVariants only in that case.
     */
    public int tertiaryState;
    public CharSequence labelHint;
    public CharSequence subLabel;
    public CharSequence outputText;
    public KeyStyle popupLongPressStyle;
    public Drawable backgroundImage;
    public Drawable unsuggestedBackground;
    public Drawable[] suggestedBackgrounds;
    // 多次点击在codes间循环
    public boolean multiTap;
    // 按下即提交滑动键
    public boolean holdSlide;
    // 只在该布局模式下显示（EarthKeyMode.value），-1为所有模式
    public int layoutModeId = -1;
    // 1为方向滑动键，directionKeys按方向给出
    public int slideMode;
    public KeyParams[] directionKeys;
    // 按下时随键码一同报告
    public int pressExtra;
    // 键码在上次刷新后改变
    private boolean dirty;

    /**
     * Package-private; KeyParamsCache builds its default key with it.
     */
    KeyParams() {
    }

    private boolean isPrimaryClear() {
        return primaryState == 0;
    }
    private boolean isSecondaryClear() { return secondaryState == 0; }

    /**
     * True when either counter is zero, not only when both are.
     */
    public final boolean hasDefaultState() {
        return isPrimaryClear() || isSecondaryClear();
    }

    public final boolean isTertiaryClear() {
        return tertiaryState == 0;
    }

    /**
     * copyFrom copies shortLabel but never hasLabelFlag, so the flag survives a variant switch
     * while the label may change.
     */
    public final boolean hasLabel() {
        return hasLabelFlag && shortLabel != null;
    }

    /**
     * The style reference is shared with clones and with keys that copied it, so this resets the
     * counter for all of them.
     */
    public final void resetStyleCounter() {
        if (style != null) {
            style.labelIndex = 0;
        }
    }

    /**
     * Nothing is copied unless the page really changed. With no shift variant for page 0, copyFrom
     * receives this and does nothing. Example: pageIndex 2 becomes 0, shiftVariants has length 3
     * and primaryState is 0, so the fields of shiftVariants[0] are copied in.
     */
    public final void resetPageIndex() {
        int oldPageIndex = pageIndex;
        pageIndex = 0;

        if (oldPageIndex != pageIndex) {
            if (isPrimaryClear()) {
                copyFrom(shiftVariants != null && shiftVariants.length > pageIndex ? shiftVariants[pageIndex] : this);
            }
            if (isSecondaryClear()) {
                // Keeps the current baseKey when no lock variant exists for page 0.
                baseKey = lockVariants != null && lockVariants.length > pageIndex ? lockVariants[pageIndex] : baseKey;
            }
        }
    }

    /**
     * On a change with tertiaryState zero, this copies from altVariants[mi]. An index past the end
     * or a null slot passes this to copyFrom, which is a no-op, so the key keeps the fields of
     * whatever variant it showed before.
     */
    public final void setModifierIndex(int mi) {
        int oldModifierIndex = modifierIndex;
        modifierIndex = mi;
        if (oldModifierIndex != modifierIndex) {
            if (isTertiaryClear()) {
                copyFrom(altVariants != null && altVariants.length > modifierIndex ?
                        (altVariants[modifierIndex] != null ? altVariants[modifierIndex] : this) : this);
            }
        }
    }

    /**
     * References are copied, not duplicated. Geometry, the state counters, pageIndex,
     * modifierIndex, the variant arrays, baseKey, hasLabelFlag and dirty stay as they are. Passing
     * this does nothing.
     */
    private void copyFrom(KeyParams key) {
        if (key != this) {
            name = key.name;
            keyCode = key.keyCode;
            codes = key.codes;
            subLabel = key.subLabel;
            shortLabel = key.shortLabel;
            outputText = key.outputText;
            labelText = key.labelText;
            background = key.background;
            pressedBackground = key.pressedBackground;
            pressedIcons = key.pressedIcons;
            icon = key.icon;
            icons = key.icons;
            hintIcons = key.hintIcons;
            noPopup = key.noPopup;
            isSpecial = key.isSpecial;
            isSpaceLike = key.isSpaceLike;
            repeatable = key.repeatable;
            isRepeatable = key.isRepeatable;
            isSticky = key.isSticky;
            hasHint = key.hasHint;
            hasIcon = key.hasIcon;
            noPopupChars = key.noPopupChars;
            noHint = key.noHint;
            altCodeMode = key.altCodeMode;
            highlighted = key.highlighted;
            toggled = key.toggled;
            pressed = key.pressed;
            variant = key.variant;
            drawableIndex = key.drawableIndex;
            // A key whose styleSource is non-zero keeps its own style across variant switches.
            if (styleSource == 0) {
                style = key.style;
            }
            popupFgStyle = key.popupFgStyle;
            popupBackground = key.popupBackground;
            popupBackgroundPressed = key.popupBackgroundPressed;
            popupLabel = key.popupLabel;
            labelSize = key.labelSize;
            label = key.label;
            labelSizeIndex = key.labelSizeIndex;
            iconAlignment = key.iconAlignment;
            hintIndex = key.hintIndex;
        }
    }

    public final void press() {
        pressed = true;
    }

    /**
     * Only altVariants counts here; shift and lock variants are ignored.
     */
    public final boolean hasState() {
        return altVariants != null;
    }

    public final boolean isDirty() {
        return dirty;
    }

    /**
     * The changed code has been taken over.
     */
    public final void updateCode() {
        dirty = false;
    }

    public final void togglePressed() {
        pressed = !pressed;
    }

    public final void release() {

        releaseKey(false);
    }

    /**
     * pressed is cleared on every path. toggled flips only when popups are allowed, the key is
     * repeatable, the release did not come from a slide, and keyCode is -101.
     */
    public final void releaseKey(boolean sliding) {
        if (!noPopup) {
            pressed = false;
            if (repeatable && !sliding && keyCode == -101) {
                toggled = !toggled;
            }
        } else {
            pressed = false;
        }
    }

    /**
     * Bounds are half-open, so a point on an edge shared by two touching keys belongs to only one
     * of them.
     */
    public final boolean contains(float testX, float testY) {
        return left <= testX && testX < left + width && top <= testY && testY < top + height;
    }

    /**
     * Measures from the key centre. width / 2 and height / 2 use integer division, and each axis
     * difference is truncated to int before squaring. Example: left 10, width 41, x2 5 gives
     * centre 30 and dx 25. With top 0, height 20 and y2 0, dy is 10, so the result is 625 + 100 =
     * 725.
     */
    public final int squaredDistance(int x2, int y2) {
        int ret = 0;
        int val = (int) ((left + width / 2) - x2);
        ret = val * val;
        val = (int) ((top + height / 2) - y2);
        return ret + val * val;
    }

    /**
     * Priority runs highlighted, then toggled, then repeatable, then plain pressed. A highlighted
     * key shows the same state whether or not it is pressed.
     */
    public final int[] getStateColors() {
        int[] colors = DrawableStates.STATE_NORMAL;
        if (highlighted) colors = DrawableStates.STATE_HIGHLIGHTED;
        else if (toggled) colors = pressed ? DrawableStates.STATE_TOGGLED_PRESSED : DrawableStates.STATE_TOGGLED;
        else if (repeatable) colors = pressed ? DrawableStates.STATE_REPEATABLE_PRESSED : DrawableStates.STATE_REPEATABLE;
        else if (pressed) colors = DrawableStates.STATE_PRESSED;
        return colors;
    }

    /**
     * Marks dirty only on a real change, and the flag stays set through later calls until
     * updateCode clears it.
     */
    public final void setAltCodeMode(boolean altCodeMode) {
        dirty |= this.altCodeMode != altCodeMode;
        this.altCodeMode = altCodeMode;
    }

    /**
     * In alt-code mode keyCode is ignored: the result is codes[0], or 0 when codes is null.
     * Otherwise a non-zero keyCode wins. Example: keyCode 0 and codes {97} give 97, while keyCode
     * 32 gives 32.
     */
    public final int getCode() {
        int code = 0;
        if (altCodeMode) {
            if (codes != null) {
                code = codes[0];
            }
        } else if (keyCode != 0) {
            code = keyCode;
        } else if (codes != null) {
            code = codes[0];
        }

        return code;
    }

    /**
     * A highlighted key with pressedBackground shows that background. A pressed key with
     * pressedIcons never falls back to icons, even when drawableIndex is out of range and the
     * result is null. Without icons, background is returned.
     */
    public final Drawable getIcon() {
        Drawable icon = null;
        if (highlighted && pressedBackground != null)
            icon = pressedBackground;
        else if (pressed && pressedIcons != null) {
            if (drawableIndex < pressedIcons.length) icon = pressedIcons[drawableIndex];
        } else if (icons == null) icon = background;
        else if (drawableIndex < icons.length) icon = icons[drawableIndex];

        return icon;
    }

    /**
     * Without hintIcons this falls back to the single icon field. With hintIcons, an index past
     * the end gives null.
     */
    public final Drawable getHintIcon() {
        return hintIcons == null ? icon : drawableIndex >= hintIcons.length ? null : hintIcons[drawableIndex];
    }

    /**
     * Shallow copy. Because the class implements Cloneable, super.clone does not throw here, and
     * the null result is only a formal fallback.
     */
    @Override
    public final Object clone() {
        KeyParams o = null;
        try {
            o = (KeyParams) super.clone();
            if (baseKey == this) {
                o.baseKey = o;
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

}
