/*
 * Holds the normal and pressed shadow values as public fields. clone makes a shallow
 * field-by-field copy, and because the class is Cloneable the AssertionError branch cannot be
 * reached.
 */
package com.melvalia.inputmethod.keyboard;

/**
 * A label's text shadow, normal and pressed.
 */
public final class ShadowStyle implements Cloneable {
    public String name;
    public float radius;
    public float dx;
    public float dy;
    public int color;
    public float pressedRadius;
    public float pressedDx;
    public float pressedDy;
    public int pressedColor;

    @Override
    public final Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
