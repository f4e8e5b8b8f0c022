/*
 * Holds a name-keyed map of ShadowStyle entries. Each construction builds an unnamed ShadowStyle
 * with every offset, radius and color at zero and publishes it through the static defaultMetrics
 * field.
 */
package com.melvalia.inputmethod.keyboard;

import java.util.HashMap;

final class FloatStyleCache {
    HashMap<String, ShadowStyle> cache = new HashMap<>();

    static ShadowStyle defaultMetrics;

    public FloatStyleCache() {
        ShadowStyle defaultMetrics = new ShadowStyle();
        defaultMetrics.name = null;
        defaultMetrics.dx = 0.0F;
        defaultMetrics.pressedDx = 0.0F;
        defaultMetrics.dy = 0.0F;
        defaultMetrics.pressedDy = 0.0F;
        defaultMetrics.radius = 0.0F;
        defaultMetrics.pressedRadius = 0.0F;
        defaultMetrics.color = 0;
        defaultMetrics.pressedColor = 0;
        // Each new instance replaces the shared default that all instances see.
        FloatStyleCache.defaultMetrics = defaultMetrics;
    }
}
