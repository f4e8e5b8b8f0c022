/*
 * Empty interface; it declares no methods for implementers.
 */
package com.melvalia.inputmethod.wallpaper;

public interface Marker
{
}
