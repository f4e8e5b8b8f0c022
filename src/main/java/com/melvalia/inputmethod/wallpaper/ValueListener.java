package com.melvalia.inputmethod.wallpaper;

/**
 * A listener that receives a changed value.
 */
public interface ValueListener
{
    /**
     * Receives the changed value as a plain int.
     */
    void onValueChanged(int value);
}
