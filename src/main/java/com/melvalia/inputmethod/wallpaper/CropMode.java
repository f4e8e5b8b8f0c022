/*
 * Interaction states of a crop highlight; new highlights start at None.
 */
package com.melvalia.inputmethod.wallpaper;

enum CropMode
{
    None,
    Move,
    Grow
}
