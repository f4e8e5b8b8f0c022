/*
 * The two horizontal scroll directions, left and right.
 */
package com.melvalia.inputmethod.keyboard;

public enum ScrollDirection {
    LEFT_SCROLL, RIGHT_SCROLL
}
