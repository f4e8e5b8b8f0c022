/*
 * Builds keyboard key parameter objects from sections of INI skin configs, and caches the text,
 * shadow and key styles those sections name. getInstance creates the single loader, and its
 * constructor fills the static caches and the current skin that the static methods read, so it
 * must run before any key is created; release clears all of them again. Key creation goes through
 * loadKey, which clones a pooled template and applies the section from the loaded skin, then the
 * default skin, then the overlay skin. The create methods then set the key's position and size
 * and, where the section names nothing, take backgrounds and styles from the layout. The text and
 * shadow style caches are keyed by ResourceManager.getSkinKey() followed by the style name.
 */
package com.melvalia.inputmethod.keyboard;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.engine.CharRanges;
import com.melvalia.inputmethod.settings.ThemeConstants;
import com.melvalia.inputmethod.ui.ThemeUtils;
import com.melvalia.inputmethod.ui.layouts.DrawableCache;
import com.melvalia.inputmethod.ui.layouts.ResourceManager;
import com.melvalia.inputmethod.util.IniConfig;
import com.melvalia.inputmethod.util.StringTokenizer;

/**
 * All state is static, so the instance only marks that the caches were built; every method reads
 * the static fields directly.
 */
public final class KeyboardLoader
{
	 /**
	  * Used only for getScreenMode when applyKeyAttributes decides altCodeMode.
	  */
	 private static ResourceManager resources;

	    /**
	     * Package-visible source of KeyStyle objects, both through getStyle and through its
	     * styleCache map, which applyKeyAttributes fills directly for the phone skin.
	     */
	    static KeyStyleFactory keyStyles;

	    /**
	     * Holds the map of built TextStyle objects and the defaultStyle that each new entry is
	     * cloned from.
	     */
	    private static TextStyleCache textStyles;

	    /**
	     * Holds the map of built ShadowStyle objects and the defaultMetrics that each new entry is
	     * cloned from.
	     */
	    private static FloatStyleCache shadowStyles;

	    /**
	     * Pool of key templates looked up by section name, with defaultKey as the template when a
	     * name is not found.
	     */
	    private static KeyParamsCache keyPool;
	    /**
	     * Non-null only between getInstance and release.
	     */
	    private static KeyboardLoader instance;
		 static DrawableCache drawables;
		 /**
		  * The loaded skin. applyKeyAttributes runs its code, codes and popup label derivation
		  * only when it is handed a config that does not equal this one.
		  */
		 static IniConfig skin;

	    /**
	     * Set by applyKeyAttributes to the most recent non-variant-2 key whose final keyCode is
	     * 32.
	     */
	    private static  KeyParams spaceKey  = null;

	    /**
	     * Only the first call after start or after release uses its argument; later calls return
	     * the existing loader and ignore the skin they are given.
	     */
	    public static  KeyboardLoader getInstance(IniConfig skin)
	    {
	        if (instance == null)
	        {
	            instance = new KeyboardLoader(skin);
	        }
	        return instance;
	    }

	    /**
	     * Every assignment here writes a static field, so constructing the loader replaces the
	     * shared caches for all callers.
	     */
	    private KeyboardLoader(IniConfig _skin)
	    {
	        skin = _skin;

	        textStyles = new TextStyleCache();
	        shadowStyles = new FloatStyleCache();

	        keyStyles = new KeyStyleFactory();

	        drawables =    DrawableCache.getInstance(skin);

	        keyPool = new KeyParamsCache();
	        resources = ResourceManager.getInstance();

	    }
	    public static IniConfig getSkin() {
			return skin;
		}

		/**
		 * Replaces the skin and the drawable cache but leaves the style and key caches as they
		 * are, so styles built earlier stay in use under their existing cache keys.
		 */
		public static  void setSkin(IniConfig skin) {
			KeyboardLoader.skin = skin;
			KeyboardLoader.drawables =    DrawableCache.getInstance(skin);

		}
	    /**
	     * Each cache is emptied and its template dropped before the reference is cleared. Once
	     * this returns, loadKey and the style loaders have no caches to read until getInstance
	     * runs again.
	     */
	    public static  void release()
	    {
	        if (drawables != null)
	        {
	            // Clears DrawableCache's own static instance field as well as this class's
	            // reference to the cache.
	            DrawableCache.instance = null;
	            drawables = null;
	        }

	        if (textStyles != null)
	        {
	            textStyles.cache.clear();
	            textStyles.cache = null;
	            TextStyleCache.defaultStyle = null;
	            textStyles = null;
	        }

	        if (shadowStyles != null)
	        {
	            shadowStyles.cache.clear();
	            shadowStyles.cache = null;
	            FloatStyleCache.defaultMetrics = null;
	            shadowStyles = null;
	        }

	        if (keyStyles != null)
	        {
	            keyStyles.styleCache.clear();
	            keyStyles.styleCache = null;
	            keyStyles.baseStyle = null;
	            keyStyles = null;
	        }

	        if (keyPool != null)
	        {
	            keyPool.keyCache.clear();
	            keyPool.keyCache = null;
	            keyPool.defaultKey = null;
	            keyPool = null;
	        }

	        // Clearing the instance lets the next getInstance build a new loader with a new skin.
	        instance = null;
	    }

	    /**
	     * Returns every cached key style to its first label and first minor label. Does nothing
	     * before getInstance or after release.
	     */
	    public static  void resetKeyStates()
	    {
	        if (keyStyles == null)
	        {
	            return;
	        }

	        // Only styles already built and stored in styleCache are reset; styles built later
	        // start from whatever the clone gives them.
	        for (KeyStyle style : keyStyles.styleCache.values())
	        {
	            style.labelIndex = 0;
	            style.minorLabelIndex = 0;
	        }
	    }

	    /**
	     * Used for keys that carry their own absolute position in the section, as opposed to the
	     * row and group variants below, which get their position from the caller.
	     */
	    public static  KeyParams createKeyFromTemplate(
	            KeyboardLayout layout, String section, IniConfig skin)
	    {
	        KeyParams key = loadKey(skin, section);

	        key.action = layout;

	        final int width = layout.getUsableWidth();
	        final int height = layout.getLayoutHeight();

	        // X and W are scaled against the layout's usable width, and Y and H against its
	        // height; 0 is the default passed in when the section gives no value.
	        key.left = ThemeUtils.getScaledInt(skin, section, "X", width, 0);
	        key.top = ThemeUtils.getScaledInt(skin, section, "Y", height, 0);
	        key.width = ThemeUtils.getScaledInt(skin, section, "W", width, 0);
	        key.height = ThemeUtils.getScaledInt(skin, section, "H", height, 0);
	        // Keys placed this way carry no gap value.
	        key.edgeFlags = 0;

	        // The four apply steps only take a layout value when the section names no value of its
	        // own, so section settings made by loadKey always win.
	        applyBackground(key, layout, section, skin);
	        applyPopupBackground(key, layout, section, skin);
	        applyPopupForeground(key, layout, section, skin);
	        applyForeground(key, layout, section, skin);

	        return key;
	    }

	    /**
	     * The caller supplies the x and y position; only the size and vertical gap are read from
	     * the section.
	     */
	    public static  KeyParams createRowKey(
	            ColumnLayout row, int x, int y, String section, IniConfig skin)
	    {
	        KeyboardLayout layout = row.parent;
	        KeyParams key = loadKey(skin, section);

	        layout = row.parent;
	        final int width = layout.getUsableWidth();
	        final int height = layout.getLayoutHeight();

	        key.action = layout;
	        key.left = x;
	        key.top = y;
	        // When the section gives no W or H, the row's width and height are passed as defaults.
	        key.width = ThemeUtils.getScaledInt(skin, section, "W", width, row.width);
	        key.height = ThemeUtils.getScaledInt(skin, section, "H", height, row.height);
	        // For row keys, edgeFlags holds the V_GAP value, scaled against the layout height and
	        // defaulting to the row's vGap.
	        key.edgeFlags = ThemeUtils.getScaledInt(skin, section, "V_GAP", height, row.vGap);

	        applyBackground(key, layout, section, skin);
	        applyPopupBackground(key, layout, section, skin);
	        applyPopupForeground(key, layout, section, skin);
	        applyForeground(key, layout, section, skin);

	        return key;
	    }

	    /**
	     * A key without an H_GAP of its own gets the group's hGapQwerty. The first letter key added
	     * fixes the group's center width and height.
	     */
	    public static  KeyParams createKeyGroup(
	            RowLayout group, int x, int y, String section, IniConfig skin)
	    {
	        // Works like createRowKey, but the gap is horizontal and the key joins the group's key
	        // list.
	        KeyboardLayout layout = group.parent;
	        KeyParams key = loadKey(skin, section);

	        layout = group.parent;
	        final int width = layout.getUsableWidth();
	        final int height = layout.getLayoutHeight();

	        // Each key records the type of the group it was created in.
	        key.index = group.rowType;
	        key.action = layout;
	        key.left = x;
	        key.top = y;
	        key.width = ThemeUtils.getScaledInt(skin, section, "W", width, group.width);
	        key.height = ThemeUtils.getScaledInt(skin, section, "H", height, group.height);
	         // For the typewriter theme, H is read again from the default config and then from the
	         // overlay config, each read using the previous height as its default, so the overlay
	         // value wins over the default value, which wins over this skin's value.
	         if(ThemeConstants.isCurrentTypeWriter()){
	                key.height = ThemeUtils.getScaledInt(ThemeUtils.getDefaultConfig(), section, "H", height, key.height);
	        	 if(ThemeUtils.getOverlayConfig()!=null)
	        	key.height = ThemeUtils.getScaledInt(ThemeUtils.getOverlayConfig(), section, "H", height, key.height);
	         }
	        // For group keys, edgeFlags holds H_GAP scaled against the usable width. It can be
	        // replaced below when the section has no H_GAP of its own.
	        key.edgeFlags = ThemeUtils.getScaledInt(skin, section, "H_GAP", width, group.hGap);

	        applyBackground(key, layout, section, skin);
	        applyPopupBackground(key, layout, section, skin);
	        applyPopupForeground(key, layout, section, skin);
	        applyForeground(key, layout, section, skin);

	        // The key is added, and the gap and center updates applied, only when the list does
	        // not already contain it by its equals method.
	        if (!group.keys.contains(key))
	        {
	            group.keys.add(key);
	            if (!skin.hasKey(section, "H_GAP"))
	            {
	                // This replaces the group.hGap default that was used in the read above.
	                key.edgeFlags =   group.hGapQwerty;
	            }

	            // keyCode here is whatever loadKey produced, so a letter code that comes only from
	            // the default or overlay pass still counts.
	            if (CharRanges.isLetterCode(key.keyCode))
	            {
	                if (!group.centerFound)
	                {
	                	group. centerHeight = key.height;
	                	group. centerWidth = key.width;
	                	group.centerFound = true;
	                }
	            }
	        }

	        return key;
	    }

	    /**
	     * Returns null before getInstance or after release.
	     */
	    public static  KeyStyle getKeyStyle(String style)
	    {
	        return keyStyles == null ? null : keyStyles.getStyle(style);
	    }

	    /**
	     * The skin argument only supplies the style name. The style's own values are read from the
	     * loaded skin field, then from the default and overlay configs, and the result is cached
	     * under the skin key plus the style name.
	     */
	    public static  TextStyle loadTextStyle(
	            IniConfig skin, String section, String attr, TextStyle fallback)
	    {
	        // When the attribute is absent, the fallback is returned unchanged.
	        String style = ThemeUtils.getString(skin, section, attr, (String) null);
	        if (style != null && textStyles != null)
	        {
	            TextStyleCache cache = textStyles;
	            TextStyle metrics;
	            if (cache.cache == null)
	            {
	                metrics = null;
	            }
	            else
	            {
	                // A cache hit returns the stored object itself, so every caller that names the
	                // same style shares one instance.
	                metrics = cache.cache.get(ResourceManager.getSkinKey() + style);
	                if (metrics == null)
	                {
	                    TextStyle base = TextStyleCache.defaultStyle;
	                    // With no default style to clone, nothing is built and the fallback is
	                    // returned.
	                    if (base == null)
	                    {
	                        metrics = null;
	                    }
	                    else
	                    {
	                        // values of the loaded skin, then of the default and overlay skins
	                        metrics = (TextStyle) base.clone();
	                        metrics.name = style;
	                        IniConfig current = KeyboardLoader.skin;
	                        // TEXT_SIZE is scaled against the shorter screen side, so one skin
	                        // value gives the same share of the screen in either orientation.
	                        metrics.textSize = ThemeUtils.getScaledInt(current, style, "TEXT_SIZE", ScreenConfig.getMinScreenSide(), base.textSize);
	                        metrics.textColor = ThemeUtils.getIntValue(current, style, "TEXT_COLOR", base.textColor);
	                        // The pressed color defaults to the normal color just resolved, so a
	                        // style that sets only TEXT_COLOR uses that color in both states.
	                        metrics.pressedTextColor = ThemeUtils.getIntValue(current, style, "TEXT_COLOR_PRESSED", metrics.textColor);
	                        metrics.align = ThemeUtils.getAlign(current, style, "ALIGN", base.align);
	                        metrics.typeface = ThemeUtils.getTypeface(current, style, "TYPEFACE", base.typeface);
	                        // In this first layer BOLD defaults to false and does not take the
	                        // base style's value. The later layers default to the value already
	                        // resolved.
	                        metrics.bold = ThemeUtils.getBoolean(current, style, "BOLD", false);

	                        // Each later layer passes the current value as its default, so a key
	                        // it does not name leaves the earlier value in place.
	                        IniConfig defaultSkin = ThemeUtils.getDefaultConfig();
	                        if (defaultSkin != null)
	                        {
	                            metrics.textSize = ThemeUtils.getScaledInt(defaultSkin, style, "TEXT_SIZE", ScreenConfig.getMinScreenSide(), metrics.textSize);
	                            metrics.textColor = ThemeUtils.getIntValue(defaultSkin, style, "TEXT_COLOR", metrics.textColor);
	                            metrics.pressedTextColor = ThemeUtils.getIntValue(defaultSkin, style, "TEXT_COLOR_PRESSED", metrics.pressedTextColor);
	                            metrics.align = ThemeUtils.getAlign(defaultSkin, style, "ALIGN", metrics.align);
	                            metrics.typeface = ThemeUtils.getTypeface(defaultSkin, style, "TYPEFACE", metrics.typeface);
	                            metrics.bold = ThemeUtils.getBoolean(defaultSkin, style, "BOLD", metrics.bold);
	                        }

	                        IniConfig overlay = ThemeUtils.getOverlayConfig();
	                        if (overlay != null)
	                        {
	                            metrics.textSize = ThemeUtils.getScaledInt(overlay, style, "TEXT_SIZE", ScreenConfig.getMinScreenSide(), metrics.textSize);
	                            metrics.textColor = ThemeUtils.getIntValue(overlay, style, "TEXT_COLOR", metrics.textColor);
	                            metrics.pressedTextColor = ThemeUtils.getIntValue(overlay, style, "TEXT_COLOR_PRESSED", metrics.pressedTextColor);
	                            metrics.align = ThemeUtils.getAlign(overlay, style, "ALIGN", metrics.align);
	                            metrics.typeface = ThemeUtils.getTypeface(overlay, style, "TYPEFACE", metrics.typeface);
	                            metrics.bold = ThemeUtils.getBoolean(overlay, style, "BOLD", metrics.bold);
	                        }

	                        // The built style is stored only while the cache map still exists.
	                        if (cache.cache != null)
	                        {
	                            cache.cache.put(ResourceManager.getSkinKey() + style, metrics);
	                        }
	                    }
	                }
	            }
	            if (metrics != null)
	            {
	                fallback = metrics;
	            }
	        }

	        return fallback;
	    }

	    /**
	     * Reads the style name from the section, then TEXT_COLOR from the section of that name in
	     * the same skin. Integer.MIN_VALUE is returned when the attribute is absent and is also
	     * the default passed for TEXT_COLOR.
	     */
	    public static  int loadTextColor(IniConfig skin, String section, String attr)
	    {
	        String style = ThemeUtils.getString(skin, section, attr, (String) null);
	        return style != null ?
	                ThemeUtils.getIntValue(skin, style, "TEXT_COLOR", Integer.MIN_VALUE) :
	                Integer.MIN_VALUE;
	    }

	    /**
	     * Follows the same pattern as loadTextStyle, but only the loaded skin and the default
	     * config are layered; the overlay config is not read for shadows.
	     */
	    public static  ShadowStyle loadShadowStyle(
	            IniConfig skin, String section, String attr, ShadowStyle fallback)
	    {
	        String style = ThemeUtils.getString(skin, section, attr, (String) null);
	        if (style != null && shadowStyles != null)
	        {
	            FloatStyleCache cache = shadowStyles;
	            // Cached shadows are shared objects, as with text styles.
	            ShadowStyle metrics = cache.cache.get(ResourceManager.getSkinKey() + style);
	            if (metrics == null)
	            {
	                ShadowStyle base = FloatStyleCache.defaultMetrics;
	                metrics = (ShadowStyle) base.clone();
	                metrics.name = style;
	                IniConfig current = KeyboardLoader.skin;
	                metrics.radius = ThemeUtils.getFloat(current, style, "SHADOW_RADIUS_NORMAL", base.radius);
	                // Each pressed value defaults to the base style's pressed value, not to the
	                // normal value just read.
	                metrics.pressedRadius = ThemeUtils.getFloat(current, style, "SHADOW_RADIUS_PRESSED", base.pressedRadius);
	                metrics.color = ThemeUtils.getIntValue(current, style, "SHADOW_COLOR_NORMAL", base.color);
	                metrics.pressedColor = ThemeUtils.getIntValue(current, style, "SHADOW_COLOR_PRESSED", base.pressedColor);
	                metrics.dx = ThemeUtils.getFloat(current, style, "SHADOW_DX_NORMAL", base.dx);
	                metrics.pressedDx = ThemeUtils.getFloat(current, style, "SHADOW_DX_PRESSED", base.pressedDx);
	                metrics.dy = ThemeUtils.getFloat(current, style, "SHADOW_DY_NORMAL", base.dy);
	                metrics.pressedDy = ThemeUtils.getFloat(current, style, "SHADOW_DY_PRESSED", base.pressedDy);

	                // The default config only overrides keys it names, because the values already
	                // resolved are passed as defaults.
	                IniConfig defaultSkin = ThemeUtils.getDefaultConfig();
	                if (defaultSkin != null)
	                {
	                    metrics.radius = ThemeUtils.getFloat(defaultSkin, style, "SHADOW_RADIUS_NORMAL", metrics.radius);
	                    metrics.pressedRadius = ThemeUtils.getFloat(defaultSkin, style, "SHADOW_RADIUS_PRESSED", metrics.pressedRadius);
	                    metrics.color = ThemeUtils.getIntValue(defaultSkin, style, "SHADOW_COLOR_NORMAL", metrics.color);
	                    metrics.pressedColor = ThemeUtils.getIntValue(defaultSkin, style, "SHADOW_COLOR_PRESSED", metrics.pressedColor);
	                    metrics.dx = ThemeUtils.getFloat(defaultSkin, style, "SHADOW_DX_NORMAL", metrics.dx);
	                    metrics.pressedDx = ThemeUtils.getFloat(defaultSkin, style, "SHADOW_DX_PRESSED", metrics.pressedDx);
	                    metrics.dy = ThemeUtils.getFloat(defaultSkin, style, "SHADOW_DY_NORMAL", metrics.dy);
	                    metrics.pressedDy = ThemeUtils.getFloat(defaultSkin, style, "SHADOW_DY_PRESSED", metrics.pressedDy);
	                }

	                cache.cache.put(ResourceManager.getSkinKey() + style, metrics);
	            }
	            fallback = metrics;
	        }

	        return fallback;
	    }

	    /**
	     * A missing or empty reference gives a clone of fallback, not fallback itself. Otherwise
	     * the result is a clone of the pooled key of that name.
	     */
	    private static  KeyParams loadKeyRef(
	            IniConfig skin, String def, String ref, KeyParams fallback)
	    {
	        String name = ThemeUtils.getString(skin, def, ref, (String) null);
	        // Callers pass the key being built as fallback, so a missing reference gives a copy of
	        // that key's current state.
	        return (TextUtils.isEmpty(name)) ? (KeyParams) fallback.clone() : keyPool.getKey(name);
	    }

	    /**
	     * Splits the reference list with StringTokenizer, looks up one pooled key for each token,
	     * and returns null when the attribute is absent.
	     */
	    private static  KeyParams[] loadKeyArray(
	            IniConfig skin, String def, String ref, KeyParams fallback)
	    {
	        String refs = ThemeUtils.getString(skin, def, ref, (String) null);
	        if (refs != null)
	        {
	            StringTokenizer tokens = new StringTokenizer(refs);
	            // The array is sized from countFields before iterating, so it has one slot for
	            // each field the tokenizer reports.
	            KeyParams[] params = new KeyParams[tokens.countFields()];

	            int i = 0;
	            while (tokens.hasNext())
	            {
	                String token = tokens.nextToken();
	                // An empty token yields the fallback object itself, not a copy, and skips the
	                // style step below.
	                KeyParams param = TextUtils.isEmpty(token) ? fallback : keyPool.getKey(token);
	                params[i++] = param;

	                if (!TextUtils.isEmpty(token))
	                {
	                    String data = ThemeUtils.getString(skin, token, "FG_STYLE", (String) null);
	                    String lnd = null;
	                    String altLnd = null;
	                    // With no FG_STYLE, a three-element array is used so that the length check
	                    // below fails and neither style is changed.
	                    String[] split = (data != null) ? data.split(",") : new String[3];
	                    // One part sets the style; two parts also set altStyle. For example "a,b"
	                    // gives style a and altStyle b, while three or more parts change neither.
	                    if (split.length > 0 && split.length <= 2)
	                    {
	                        lnd = split[0];
	                        altLnd = (split.length == 2) ? split[1] : null;
	                    }
	                    if (lnd != null)
	                    {
	                        param.style = keyStyles.getStyle(lnd);
	                    }

	                    if (altLnd != null)
	                    {
	                        param.altStyle = keyStyles.getStyle(altLnd);
	                    }
	                }
	            }

	            return params;
	        }
	        return null;
	    }

	    /**
	     * The section named by def is read on top of a clone of the template, in the order loaded
	     * skin, default config, overlay config.
	     */
	    private static  KeyParams loadKey(IniConfig skin, String def)
	    {
	        KeyParams defaultKey = keyPool.defaultKey;

	        // S_KEY names the template section; without it, the section's own name is looked up in
	        // the pool.
	        String ref = ThemeUtils.getString(skin, def, "S_KEY", def);
	        // Checked against the loaded skin only; the other two configs are tested separately
	        // below.
	        boolean isOverride = skin.hasSection(def);

	        // An unknown template name falls back to the pool's defaultKey.
	        KeyParams template = keyPool.getKey(ref);
	        if (template == null)
	        {
	            template = defaultKey;
	        }
	        // The template is cloned so the later writes never change the pooled key.
	        KeyParams fork = (KeyParams) template.clone();
	        if (isOverride)
	        {
	            // The template is passed as the default, so any attribute the skin section leaves
	            // out keeps the template's value.
	            applyKeyAttributes(fork, template, def, skin, true);
	        }

	        IniConfig defaultSkin = ThemeUtils.getDefaultConfig();
	        // The default and overlay passes use the fork as its own default, so they change only
	        // the attributes their sections set. Some fields, such as name, stateFlags and the
	        // default branch's baseKey, are rewritten on every pass.
	        if (defaultSkin != null && defaultSkin.hasSection(def))
	        {
	            applyKeyAttributes(fork, fork, def, defaultSkin, true);
	        }

	        IniConfig overlay = ThemeUtils.getOverlayConfig();
	        if (overlay != null && overlay.hasSection(def))
	        {
	            applyKeyAttributes(fork, fork, def, overlay, true);
	        }

	        return fork;
	    }

	    /**
	     * The layout's key background is used only when the section has no BG_IMAGES and the
	     * layout has one to give.
	     */
	    private static  KeyParams applyBackground(
	            KeyParams key, KeyboardLayout layout, String def, IniConfig skin)
	    {
	        String bgimages = ThemeUtils.getString(skin, def, "BG_IMAGES", (String) null);

	        // The check reads the skin passed in, not the default or overlay configs that loadKey
	        // also applied.
	        if (bgimages == null && layout.getKeyBackground() != null)
	        {
	            key.backgroundImage = layout.getKeyBackground();
	        }

	        return key;
	    }

	    /**
	     * The layout's popup background replaces the key's only when the section has no
	     * POPUP_BG_STYLE and the layout has one.
	     */
	    private static  KeyParams applyPopupBackground(
	            KeyParams key, KeyboardLayout layout, String def, IniConfig skin)
	    {
	        String bgstyle = ThemeUtils.getString(skin, def, "POPUP_BG_STYLE", (String) null);

	        if (bgstyle == null && layout.getPopupBackground() != null)
	        {
	            key.popupBackground = layout.getPopupBackground();

	            // Without an alternate layout drawable, the pressed popup background keeps the
	            // value loadKey gave it.
	            if (layout.getPopupBackgroundAlt() != null)
	            {
	                key.popupBackgroundPressed = layout.getPopupBackgroundAlt();
	            }
	        }

	        return key;
	    }

	    private static  KeyParams applyPopupForeground(
	            KeyParams key, KeyboardLayout layout, String def, IniConfig skin)
	    {
	        String fgstyle = ThemeUtils.getString(skin, def, "POPUP_FG_STYLE", (String) null);

	        // The layout's popup style is used only when the section has no POPUP_FG_STYLE.
	        if (fgstyle == null && layout.getPopupStyle() != null)
	        {
	            key.popupFgStyle = layout.getPopupStyle();
	        }
	        return key;
	    }

	    private static  KeyParams applyForeground(
	            KeyParams key, KeyboardLayout layout, String def, IniConfig skin)
	    {
	        String fgstyle = ThemeUtils.getString(skin, def, "FG_STYLE", (String) null);

	        // The layout's key style is used only when the section has no FG_STYLE.
	        if (fgstyle == null && layout.getKeyStyle() != null)
	        {
	            key.style = layout.getKeyStyle();
	        }

	        return key;
	    }

	    /**
	     * Copies each attribute from section def of skin into key, using defaultKey's field
	     * whenever the section lacks it, and returns key. The extra derivation after the try block
	     * runs only when skin does not equal the loaded skin.
	     */
	    static  KeyParams  applyKeyAttributes(
	            KeyParams key, KeyParams defaultKey, String def, IniConfig skin, boolean loadAll)
	    {
	        // A NullPointerException anywhere in the attribute reads stops the remaining reads and
	        // prints its trace. The derivation after the catch still runs.
	        try {
	        key.name = def;
	        // TYPE 2 selects the multi-state branch below; any other value takes the default
	        // branch.
	        key.variant = ThemeUtils.getInteger(skin, def, "TYPE", defaultKey.variant);

	        key.icons = ThemeUtils.getDrawableArray(skin, def, "ICONS", defaultKey.icons);
	        key.hintIcons = ThemeUtils.getDrawableArray(skin, def, "POPUP_ICONS", defaultKey.hintIcons);

	        // When an ICONS array is present, its first element becomes the background and ICON is
	        // not read.
	        key.background = (key.icons != null) ?
	                key.icons[0] :
	                ThemeUtils.getDrawableOr(skin, def, "ICON", defaultKey.background);

	        // In the same way, the first POPUP_ICONS element wins over POPUP_ICON.
	        key.icon = (key.hintIcons != null) ?
	                key.hintIcons[0] :
	                ThemeUtils.getDrawableOr(skin, def, "POPUP_ICON", defaultKey.icon);

	        key.pressedBackground = ThemeUtils.getDrawableOr(
	                skin, def, "ICON_DISABLED", defaultKey.pressedBackground);

	        key.pressedIcons = ThemeUtils.getDrawableArray(
	                skin, def, "ICON_PRESSED", defaultKey.pressedIcons);

	        // These flags are read here for every variant. The default branch reads the same keys
	        // again with the same defaults, so for variant 2 this is the only read.
	        key.isRepeatable = ThemeUtils.getBoolean(skin, def, "PREVIEW", defaultKey.isRepeatable);
	        key.hasHint = ThemeUtils.getBoolean(skin, def, "VOWEL", defaultKey.hasHint);
	        key.hasIcon = ThemeUtils.getBoolean(skin, def, "CONSONANT", defaultKey.hasIcon);
	        key.noHint = ThemeUtils.getBoolean(skin, def, "VOWEL_CONSONANT", defaultKey.noHint);
	        key.noPopupChars = ThemeUtils.getBoolean(skin, def, "MINOR_SHOW_ALL", defaultKey.noPopupChars);

	        String data = ThemeUtils.getString(skin, def, "FG_STYLE", (String)null);
	        String lnd = null;
	        String altLnd = null;
	        // A missing FG_STYLE gives a three-element array, so the length check fails and lnd
	        // stays null.
	        String[] split = (data != null) ? data.split(",") : new String[3];
	        if (split.length > 0 && split.length <= 2)
	        {
	            lnd = split[0];
	            altLnd = (split.length == 2) ? split[1] : null;
	        }
	        // Only for the typewriter theme, and only when the skin's file path contains
	        // phoneSkin.ini.
	        if (lnd != null && ThemeConstants.isCurrentTypeWriter()&&skin.filePath.contains("phoneSkin.ini"))
	        {
	        	   // the phone skin builds its styles from this skin file itself
	        	   KeyStyleFactory factory= keyStyles;
	                // A style built earlier under the same skin key and name is reused, not
	                // rebuilt.
	                KeyStyle fork = factory.styleCache.get(ResourceManager.getSkinKey()+ lnd);
	                if (fork == null)
	                {
	                	 KeyStyle baseStyle = factory.baseStyle;
	                	 KeyStyle copy = (KeyStyle) baseStyle.clone();
	                    copy.keyName = lnd;

	                    // The base style clone is read from this skin's section, then passed
	                    // through applyUserStyle and then applyThemeStyle, all under the same
	                    // name.
	                    fork = KeyStyleFactory.applyThemeStyle(
	                            KeyStyleFactory.applyUserStyle(
	                                    KeyStyleFactory.readStyle(copy, baseStyle, lnd, skin), lnd), lnd);
	                    factory.styleCache.put(ResourceManager.getSkinKey()+ lnd, fork);
	                }
	                key.style = fork;
	        }else if(lnd == null){
	        	// Without FG_STYLE, the default key's style is kept.
	        	key.style = defaultKey.style;
	        }
	        else
	        key.style = keyStyles.getStyle(lnd);

	        // A second FG_STYLE part sets altStyle; otherwise the default key's altStyle is
	        // copied.
	        if (altLnd != null)
	        {
	            key.altStyle = keyStyles.getStyle(altLnd);
	        }
	        else
	        {
	            key.altStyle = defaultKey.altStyle;
	        }

	        // POPUP_FG_STYLE and POPUP_LONGPRESS_FG_STYLE each fall back to the default key's
	        // style when absent.
	        data = ThemeUtils.getString(skin, def, "POPUP_FG_STYLE", (String) null);
	        if (data != null)
	        {
	            key.popupFgStyle = keyStyles.getStyle(data);
	        }
	        else
	        {
	            key.popupFgStyle = defaultKey.popupFgStyle;
	        }

	        data = ThemeUtils.getString(skin, def, "POPUP_LONGPRESS_FG_STYLE", (String) null);
	        if (data != null)
	        {
	            key.popupLongPressStyle = keyStyles.getStyle(data);
	        }
	        else
	        {
	            key.popupLongPressStyle = defaultKey.popupLongPressStyle;
	        }

	        CharSequence sequence = ThemeUtils.getCharSequence(
	                skin, def, "LABEL", defaultKey.shortLabel);

	        // LABEL "q,1" gives shortLabel "q" and longPressLabel "1". When LABEL and the
	        // default's label are both null, shortLabel is not written here and keeps its cloned
	        // value.
	        split = (sequence != null) ? sequence.toString().split(",") : new String[3];
	        if (split.length > 0 && split.length <= 2)
	        {
	            key.shortLabel = split[0];
	            if (split.length == 2)
	            {
	                key.longPressLabel = split[1];
	            }
	        }

	        // TEXT fills both labelText and shortLabel only when no short label was found.
	        if (key.shortLabel == null)
	        {
	            key.labelText = ThemeUtils.getCharSequence(skin, def, "TEXT", defaultKey.labelText);
	            if (key.labelText != null)
	            {
	                key.shortLabel = key.labelText;
	            }
	        }

	        key.outputText = ThemeUtils.getCharSequence(
	                skin, def, "LABEL_SECOND", defaultKey.outputText);

	        sequence = ThemeUtils.getCharSequence(skin, def, "LABEL_U", defaultKey.shortLabelHint);
	        // LABEL_U follows the LABEL pattern, but its second part also writes longPressLabel.
	        // With LABEL "q,1" and LABEL_U "Q,!", longPressLabel ends as "!".
	        split = (sequence != null) ? sequence.toString().split(",") : new String[3];
	        if (split.length > 0 && split.length <= 2)
	        {
	            key.shortLabelHint = split[0];
	            if (split.length == 2)
	            {
	                // This write happens after the LABEL one above, so the LABEL_U value replaces
	                // it.
	                key.longPressLabel = split[1];
	            }
	        }

	        if (key.shortLabelHint == null)
	        {
	            key.shortLabelIcon = ThemeUtils.getCharSequence(skin, def, "TEXT_U", defaultKey.shortLabelIcon);
	            if (key.shortLabelIcon != null)
	            {
	                key.shortLabelHint = key.shortLabelIcon;
	            }
	        }

	        sequence = ThemeUtils.getCharSequence(
	                skin, def, "MINOR_LABEL", defaultKey.popupLabel);

	        // MINOR_LABEL is kept whole, with no comma split; a null value gives a three-element
	        // array so popupLabel is not written.
	        split = (sequence != null) ? new String[] { sequence.toString() } : new String[3];
	        if (split.length > 0 && split.length <= 2)
	        {
	            key.popupLabel = split[0];
	        }

	        key.labelSize = ThemeUtils.getInteger(
	                skin, def, "MINOR_LABEL_SHOW_INDEX", defaultKey.labelSize);

	        // The index must lie inside the popup label, otherwise it is reset to 0. With
	        // popupLabel "abc", an index of 2 stays while 3, 5 or -1 becomes 0; an empty label
	        // always gives 0.
	        if (TextUtils.isEmpty(key.popupLabel) || key.labelSize >= key.popupLabel.length() || key.labelSize < 0)
	        {
	            key.labelSize = 0;
	        }
	        Drawable temp;
	        // The typewriter theme passes false to the state drawable loader and every other theme
	        // passes true. A null result falls back to getBgImageOr with the default key's image.
	        if(ThemeConstants.isCurrentTypeWriter())
	        	 temp = ThemeUtils.loadStateDrawableForPhone(skin, def, "BG_IMAGES", false);
	        else
	         temp = ThemeUtils.loadStateDrawableForPhone(skin, def, "BG_IMAGES", true);

	        if (temp != null)
	        {
	            key.backgroundImage = temp;
	        }
	        else
	        {
	            key.backgroundImage = ThemeUtils.getBgImageOr(
	                    skin, def, defaultKey.backgroundImage);
	        }

	        // The suggestion backgrounds are always taken from the default key; no section
	        // attribute sets them.
	        key.unsuggestedBackground = defaultKey.unsuggestedBackground;
	        key.suggestedBackgrounds = defaultKey.suggestedBackgrounds;

	        data = ThemeUtils.getString(skin, def, "POPUP_BG_STYLE", (String) null);
	        if (data == null)
	        {
	            key.popupBackground = defaultKey.popupBackground;
	            key.popupBackgroundPressed = defaultKey.popupBackgroundPressed;
	        }
	        else
	        {
	            split = data.split(",");
	            if (split != null && split.length > 0)
	            {
	                // One part sets both popup backgrounds to the same drawable. A second part
	                // sets the pressed one on its own, and parts beyond two are ignored.
	                key.popupBackgroundPressed = key.popupBackground = drawables.getDrawables(split[0]);
	                if (split.length == 2)
	                {
	                    key.popupBackgroundPressed = drawables.getDrawables(split[1]);
	                }
	            }
	        }

	        // Each call gives the key a fresh four-element array, so the clone never shares the
	        // template's array.
	        key.stateFlags = new int[4];
	        switch (key.variant)
	        {
	            case 2:
	            {
	                if (loadAll && key.variant == 2)
	                {
	                    // L_KEY is resolved with the key itself as fallback, so without a
	                    // reference baseKey is a copy of the key as it stands at this point.
	                    key.baseKey = loadKeyRef(skin, def, "L_KEY", key);
	                    key.primaryState = ThemeUtils.getInteger(skin, def, "S_FLAG", defaultKey.primaryState);
	                    key.secondaryState = ThemeUtils.getInteger(skin, def, "L_FLAG", defaultKey.secondaryState);
	                    key.tertiaryState = ThemeUtils.getInteger(skin, def, "T_FLAG", defaultKey.tertiaryState);
	                    key.quaternaryState = ThemeUtils.getInteger(skin, def, "F_FLAG", defaultKey.quaternaryState);

	                    key.labelSizeIndex = ThemeUtils.getInteger(skin, def, "S_STYLE", defaultKey.labelSizeIndex);
	                    key.iconAlignment = ThemeUtils.getInteger(skin, def, "S_STYLE_FOCUS_INDEX", defaultKey.iconAlignment);
	                    key.label = ThemeUtils.getString(skin, def, "V_VOICE", defaultKey.label);

	                    key.hintIndex = ThemeUtils.getInteger(
	                            skin, def, "POPUP_ITEM_WIDTH", defaultKey.hintIndex);

	                    // Each list is read with this key as the fallback for empty tokens. A
	                    // missing attribute leaves the array null.
	                    key.shiftVariants = loadKeyArray(skin, def, "S_KEYS", key);
	                    key.lockVariants = loadKeyArray(skin, def, "L_KEYS", key);
	                    key.layerVariants = loadKeyArray(skin, def, "T_KEYS", key);

	                    key.altVariants = new KeyParams[1];
	                    // There is always exactly one alt variant slot, filled from F_KEYS or from
	                    // a copy of this key.
	                    KeyParams altKey = loadKeyRef(skin, def, "F_KEYS", key);
	                    // loadKeyRef gives a copy each time, so the alt variant and the base key are
	                    // separate objects even when both references name the same key.
	                    key.altVariants[0] = altKey;

	                    // The character at labelSize in popupLabel becomes the label text of both
	                    // the alt variant and the base key. With popupLabel "xyz" and labelSize 1,
	                    // both get "y"; the clamp above keeps labelSize + 1 within the label.
	                    if (!TextUtils.isEmpty(key.popupLabel))
	                    {
	                        if (key.altVariants[0] != null)
	                        {
	                            key.altVariants[0].labelText = key.popupLabel.subSequence(
	                                    key.labelSize, key.labelSize + 1);

	                        }
	                        if (key.baseKey != null)
	                        {
	                            key.baseKey.labelText = key.popupLabel.subSequence(
	                                    key.labelSize, key.labelSize + 1);
	                        }
	                    }

	                    key.styleSource = ThemeUtils.getInteger(skin, def, "FG_FLAG", defaultKey.styleSource);
	                    key.isSticky = ThemeUtils.getBoolean(skin, def, "FUNCTION_FLAG", defaultKey.isSticky);

	                    if (key.hasDefaultState())
	                    {
	                        key.pageIndex = -1;
	                        key.resetPageIndex();
	                    }

	                    if (key.isTertiaryClear())
	                    {
	                        key.modifierIndex = -1;
	                        key.setModifierIndex(0);
	                    }
	                }
	                break;
	            }
	            default:
	            {
	                // Outside variant 2, the key is its own base key.
	                key.baseKey = key;
	                // MODIFIER is stored in isSpecial, STICKY in repeatable and REPEATABLE in
	                // isSpaceLike.
	                key.isSpecial = ThemeUtils.getBoolean(skin, def, "MODIFIER", defaultKey.isSpecial);
	                key.repeatable = ThemeUtils.getBoolean(skin, def, "STICKY", defaultKey.repeatable);
	                key.isSpaceLike = ThemeUtils.getBoolean(skin, def, "REPEATABLE", defaultKey.isSpaceLike);

	                key.isRepeatable = ThemeUtils.getBoolean(skin, def, "PREVIEW", defaultKey.isRepeatable);
	                key.hasHint = ThemeUtils.getBoolean(skin, def, "VOWEL", defaultKey.hasHint);
	                key.hasIcon = ThemeUtils.getBoolean(skin, def, "CONSONANT", defaultKey.hasIcon);
	                key.noHint = ThemeUtils.getBoolean(skin, def, "VOWEL_CONSONANT", defaultKey.noHint);
	                key.noPopupChars = ThemeUtils.getBoolean(skin, def, "MINOR_SHOW_ALL", defaultKey.noPopupChars);
	                key.isSticky = ThemeUtils.getBoolean(skin, def, "FUNCTION_FLAG", defaultKey.isSticky);

	                key.label = ThemeUtils.getString(skin, def, "V_VOICE", defaultKey.label);
	                key.styleSource = ThemeUtils.getInteger(skin, def, "FG_FLAG", defaultKey.styleSource);
	                key.labelSizeIndex = ThemeUtils.getInteger(skin, def, "S_STYLE", defaultKey.labelSizeIndex);
	                key.iconAlignment = ThemeUtils.getInteger(skin, def, "S_STYLE_FOCUS_INDEX", defaultKey.iconAlignment);

	                key.subLabel = ThemeUtils.getCharSequence(skin, def, "KEYBOARD", defaultKey.subLabel);

	                // CODE and CODES are read only when the key has neither a KEYBOARD sub label
	                // nor label text, including text already set from TEXT above.
	                if (key.subLabel == null && key.labelText == null)
	                {
	                    key.labelText = ThemeUtils.getCharSequence(skin, def, "TEXT", defaultKey.labelText);

	                    if (key.labelText == null)
	                    {
	                        key.keyCode = ThemeUtils.getInteger(skin, def, "CODE", defaultKey.keyCode);
	                        int[] codes = defaultKey.codes;

	                        int[] alphaCodes = parseCodes(ThemeUtils.getString(skin, def, "CODES", (String) null));
	                        // A missing CODES value, or one that fails to parse, keeps the default
	                        // key's codes array.
	                        key.codes = (alphaCodes == null) ? codes : alphaCodes;
	                    }
	                }
	                break;
	            }
	        }
	        }
	        catch(NullPointerException e) {e.printStackTrace();}

	        // Runs for the default and overlay passes that loadKey makes, and for any caller
	        // passing another config, but not when skin equals the loaded skin.
	        if (!skin.equals(KeyboardLoader.skin))
	        {
	            // A zero keyCode is taken from the first code, or else from a one-character short
	            // label. Codes {97, 98} give 97, and a shortLabel of "q" gives 113.
	            if (key.keyCode == 0)
	            {
	                if (key.codes != null && key.codes.length > 0)
	                {
	                    key.keyCode = key.codes[0];
	                }
	                else if (key.shortLabel != null && !TextUtils.isEmpty(key.shortLabel) && key.shortLabel.length() == 1)
	                {
	                    key.keyCode = key.shortLabel.charAt(0);
	                }
	            }

	            // A key with no codes gets a one-element array holding its keyCode.
	            if (key.codes == null)
	            {
	                key.codes = new int[] { key.keyCode };
	            }

	            // Set only for keys with more than one code while the screen mode is 1.
	            key.altCodeMode = key.codes.length > 1 && resources.getScreenMode() == 1;

	            // When the style shows minor labels and none is set, the keyCode cast to a char is
	            // used, so keyCode 113 gives "q".
	            if (key.style.minorLabelVisible && TextUtils.isEmpty(key.popupLabel))
	            {
	                key.popupLabel = String.valueOf((char) key.keyCode);
	            }

	            // space key
	            if (key.keyCode == 32 &&
	                    key.variant != 2)
	            {
	               // Holds the last matching key processed, so a later space key replaces an
	               // earlier one.
	               spaceKey = key;
	            }
	        }
	        return key;
	    }

	    /**
	     * Turns a token list into ints, or returns null for an empty list or when any token fails
	     * to parse.
	     */
	    private static int[] parseCodes(String list)
	    {
	        int[] codes = null;

	        // TextUtils.isEmpty treats null and "" alike, so both return null.
	        if (!TextUtils.isEmpty(list))
	        {
	            StringTokenizer tokens = new StringTokenizer(list);
	            codes = new int[tokens.countFields()];

	            try
	            {
	                int i = 0;
	                while (tokens.hasNext())
	                {
	                    // Integer.decode accepts decimal, 0x or # hexadecimal, and leading-zero
	                    // octal, so "0x61" and "97" both give 97.
	                    codes[i++] = Integer.decode(tokens.nextToken());
	                }
	            }
	            catch (final NumberFormatException e)
	            {
	                // One bad token discards the whole list, so the caller keeps its default
	                // codes.
	                return null;
	            }
	        }

	        return codes;
	    }

}
