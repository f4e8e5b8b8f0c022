package com.melvalia.inputmethod.ui.layouts;

/**
 * Which steps of a phone skin's conversion have been done.
 */
class PhoneSkinState {
    boolean wallpaperApplied;
    boolean colorApplied;
    boolean composingDone;
    boolean cloudDone;
}
