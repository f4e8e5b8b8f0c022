/*
 * Fixed state sets for state-list drawables: a negative attribute requires that state to be off,
 * and an empty set matches any state. StateListDrawable takes the first set that matches, so an
 * empty set must come last in its list.
 */
package com.melvalia.inputmethod.ui;

/**
 * State sets of the skin's state-list drawables. "On" and "off" are the checked state of toggle
 * keys.
 */
public final class DrawableStates {
    /**
     * Holds everything NORMAL_ON holds plus pressed, so it must come before NORMAL_ON in a list;
     * PRESSED_OFF and NORMAL_OFF pair the same way.
     */
    public static final int[] PRESSED_ON = {android.R.attr.state_pressed, android.R.attr.state_checked};
    public static final int[] NORMAL_ON = {android.R.attr.state_checked};
    public static final int[] PRESSED_OFF = {android.R.attr.state_pressed, -android.R.attr.state_checked};
    public static final int[] NORMAL_OFF = {-android.R.attr.state_checked};
    public static final int[] SELECTED_PRESSED = {android.R.attr.state_selected, android.R.attr.state_pressed};
    public static final int[] SELECTED = {android.R.attr.state_selected};
    public static final int[] PRESSED = {android.R.attr.state_pressed};
    public static final int[] FOCUSED = {android.R.attr.state_focused};
    public static final int[] NORMAL = {};
    // 设置面板中的图标：常态
    public static final int[] ICON_STATE = NORMAL;
    /**
     * The minus sign makes this match only a disabled view.
     */
    public static final int[] DISABLED = {-android.R.attr.state_enabled};
    /**
     * Holds the same single attribute as SELECTED and STATE_HIGHLIGHTED.
     */
    public static final int[] HIGHLIGHTED = {android.R.attr.state_selected};
    public static final int[] HOVERED = {android.R.attr.state_hovered};

    // 弹出预览：先置为RESET_STATE_SET再置为PREVIEW_STATE_SET，强制刷新
    public static final int[] RESET_STATE_SET = {};
    public static final int[] PREVIEW_STATE_SET = {android.R.attr.state_enabled};

    // 按键状态
    public static final int[] STATE_NORMAL = {};
    public static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    public static final int[] STATE_HIGHLIGHTED = {android.R.attr.state_selected};
    /**
     * A toggled key is both checkable and checked. STATE_REPEATABLE below, checkable alone, would
     * also match a toggled key, so toggled sets must come before repeatable ones in a list.
     */
    public static final int[] STATE_TOGGLED = {android.R.attr.state_checkable, android.R.attr.state_checked};
    /**
     * Each pressed variant is its plain set plus pressed, so it has to precede the plain set to
     * ever be picked.
     */
    public static final int[] STATE_TOGGLED_PRESSED = {android.R.attr.state_pressed, android.R.attr.state_checkable,
            android.R.attr.state_checked};
    public static final int[] STATE_REPEATABLE = {android.R.attr.state_checkable};
    public static final int[] STATE_REPEATABLE_PRESSED = {android.R.attr.state_pressed, android.R.attr.state_checkable};
}
