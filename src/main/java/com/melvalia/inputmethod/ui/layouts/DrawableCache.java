package com.melvalia.inputmethod.ui.layouts;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.ui.ThemeUtils;
import com.melvalia.inputmethod.util.IniConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Popup looks of one skin config, by section name. A section gives BG_IMAGES (a state list) or
 * BG_IMAGE, POINTER, W, H, MIN_W, MIN_H and OFFSET_Y (parts of the shorter screen side),
 * PADDINGS, ALPHA, and SHOW_DELAY and DISMISS_DELAY in milliseconds.
 */
public final class DrawableCache {
    public static DrawableCache instance;

    private final IniConfig config;
    private final Map<String, Drawables> cache = new HashMap<String, Drawables>();

    private DrawableCache(IniConfig config) {
        this.config = config;
    }

    /**
     * The cache of the given config; a new one when the config changed.
     */
    public static synchronized DrawableCache getInstance(IniConfig config) {
        if (instance == null || instance.config != config) {
            instance = new DrawableCache(config);
        }
        return instance;
    }

    public synchronized Drawables getDrawables(String section) {
        Drawables drawables = cache.get(section);
        if (drawables == null) {
            int side = ScreenConfig.getMinScreenSide();
            drawables = new Drawables();
            drawables.background = ThemeUtils.getStateDrawable(config, section, "BG_IMAGES");
            if (drawables.background == null) {
                drawables.background = ThemeUtils.getSkinDrawable(config, section, "BG_IMAGE");
            }
            drawables.pointer = ThemeUtils.getSkinDrawable(config, section, "POINTER");
            drawables.width = ThemeUtils.getScaledInt(config, section, "W", side, 0);
            drawables.height = ThemeUtils.getScaledInt(config, section, "H", side, 0);
            drawables.padding = ThemeUtils.getRectScaled(config, section, "PADDINGS", side, side, new android.graphics.Rect());
            drawables.alpha = ThemeUtils.getInteger(config, section, "ALPHA", -1);
            drawables.minWidth = ThemeUtils.getScaledInt(config, section, "MIN_W", side, 0);
            drawables.minHeight = ThemeUtils.getScaledInt(config, section, "MIN_H", side, 0);
            drawables.showDelay = ThemeUtils.getInteger(config, section, "SHOW_DELAY", 0);
            drawables.dismissDelay = ThemeUtils.getInteger(config, section, "DISMISS_DELAY", 100);
            drawables.offsetY = ThemeUtils.getScaledInt(config, section, "OFFSET_Y", side, 0);
            cache.put(section, drawables);
        }
        return drawables;
    }
}
