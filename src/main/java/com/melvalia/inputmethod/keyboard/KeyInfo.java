/*
 * Holds one key's code, label character, position, flags, hit-box size and edges as public mutable
 * fields, linked back to the KeyPool that created it.
 */
package com.melvalia.inputmethod.keyboard;

public final class KeyInfo {
    final KeyPool owner;

    public KeyInfo(KeyPool owner) {
        this.owner = owner;
    }

    public int keyCode;

    public char label;

    public int coordX;

    public int coordY;

    public int keyFlags;

    public int hitWidth;

    public int hitHeight;
    // 触摸区域，从键盘底部量起
    public int left;
    public int right;
    public int top;
    public int bottom;
}
