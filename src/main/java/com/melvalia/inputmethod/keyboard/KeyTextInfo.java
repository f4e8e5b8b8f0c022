/*
 * Holds a letter with its count, weight and touch offset, linked back to the KeyPool that owns it.
 */
package com.melvalia.inputmethod.keyboard;

public final class KeyTextInfo {
    final KeyPool owner;

    public KeyTextInfo(KeyPool owner) {
        this.owner = owner;
    }

    public int count;

    public int weight;

    public char letter;
    // 触摸点相对按键中心的偏移，按键尺寸的百分比
    public int xPercent;
    public int yPercent;
}
