/*
 * Reads the look of one key type, or one key row, from a named section of a skin config: spacing,
 * size, paddings, margins, text and shadow styles, and several background drawables. A second pass
 * then reads the same section from ThemeUtils.getDefaultConfig(). In that pass only the keys that
 * are present override margins, paddings, popup offset, text style and foreground.
 * ThemeUtils.parseBackgroundInfo can then replace the background, the cloud search background,
 * mode, frameSizes and the image names. The order matters: each later step overwrites what the
 * earlier steps set.
 */
package com.melvalia.inputmethod.ui;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.keyboard.KeyboardLoader;
import com.melvalia.inputmethod.keyboard.ShadowStyle;
import com.melvalia.inputmethod.keyboard.TextStyle;
import com.melvalia.inputmethod.ui.layouts.DrawableCache;
import com.melvalia.inputmethod.ui.layouts.Drawables;
import com.melvalia.inputmethod.ui.layouts.ResourceManager;
import com.melvalia.inputmethod.util.IniConfig;

public final class KeyStyle {
	private int verticalSpacing;
	private int horizontalSpacing;
	public int height;
	public Rect paddings;
	public TextStyle textStyle;
	private TextStyle usTextStyle;
	public TextStyle textHighlightStyle;
	public TextStyle popupTextStyle;
	private ShadowStyle textShadowStyle;
	public ShadowStyle labelShadowStyle;
	public int popupOffsetVertical;
	public String backgroundName;
	public String foregroundName;
	public Drawable background;
	public StateListDrawable backgroundStates;
	public Drawable cloudSearchBackground;
	private Drawable containerBackground;
	private Drawable bottomBackground;
	public Drawables popupStyle;
	private com.melvalia.inputmethod.keyboard.KeyStyle fgTextStyle;
	private com.melvalia.inputmethod.keyboard.KeyStyle fgTextStyleAlt;
	private com.melvalia.inputmethod.keyboard.KeyStyle fgUsTextStyle;
	private com.melvalia.inputmethod.keyboard.KeyStyle fgUsTextStyleAlt;
	private Drawable foreground;
	/**
	 * A copy of Scale.scale made at construction, so later changes to that Scale object are not
	 * seen here.
	 */
	public double scale;
	/**
	 * Stays 0 unless parseBackgroundInfo supplies a bgStyle.
	 */
	public int mode;
	public int[] frameSizes;
	private TextStyle textStyleSelected;
	public Rect margins;
	public int[] rawSizes;
	
	public KeyStyle(IniConfig config, String section, Scale scale) {
		String backgroundSection;
		this.mode = 0;
		// Both spacings are scaled against the smaller screen side and default to 0 when the key
		// is absent.
		this.horizontalSpacing = ThemeUtils.getScaledInt(config, section, "HORIZONTAL_SPACING", ScreenConfig.getMinScreenSide(), 0);
		this.verticalSpacing = ThemeUtils.getScaledInt(config, section, "VERTICAL_SPACING", ScreenConfig.getMinScreenSide(), 0);
		this.height = ThemeUtils.getScaledSize(config, section, "H", ScreenConfig.getMinScreenSide());
		this.paddings = ThemeUtils.getRect(config, section, "PADDINGS", ScreenConfig.getMinScreenSide(), ThemeUtils.EMPTY_PADDING);
		this.margins = ThemeUtils.getRect(config, section, "MARGINS", ScreenConfig.getMinScreenSide(), ThemeUtils.EMPTY_PADDING);
		this.textStyle = KeyboardLoader.loadTextStyle(config, section, "TEXT_STYLE", null);
		this.usTextStyle = KeyboardLoader.loadTextStyle(config, section, "US_TEXT_STYLE", null);
		this.textHighlightStyle = KeyboardLoader.loadTextStyle(config, section, "TEXT_HIGHLIGHT_STYLE", null);
		this.popupTextStyle = KeyboardLoader.loadTextStyle(config, section, "POPUP_TEXT_STYLE", null);
		this.textShadowStyle = KeyboardLoader.loadShadowStyle(config, section, "TEXT_SHADOW_STYLE", null);
		this.labelShadowStyle = KeyboardLoader.loadShadowStyle(config, section, "LABEL_SHADOW_STYLE", null);
		this.popupOffsetVertical = ThemeUtils.getInteger(config, section, "POPUP_OFFSET_VERTICAL", 1);
		// Uses the textStyle loaded a few lines above as its fallback, so it must stay after that
		// load.
		this.textStyleSelected = KeyboardLoader.loadTextStyle(config, section, "TEXT_STYLE_SELECTED", this.textStyle);
		this.scale = scale.scale;
		// Fallback chain: phone-specific state drawable, then generic state drawable, then a solid
		// BG_COLOR drawable.
		if (this.background == null) {
    		this.background = ThemeUtils.loadStateDrawableForPhone(config, section, "BG_IMAGE", false);
    		if (this.background == null) {
    			this.background = ThemeUtils.loadStateDrawable(config, section, "BG_IMAGE", false);
    		}
    		if (this.background == null) {
    			this.background = ThemeUtils.getColorDrawable(config, section, "BG_COLOR");
    		}
		}
		// Same chain for cloud search. It ends on the same BG_COLOR key, so both backgrounds can
		// come out the same color.
		if (this.cloudSearchBackground == null) {
    		this.cloudSearchBackground = ThemeUtils.loadStateDrawableForPhone(config, section, "BG_CLOUDSEARCH", false);
    		if (this.cloudSearchBackground == null) {
    			this.cloudSearchBackground = ThemeUtils.loadStateDrawable(config, section, "BG_CLOUDSEARCH", false);
    		}
    		if (this.cloudSearchBackground == null) {
    			this.cloudSearchBackground = ThemeUtils.getColorDrawable(config, section, "BG_COLOR");
    		}
		}
		// Has no phone-specific step: state drawable first, then BG_COLOR.
		if (this.containerBackground == null) {
			if (this.containerBackground == null) {
				this.containerBackground = ThemeUtils.loadStateDrawable(config, section, "BG_CONTATINER_IMAGE", false);
			}
			if (this.containerBackground == null) {
				this.containerBackground = ThemeUtils.getColorDrawable(config, section, "BG_COLOR");
			}
		}
		this.bottomBackground = ThemeUtils.loadStateDrawable(config, section, "BG_IMAGE_BOTTOM", false);
		if (this.bottomBackground == null) {
			this.bottomBackground = ThemeUtils.getDrawableFromConfig(config, section, "BG_IMAGE_BOTTOM", false);
		}
		// The cast needs the loaders to return a StateListDrawable or null here; any other
		// Drawable type throws ClassCastException.
		this.backgroundStates = (StateListDrawable) ThemeUtils.loadStateDrawableForPhone(config, section, "BG_IMAGES", false);
		if (this.backgroundStates == null) {
			this.backgroundStates = (StateListDrawable) ThemeUtils.getBgImage(config, section);
		}
		// The style name is looked up in a DrawableCache built from template.ini in the resource
		// directory. When the key is absent, popupStyle stays null.
		String popupBgStyle = ThemeUtils.getString(config, section, "POPUP_BG_STYLE", null);
		if (popupBgStyle != null) {
			String templateDir = ResourceManager.getResourceDir();
			String templateFile = templateDir + "template.ini";
			DrawableCache drawableCache = DrawableCache.getInstance(ResourceManager.getInstance().loadConfig(templateFile));
			this.popupStyle = drawableCache.getDrawables(popupBgStyle);
		}
		
		// The value is either "A" or "A,B": the first name sets fgTextStyle and the second sets
		// fgTextStyleAlt. Three or more names are ignored completely. Empty items are skipped, so
		// ",B" sets only the alternate style.
		if (config.hasKey(section, "FG_TEXT_STYLE")) {
			String textStyle = ThemeUtils.getString(config, section, "FG_TEXT_STYLE", null);
			String[] textStyleSpit = null;
			if (textStyle != null) {
				textStyleSpit = textStyle.split(",");
			}
			if (textStyleSpit != null && textStyleSpit.length > 0 && textStyleSpit.length <= 2) {
				String textStyleItem = textStyleSpit[0];
				if (textStyleItem != null && textStyleItem.length() > 0) {
					this.fgTextStyle = KeyboardLoader.getKeyStyle(textStyleItem);
				}
				if (textStyleSpit.length == 2) {
					String textStyleAltItem = textStyleSpit[1];
					if (textStyleAltItem != null && textStyleAltItem.length() > 0) {
						this.fgTextStyleAlt = KeyboardLoader.getKeyStyle(textStyleAltItem);
					}
				}
			}
			// Read only when FG_TEXT_STYLE exists. A missing value becomes a three-slot array that
			// fails the length check, so neither US style is set.
			textStyle = ThemeUtils.getString(config, section, "FG_US_TEXT_STYLE", null);
			
			if (textStyle != null) {
				textStyleSpit = textStyle.split(",");
			} else {
				textStyleSpit = new String[3];
			}
			if (textStyleSpit.length > 0 && textStyleSpit.length <= 2) {
				String usTextStyleItem = textStyleSpit[0];
				if (usTextStyleItem != null && usTextStyleItem.length() > 0) {
					this.fgUsTextStyle = KeyboardLoader.getKeyStyle(usTextStyleItem);
				}
				if (textStyleSpit.length == 2) {
					usTextStyleItem = textStyleSpit[1];
					if (usTextStyleItem != null && usTextStyleItem.length() > 0) {
						this.fgUsTextStyleAlt = KeyboardLoader.getKeyStyle(usTextStyleItem);
					}
				}
			}
			
		}
		// Second pass: each override happens only when the default config has the section and the
		// key. Missing margins fall back to EMPTY_PADDING, but missing paddings and offset keep
		// the values from the first pass.
		IniConfig phoneINIParse = ThemeUtils.getDefaultConfig();
		new StringBuilder("       phoneINIParse == null is ").append(phoneINIParse == null)
		.append("   section = ").append(section).toString();
		if (phoneINIParse != null && phoneINIParse.hasSection(section)) {
			if (phoneINIParse.hasKey(section, "MARGINS")) {
				this.margins = ThemeUtils.getRect(phoneINIParse, section, "MARGINS", ScreenConfig.getMinScreenSide(), ThemeUtils.EMPTY_PADDING);
			}
			if (phoneINIParse.hasKey(section, "PADDINGS")) {
				this.paddings = ThemeUtils.getRect(phoneINIParse, section, "PADDINGS", ScreenConfig.getMinScreenSide(), this.paddings);
				String testLog = "    theme   mPaddings "+paddings;
			}
			if (phoneINIParse.hasKey(section, "POPUP_OFFSET_VERTICAL")) {
				this.popupOffsetVertical = ThemeUtils.getInteger(phoneINIParse, section, "POPUP_OFFSET_VERTICAL", this.popupOffsetVertical);
			}
			if (phoneINIParse.hasKey(section, "TEXT_STYLE")) {
				this.textStyle = KeyboardLoader.loadTextStyle(phoneINIParse, section, "TEXT_STYLE", this.textStyle);
			}
			// The value may name a section, and then that section's NORMAL entry is used as the
			// image name. A null or blank result leaves foreground unchanged.
			if (phoneINIParse.hasKey(section, "FG_IMGE")) {
				backgroundSection = phoneINIParse.getValue(section, "FG_IMGE");
				if (phoneINIParse.hasSection(backgroundSection)) {
					backgroundSection = phoneINIParse.getValue(backgroundSection, "NORMAL");
				}
				if (backgroundSection != null && !backgroundSection.trim().equals("")) {
					this.foreground = ThemeUtils.getSkinDrawableByName(backgroundSection);
					new StringBuilder("       mForeground is ").append(this.foreground == null).append("  backgroundSection =   ").append(backgroundSection).toString();
				}	
			}
			// When present, this replaces the backgrounds loaded earlier, including the BG_COLOR
			// fallbacks. It runs only inside the default-config branch.
			BackgroundInfo backgroundInfo = ThemeUtils.parseBackgroundInfo(section, true);
			if (backgroundInfo != null) {
				this.mode = backgroundInfo.bgStyle;
				this.backgroundName = backgroundInfo.bgImageName;
				this.frameSizes = backgroundInfo.stretchInfo;
				this.background = backgroundInfo.background;
				this.foregroundName = backgroundInfo.cloudBgImageName;
				this.cloudSearchBackground = backgroundInfo.cloudBackground;
			}
		}
		
		
	}
}
