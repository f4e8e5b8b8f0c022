/*
 * Builds the drawing style for each key name by layering three ini sources over a default style,
 * and caches the result per skin. getStyle clones the default and fills it from the keyboard skin
 * with readStyle. applyUserStyle then overwrites it from the default theme config, and
 * applyThemeStyle from the overlay config. The last layer that defines a field wins, and a field
 * missing from a layer keeps the value it already had. Results are stored under the current skin
 * key plus the key name, so changing skins builds fresh styles while older entries stay in the
 * map.
 */
package com.melvalia.inputmethod.keyboard;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.ui.ThemeUtils;
import com.melvalia.inputmethod.ui.layouts.ResourceManager;
import com.melvalia.inputmethod.util.IniConfig;

import java.util.HashMap;

final class KeyStyleFactory {
    /**
     * Keys are ResourceManager.getSkinKey() followed directly by the key name; these methods never
     * remove entries.
     */
    HashMap<String, KeyStyle> styleCache = new HashMap<>();

    /**
     * Fallback values for every key; these methods only read and clone it and never modify it.
     */
    KeyStyle baseStyle;

    /**
     * Sizes follow the shorter screen side: at 1080 px a key is 108 wide and 216 high, with its
     * label centred at (54, 108). The minor label starts hidden at (0, 0). Both labels start from
     * the shared default text and shadow styles, while iconRect and both label rectangles stay
     * null.
     */
    public KeyStyleFactory() {
        KeyStyle defaultStyle = new KeyStyle();
        defaultStyle.width = (int) (0.1D * ScreenConfig.getMinScreenSide());
        defaultStyle.height = (int) (0.2D * ScreenConfig.getMinScreenSide());
        defaultStyle.labelX = (int) (0.5D * defaultStyle.width);
        defaultStyle.labelY = (int) (0.5D * defaultStyle.height);
        defaultStyle.labelVisible = true;
        defaultStyle.labelStyle = TextStyleCache.defaultStyle;
        defaultStyle.labelShadowStyle = FloatStyleCache.defaultMetrics;
        defaultStyle.labelHorizontalOffset = 0;
        defaultStyle.minorLabelX = 0;
        defaultStyle.minorLabelY = 0;
        defaultStyle.minorLabelVisible = false;
        defaultStyle.minorLabelStyle = TextStyleCache.defaultStyle;
        defaultStyle.minorLabelShadowStyle = FloatStyleCache.defaultMetrics;
        defaultStyle.minorLabelHorizontalOffset = 0;
        defaultStyle.mode = 0;
        baseStyle = defaultStyle;
    }

    /**
     * 按键名称对应的样式，按当前主题缓存
     *
     * @param keyName 按钮名称
     */
    public final KeyStyle getStyle(String keyName) {
        // A cache hit returns the same object to every caller, so changing its fields changes it
        // for all of them.
        KeyStyle style = styleCache.get(ResourceManager.getSkinKey() + keyName);
        if (style == null) {
            KeyStyle base = this.baseStyle;
            // The layers write into this copy, leaving baseStyle untouched for later keys.
            KeyStyle copy = (KeyStyle) base.clone();
            copy.keyName = keyName;
            // Order is skin, then default theme config, then overlay config. Swapping the calls
            // would change which source wins when several of them define the same field.
            style = applyThemeStyle(applyUserStyle(readStyle(copy, base, keyName, KeyboardLoader.skin), keyName), keyName);
            styleCache.put(ResourceManager.getSkinKey() + keyName, style);
        }
        return style;
    }

    /**
     * 根据key从默认配置获取对应的按钮配置
     *
     * @param keyName 按钮名称
     */
    static KeyStyle applyUserStyle(KeyStyle baseStyle, String keyName) {
        // style and baseStyle are the same object, so each lookup falls back to the value left by
        // the previous layer. Fields are written in order, so LABEL_X and LABEL_Y are resolved
        // against the width and height just set here. With no default config the input is returned
        // unchanged; otherwise both index fields are reset to 0.
        KeyStyle style = baseStyle;

        IniConfig ini = ThemeUtils.getDefaultConfig();
        if (ini != null) {
            style.width = ThemeUtils.getScaledInt(ini, keyName, "W", ScreenConfig.getMinScreenSide(), baseStyle.width);
            style.height = ThemeUtils.getScaledInt(ini, keyName, "H", ScreenConfig.getMinScreenSide(), baseStyle.height);
            style.mode = ThemeUtils.getInteger(ini, keyName, "MODE", baseStyle.mode);
            style.iconRect = ThemeUtils.getRectF(ini, keyName, "ICON_RECT", baseStyle.iconRect);
            style.labelOrientation = ThemeUtils.getInteger(ini, keyName, "LABEL_ORIENTATION", baseStyle.labelOrientation);
            style.labelX = ThemeUtils.getScaledInt(ini, keyName, "LABEL_X", baseStyle.width, baseStyle.labelX);
            style.labelY = ThemeUtils.getScaledInt(ini, keyName, "LABEL_Y", baseStyle.height, baseStyle.labelY);
            style.labelPosition = ThemeUtils.getRectF(ini, keyName, "LABEL_POSITION", baseStyle.labelPosition);
            style.labelVisible = ThemeUtils.getBoolean(ini, keyName, "LABEL_VISIBLE", baseStyle.labelVisible);
            style.labelStyle = KeyboardLoader.loadTextStyle(ini, keyName, "LABEL_STYLE", baseStyle.labelStyle);
            style.labelShadowStyle = KeyboardLoader.loadShadowStyle(ini, keyName, "LABEL_SHADOW_STYLE", baseStyle.labelShadowStyle);
            style.labelHorizontalOffset = ThemeUtils.getInteger(ini, keyName, "LABEL_HORIZONTAL_OFFSET", baseStyle.labelHorizontalOffset);
            style.labelIndex = 0;
            style.minorLabelX = ThemeUtils.getScaledInt(ini, keyName, "MINOR_LABEL_X", baseStyle.width, baseStyle.minorLabelX);
            style.minorLabelY = ThemeUtils.getScaledInt(ini, keyName, "MINOR_LABEL_Y", baseStyle.height, baseStyle.minorLabelY);
            style.minorLabelPosition = ThemeUtils.getRectF(ini, keyName, "MINOR_LABEL_POSITION", baseStyle.minorLabelPosition);
            style.minorLabelVisible = ThemeUtils.getBoolean(ini, keyName, "MINOR_LABEL_VISIBLE", baseStyle.minorLabelVisible);
            style.minorLabelStyle = KeyboardLoader.loadTextStyle(ini, keyName, "MINOR_LABEL_STYLE", baseStyle.minorLabelStyle);
            style.minorLabelShadowStyle = KeyboardLoader.loadShadowStyle(ini, keyName, "LABEL_SHADOW_MINOR_STYLE", baseStyle.minorLabelShadowStyle);
            style.minorLabelHorizontalOffset = ThemeUtils.getInteger(ini, keyName, "MINOR_LABEL_HORIZONTAL_OFFSET", baseStyle.minorLabelHorizontalOffset);
            style.minorLabelIndex = 0;
        }

        return style;
    }

    /**
     * 根据key从主题覆盖配置获取对应的按钮配置
     *
     * @param baseStyle 按钮样式
     * @param keyName   键位名称
     */
    static KeyStyle applyThemeStyle(KeyStyle baseStyle, String keyName) {
        // Same field-by-field override as applyUserStyle, but read from the overlay config.
        // Because getStyle runs it last, overlay values beat both the skin and the default theme
        // config. A missing overlay config leaves the style as it is.
        KeyStyle style = baseStyle;

        IniConfig overlayConfig = ThemeUtils.getOverlayConfig();
        if (overlayConfig != null) {
            style.width = ThemeUtils.getScaledInt(overlayConfig, keyName, "W", ScreenConfig.getMinScreenSide(), baseStyle.width);
            style.height = ThemeUtils.getScaledInt(overlayConfig, keyName, "H", ScreenConfig.getMinScreenSide(), baseStyle.height);
            style.mode = ThemeUtils.getInteger(overlayConfig, keyName, "MODE", baseStyle.mode);
            style.iconRect = ThemeUtils.getRectF(overlayConfig, keyName, "ICON_RECT", baseStyle.iconRect);
            style.labelOrientation = ThemeUtils.getInteger(overlayConfig, keyName, "LABEL_ORIENTATION", baseStyle.labelOrientation);
            style.labelX = ThemeUtils.getScaledInt(overlayConfig, keyName, "LABEL_X", baseStyle.width, baseStyle.labelX);
            style.labelY = ThemeUtils.getScaledInt(overlayConfig, keyName, "LABEL_Y", baseStyle.height, baseStyle.labelY);
            style.labelPosition = ThemeUtils.getRectF(overlayConfig, keyName, "LABEL_POSITION", baseStyle.labelPosition);
            style.labelVisible = ThemeUtils.getBoolean(overlayConfig, keyName, "LABEL_VISIBLE", baseStyle.labelVisible);
            style.labelStyle = KeyboardLoader.loadTextStyle(overlayConfig, keyName, "LABEL_STYLE", baseStyle.labelStyle);
            style.labelShadowStyle = KeyboardLoader.loadShadowStyle(overlayConfig, keyName, "LABEL_SHADOW_STYLE", baseStyle.labelShadowStyle);
            style.labelHorizontalOffset = ThemeUtils.getInteger(overlayConfig, keyName, "LABEL_HORIZONTAL_OFFSET", baseStyle.labelHorizontalOffset);
            style.labelIndex = 0;
            style.minorLabelX = ThemeUtils.getScaledInt(overlayConfig, keyName, "MINOR_LABEL_X", baseStyle.width, baseStyle.minorLabelX);
            style.minorLabelY = ThemeUtils.getScaledInt(overlayConfig, keyName, "MINOR_LABEL_Y", baseStyle.height, baseStyle.minorLabelY);
            style.minorLabelPosition = ThemeUtils.getRectF(overlayConfig, keyName, "MINOR_LABEL_POSITION", baseStyle.minorLabelPosition);
            style.minorLabelVisible = ThemeUtils.getBoolean(overlayConfig, keyName, "MINOR_LABEL_VISIBLE", baseStyle.minorLabelVisible);
            style.minorLabelStyle = KeyboardLoader.loadTextStyle(overlayConfig, keyName, "MINOR_LABEL_STYLE", baseStyle.minorLabelStyle);
            style.minorLabelShadowStyle = KeyboardLoader.loadShadowStyle(overlayConfig, keyName, "LABEL_SHADOW_MINOR_STYLE", baseStyle.minorLabelShadowStyle);
            style.minorLabelHorizontalOffset = ThemeUtils.getInteger(overlayConfig, keyName, "MINOR_LABEL_HORIZONTAL_OFFSET", baseStyle.minorLabelHorizontalOffset);
            style.minorLabelIndex = 0;
        }

        return style;
    }


    /**
     * 读取配置文件为按钮配置
     *
     * @param keyStyle 按钮样式
     * @param baseStyle 缺省值来源
     * @param keyName   键位名称
     * @param skinIni   配置文件
     */
    static KeyStyle readStyle(KeyStyle keyStyle, KeyStyle baseStyle, String keyName,
                              IniConfig skinIni) {
        // Unlike the theme layers, the target and the defaults are different objects here. Most
        // fields fall back to baseStyle, but labelOrientation and both horizontal offsets fall
        // back to 0 and both label rectangles fall back to null, so base values for those never
        // carry over. W and H pass the shorter screen side as the scale, while label coordinates
        // pass the width and height just read.
        keyStyle.width = ThemeUtils.getScaledInt(skinIni, keyName,
                "W", ScreenConfig.getMinScreenSide(), baseStyle.width);
        keyStyle.height = ThemeUtils.getScaledInt(skinIni, keyName,
                "H", ScreenConfig.getMinScreenSide(), baseStyle.height);
        keyStyle.mode = ThemeUtils.getInteger(skinIni, keyName, "MODE", baseStyle.mode);
        keyStyle.iconRect = ThemeUtils.getRectF(skinIni, keyName, "ICON_RECT", baseStyle.iconRect);
        keyStyle.labelOrientation = ThemeUtils.getInteger(skinIni, keyName, "LABEL_ORIENTATION", 0);
        // The fallback passed is the base's absolute labelX, not half of the newly read width:
        // with a base labelX of 54, that fallback stays 54 even when the skin's W differs from the
        // base width.
        keyStyle.labelX = ThemeUtils.getScaledInt(skinIni, keyName, "LABEL_X", keyStyle.width, baseStyle.labelX);
        keyStyle.labelY = ThemeUtils.getScaledInt(skinIni, keyName, "LABEL_Y", keyStyle.height, baseStyle.labelY);
        keyStyle.labelPosition = ThemeUtils.getRectF(skinIni, keyName, "LABEL_POSITION", null);
        keyStyle.labelVisible = ThemeUtils.getBoolean(skinIni, keyName, "LABEL_VISIBLE", baseStyle.labelVisible);
        keyStyle.labelStyle = KeyboardLoader.loadTextStyle(skinIni, keyName, "LABEL_STYLE", baseStyle.labelStyle);
        keyStyle.labelShadowStyle = KeyboardLoader.loadShadowStyle(skinIni, keyName, "LABEL_SHADOW_STYLE", baseStyle.labelShadowStyle);
        keyStyle.labelHorizontalOffset = ThemeUtils.getInteger(skinIni, keyName, "LABEL_HORIZONTAL_OFFSET", 0);
        keyStyle.labelIndex = 0;
        keyStyle.minorLabelX = ThemeUtils.getScaledInt(skinIni, keyName, "MINOR_LABEL_X", keyStyle.width, baseStyle.minorLabelX);
        keyStyle.minorLabelY = ThemeUtils.getScaledInt(skinIni, keyName, "MINOR_LABEL_Y", keyStyle.height, baseStyle.minorLabelY);
        keyStyle.minorLabelPosition = ThemeUtils.getRectF(skinIni, keyName, "MINOR_LABEL_POSITION", null);
        keyStyle.minorLabelVisible = ThemeUtils.getBoolean(skinIni, keyName, "MINOR_LABEL_VISIBLE", baseStyle.minorLabelVisible);
        keyStyle.minorLabelStyle = KeyboardLoader.loadTextStyle(skinIni, keyName, "MINOR_LABEL_STYLE", baseStyle.minorLabelStyle);
        // The minor label's shadow is read from LABEL_SHADOW_MINOR_STYLE in all three layers, not
        // from a MINOR_LABEL_ name.
        keyStyle.minorLabelShadowStyle = KeyboardLoader.loadShadowStyle(skinIni, keyName, "LABEL_SHADOW_MINOR_STYLE", baseStyle.minorLabelShadowStyle);
        keyStyle.minorLabelHorizontalOffset = ThemeUtils.getInteger(skinIni, keyName, "MINOR_LABEL_HORIZONTAL_OFFSET", 0);
        keyStyle.minorLabelIndex = 0;

        return keyStyle;
    }
}
