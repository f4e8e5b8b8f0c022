/*
 * Builds the geometry and key set of one keyboard from an INI config. The constructor derives
 * sizes from the screen, writes derived scale values back into the shared LayoutConfig, reads
 * keyboard-wide and per-key defaults, and then places keys from the ROWS, COLS and KEYS sections
 * in that order. Each key passes through addKey, which files it into lookup lists and special-key
 * fields. After construction, the shift, enter-label and multi-tap methods change the registered
 * keys in place. getKeysAt builds a grid of nearby keys on its first call and answers touch
 * lookups from it.
 */
package com.melvalia.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.ui.BackgroundInfo;
import com.melvalia.inputmethod.ui.ThemeUtils;
import com.melvalia.inputmethod.ui.layouts.DrawableCache;
import com.melvalia.inputmethod.ui.layouts.Drawables;
import com.melvalia.inputmethod.util.IniConfig;
import com.melvalia.inputmethod.util.StringTokenizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class KeyboardLayout {
	/**
	 * Keyed by shortLabel. addKey never overwrites an entry, so the first key added with a given
	 * label is the one kept.
	 */
	public HashMap<CharSequence, KeyParams> keysByLabel;
	/**
	 * Computed as usableWidth / screenWidth. For example, a 1080 screen with 40-pixel insets on
	 * each side gives 1000 / 1080, about 0.926.
	 */
	private float widthRatio;
	/**
	 * Computed as layoutHeight / maxHeight. It is 1 unless a height override replaced
	 * layoutHeight; for example, an override of 960 over a maxHeight of 800 gives 1.2.
	 */
	private float heightRatio;
	private float heightZoom;
	private float widthZoom;
	/**
	 * Package-private because RowLayout and ColumnLayout pass it as the base for their vertical
	 * values.
	 */
	int layoutHeight;
	private int layoutWidth;
	private int upperTextColor;
	private int textColor;
	/**
	 * Screen width minus the left and right insets from sizing. It is the base for horizontal
	 * config values and for the default key width.
	 */
	int usableWidth;
	/**
	 * The height after the landscape rule and the 60% cap, taken before any override is applied.
	 */
	private int maxHeight;
	private int screenHeight;
	private int screenWidth;
	private Rect padding;
	private Drawable backgroundImage;
	private Drawable keyBackground;
	private Drawable extBackground; //键盘扩展面板的背景
	private int verticalCorrection;
	private float pressAlpha;
	private float shadowRadius;
	private int shadowColor;
	private int nearbyThreshold;
	private KeyParams enterKey;
	private KeyParams deleteKey;
	private KeyParams numberKey;
	private KeyParams symbolKey;
	private KeyParams emojiKey;
	private KeyParams shiftKey;
	private KeyParams optionKey;
	/**
	 * Every added key, in the order added. The indices that getKeysAt returns point into this
	 * list.
	 */
	private List<KeyParams> keys;
	private List<KeyParams> commandKeys;
	private List<KeyParams> modifierKeys;
	private List<KeyParams> functionKeys;
	/**
	 * Holds the keys whose hasHint flag was set when they were added.
	 */
	private List<KeyParams> repeatableKeys;
	/**
	 * Holds keys with a hint or an icon. getVisibleKeys returns this list.
	 */
	private List<KeyParams> popupKeys;
	private List<RowLayout> rows;
	/**
	 * Shared with the caller. The insets and height override are read from it, and the adjusted
	 * height, step and deltas are written into it.
	 */
	private LayoutConfig sizing;
	private KeyStyle baseFgStyle = null;
	private KeyStyle pressedFgStyle = null;
	private KeyStyle shiftedFgStyle = null;
	private boolean hasShiftStyle = false;
	private boolean combinationWords;	//是否可以联想词语
	private boolean combinationKeyboard;	//是否组合按键
	IniConfig config;
	private KeyboardLoader styleFactory;
	private boolean changeUnsuggested = false;
	private int keyIndex;
	private String fileName;
	public boolean visible = true;
	private int touchMode;
	private String ime;
	private boolean flagCleared = false;
	private KeyStyle popupStyle;
	private KeyStyle keyStyle;
	private Drawables popupBackground;
	private Drawables popupBackgroundAlt;
	private int styleFlags = 0;
	private String styleName;
	private int[] styleColors;
	/**
	 * Built only on the first getKeysAt call, so keys must all be added before the first lookup.
	 * Each entry holds the key indices for one cell.
	 */
	private int[][] keyGrid;
	/**
	 * Despite its name, this holds the pixel width of one grid cell: screenWidth divided by
	 * GRID_WIDTH, rounded up.
	 */
	private int cellCols;
	/**
	 * Holds the pixel height of one grid cell: layoutHeight divided by GRID_HEIGHT, rounded up.
	 */
	private int cellRows;
	/**
	 * This and the following gaps and key sizes are package-private so RowLayout and ColumnLayout
	 * can use them as defaults.
	 */
	int horizontalGap;
	int qwertyHorizontalGap;
	int verticalGap;
	int keyHeight;
	int keyWidth;
	/**
	 * minX and maxX are the leftmost key start and the right edge of placed keys. A value of 0 or
	 * less counts as unset and is replaced by the first candidate.
	 */
	private int minX;
	private int maxX;
	private boolean needAutoCaps;	//是否需要自动转换为大写
	/**
	 * The touch grid is 10 cells across and 5 cells down, so it always has 50 cells.
	 */
	private static final int GRID_WIDTH  = 10;
	private static final int GRID_HEIGHT = 5;
	/**
	 * Multiplied by keyWidth to get the radius within which a key counts as near a grid cell.
	 */
	private static float keyRatio = 1.4f;

	/**
	 * The last value passed to setShifted. Keys are switched only when this value changes.
	 */
	boolean shifted;
	// 不按候选高亮按键（设置中关闭了高亮）
	boolean suggestionsDisabled;
	private int previewOffsetY;
	private boolean previewUppercase;
	private boolean shiftLabelDisabled;
	
	/**
	 * Does all the work; the public constructor delegates here, and the byte exists only to give
	 * this constructor a distinct signature. The steps are order-dependent: sizes, then gaps and
	 * key defaults, then rows, columns and keys.
	 */
	private KeyboardLayout(Context context, IniConfig config, KeyboardLoader factory, LayoutConfig sizing, byte dummy) {
		this.keysByLabel = new HashMap<CharSequence, KeyParams>();
		this.heightZoom = 1.0f;
		this.widthZoom = 1.0f;
		this.upperTextColor = 0xff000000;
		this.textColor = 0xff000000;
		this.baseFgStyle = null;
		this.pressedFgStyle = null;
		this.shiftedFgStyle = null;
		this.hasShiftStyle = false;
		this.changeUnsuggested = false;
		this.flagCleared = false;
		this.styleFlags = 0;
		this.visible = true;
		// Parse keyboard definition
		this.config = config;
		this.styleFactory = factory;
		Resources res = context.getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
		this.usableWidth = screenWidth - sizing.leftInset - sizing.rightInset;
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
		this.horizontalGap = 0;
		this.qwertyHorizontalGap = 0;
		this.verticalGap = 0;
		// Keys start square at one tenth of the usable width, for example 100 for 1000 pixels,
		// until the "Key" section overrides them.
		this.keyWidth = usableWidth / 10;
		this.keyHeight = this.keyWidth;
		this.rows = new ArrayList<RowLayout>();
		this.keys = new ArrayList<KeyParams>();
		this.modifierKeys = new ArrayList<KeyParams>();
		this.functionKeys = new ArrayList<KeyParams>();
		this.commandKeys = new ArrayList<KeyParams>();
		this.repeatableKeys = new ArrayList<KeyParams>();
		this.popupKeys = new ArrayList<KeyParams>();
		this.keyIndex = 0;
		this.sizing = sizing;
		this.widthRatio = (float) this.usableWidth / (float) screenWidth;
		this.needAutoCaps = ThemeUtils.getBoolean(config, "Keyboard", "IS_NEED_AUTO_CAPS", true);
		this.combinationWords = ThemeUtils.getBoolean(config, "Keyboard", "IS_COMBINATION_WORDS", false);
		this.combinationKeyboard = ThemeUtils.getBoolean(config, "Keyboard", "IS_COMBINATION_KEYBOARD", false);
		this.previewUppercase = ThemeUtils.getBoolean(config, "Keyboard", "PREVIEW_UPPERCASE", false);
		this.shiftLabelDisabled = ThemeUtils.getBoolean(config, "Keyboard", "SHIFT_LABEL_DISABLED", false);
		AppSettings.getInstance();
		this.suggestionsDisabled = !AppSettings.isHighlight();
		try {
			// Keeps the path after the last separator. With no separator, lastIndexOf returns -1
			// and the whole path is kept.
			this.fileName = config.filePath.substring(config.filePath.lastIndexOf(ScreenConfig.fileSeparator)+1);
			this.ime = ThemeUtils.getString(config, "Keyboard","IME","");
			this.layoutWidth = ThemeUtils.getScaledInt(config, "Keyboard", "W", this.usableWidth, this.usableWidth);
			// Defaults to three quarters of layoutWidth, for example 750 for 1000. Unlike most
			// vertical values, it is read against screenWidth.
			this.layoutHeight = ThemeUtils.getScaledInt(config, "Keyboard", "H", screenWidth, (this.layoutWidth*3/4));
			// In landscape, the configured height is replaced by a fraction of the shorter screen
			// side: 45% on a medium screen and 55% otherwise. A side of 1080 gives 486 or 594.
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				int minScreenSide = ScreenConfig.computeMinScreenSide(context);
				if (ScreenConfig.isMediumScreen) {
					layoutHeight = (int) (minScreenSide * 0.45);
				} else {
					layoutHeight = (int) (minScreenSide * 0.55);
				}
			}
			// Caps the height at 60% of the screen height, for example 1404 on a 2340 screen.
			// layoutHeightOriginal follows the cap so that the deltas below measure only the
			// override.
			int maxHeightNew = (int) (this.screenHeight*0.6f);
			int layoutHeightOriginal = this.layoutHeight;
			if (this.layoutHeight > maxHeightNew) {
				this.layoutHeight = maxHeightNew;
				layoutHeightOriginal = maxHeightNew;
			}
			this.maxHeight = this.layoutHeight;
			this.sizing.adjustedHeight = layoutHeightOriginal;
			// When overrides are enabled and the static width stored on KeyboardSizeConfig is set
			// and differs from the computed height, that store is updated and a fresh override is
			// read from it.
			if (this.sizing.useHeightOverride
					&& KeyboardSizeConfig.screenWidth != 0 && layoutHeightOriginal != KeyboardSizeConfig.screenWidth) {
				KeyboardSizeConfig.setScreenWidth(layoutHeightOriginal, context);
				this.sizing.heightOverride = KeyboardSizeConfig.getResizeScale();
			}
			if (this.sizing.heightOverride != 0) {
				this.layoutHeight = this.sizing.heightOverride;
			}
			this.heightRatio = (float) this.layoutHeight / (float) this.maxHeight;
			// The relative height change times 9, plus widthRatio - 1, truncated. From 800 to 960
			// gives 0.2 * 9 = 1.8, so 1 at full width; from 800 to 880 gives 0.9, so 0.
			this.sizing.sizeStep = (int) ((double) (this.layoutHeight - layoutHeightOriginal) / (double) layoutHeightOriginal * 9.0D + (this.widthRatio - 1.0F));
			// The relative height change divided by 5. From 800 to 960, this is 0.2 / 5 = 0.04.
			this.sizing.heightDelta = (double) (this.layoutHeight - layoutHeightOriginal) / (double) layoutHeightOriginal / 5.0f;
			// The relative height change divided by 8, plus a tenth of widthRatio - 1. With 0.2
			// and a ratio of 0.926, this is 0.025 - 0.0074, about 0.0176. altScaleDelta uses the
			// same formula.
			this.sizing.scaleDelta = ((double) (this.layoutHeight - layoutHeightOriginal) / (double) layoutHeightOriginal / 8.0D + (this.widthRatio - 1.0F) * 0.1D);
			this.sizing.altScaleDelta = ((double) (this.layoutHeight - layoutHeightOriginal) / (double) layoutHeightOriginal / 8.0D + (this.widthRatio - 1.0F) * 0.1D);
			// The left and right padding are scaled by widthRatio and shifted by the insets; top
			// and bottom are left as read. A left value of 20 with a 40 inset and a ratio of 0.926
			// gives 40 + round(18.52) = 59.
			this.padding = ThemeUtils.getRectScaled(config, "Keyboard", "PADDINGS", screenWidth, this.layoutHeight, new Rect());
			this.padding.left = (this.sizing.leftInset + Math.round(this.padding.left * this.widthRatio));
			this.padding.right = (this.sizing.rightInset + Math.round(this.padding.right * this.widthRatio));
			// The zoom rates are used only to build the shifted foreground style below.
			this.heightZoom = ThemeUtils.getFloat(config, "Keyboard", "HZOOMRATE", 1.0F);
			this.widthZoom = ThemeUtils.getFloat(config, "Keyboard", "WZOOMRATE", 1.0F);
			this.upperTextColor = ThemeUtils.getIntValue(config, "Keyboard", "US_TEXT_COLOR", 0xFF000000);
			this.textColor = ThemeUtils.getIntValue(config, "Keyboard", "S_TEXT_COLOR", 0xFF000000);
			this.changeUnsuggested = ThemeUtils.getBoolean(config, "Keyboard", "CHANGE_UNSUGGESTED", true);
			this.horizontalGap = ThemeUtils.getScaledInt(config, "Keyboard", "H_GAP", this.usableWidth, 0);
			this.qwertyHorizontalGap = ThemeUtils.getScaledInt(config, "Keyboard", "H_GAP_QWERTY", this.usableWidth, 0);
			this.verticalGap = ThemeUtils.getScaledInt(config, "Keyboard", "V_GAP", this.layoutHeight, 0);
			this.touchMode = ThemeUtils.getInteger(config, "Keyboard", "TOUCH_MODE", 1);
			this.previewOffsetY = ThemeUtils.getScaledInt(config, "Keyboard", "PREVIEW_OFFSET_Y", this.layoutHeight, 0);
			// The background falls back from a state drawable, to a skin drawable, to a plain
			// color. The "Keyboard" background info read after parsing can still replace it.
			this.backgroundImage = ThemeUtils.loadStateDrawable(config, "Keyboard", "BG_IMAGE", false);
			if (this.backgroundImage == null) {
				this.backgroundImage = ThemeUtils.getSkinDrawable(config, "Keyboard", "BG_IMAGE");
			}
			if (this.backgroundImage == null) {
				this.backgroundImage = ThemeUtils.getColorDrawable(config, "Keyboard", "BG_COLOR");
			}
			this.pressAlpha = 0.5f;
			// The "Key" W and H default to the size set above. The row and column sizes fall back
			// to keyWidth, keyHeight and the gaps, so all of these must be read before parseRows
			// and parseCols run.
			this.keyWidth = ThemeUtils.getScaledInt(config, "Key", "W", this.usableWidth, this.keyWidth);
			this.keyHeight = ThemeUtils.getScaledInt(config, "Key", "H", this.layoutHeight, this.keyHeight);
			this.keyBackground = ThemeUtils.getBgImage(config, "Key");
			this.verticalCorrection = ThemeUtils.getScaledInt(config, "Key", "VERTICAL_CORRECTION", ScreenConfig.getMinScreenSide(), 0);
			this.shadowRadius = ThemeUtils.getFloat(config, "Key", "SHADOW_RADIUS", 0.0F);
			this.shadowColor = ThemeUtils.getIntValue(config, "Key", "SHADOW_COLOR", -1157627904);
			// This is stored squared so it can be compared with squaredDistance directly. A
			// keyWidth of 108 gives 151, and 151 * 151 = 22801.
			this.nearbyThreshold = (int)((float)this.keyWidth * keyRatio);
			this.nearbyThreshold *= this.nearbyThreshold;
			String fgStyleName = ThemeUtils.getString(config, "Keyboard", "FG_STYLE", (String)null);
			if (fgStyleName != null) {
				this.baseFgStyle = KeyboardLoader.getKeyStyle(fgStyleName);
			}
			// A base style yields two derived styles. The shifted one scales label positions about
			// the key center and text size by both zooms, using upperTextColor. The pressed one
			// keeps the geometry and uses textColor. For example, width 100, labelX 70 and
			// widthZoom 1.2 give 50 + 20 * 1.2 = 74, and a text size of 30 becomes 36.
			if (this.baseFgStyle != null) {
				this.hasShiftStyle = true;
				this.shiftedFgStyle = new KeyStyle();
				this.shiftedFgStyle.minorLabelStyle = new TextStyle();
				this.shiftedFgStyle.labelStyle = new TextStyle();
				this.shiftedFgStyle.height = this.baseFgStyle.height;
				this.shiftedFgStyle.width = this.baseFgStyle.width;
				this.shiftedFgStyle.minorLabelVisible = this.baseFgStyle.minorLabelVisible;
				this.shiftedFgStyle.minorLabelX = this.baseFgStyle.minorLabelX;
				this.shiftedFgStyle.minorLabelY = this.baseFgStyle.minorLabelY;
				this.shiftedFgStyle.minorLabelX = (int)(this.baseFgStyle.width / 2 + (this.baseFgStyle.minorLabelX - this.baseFgStyle.width / 2) * this.widthZoom);
				this.shiftedFgStyle.minorLabelY = (int)(this.baseFgStyle.height / 2 + (this.baseFgStyle.minorLabelY - this.baseFgStyle.height / 2) * this.heightZoom);
				this.shiftedFgStyle.labelVisible = this.baseFgStyle.labelVisible;
				this.shiftedFgStyle.labelX = this.baseFgStyle.labelX;
				this.shiftedFgStyle.labelY = this.baseFgStyle.labelY;
				this.shiftedFgStyle.labelX = (int)(this.baseFgStyle.width / 2 + (this.baseFgStyle.labelX - this.baseFgStyle.width / 2) * this.widthZoom);
				this.shiftedFgStyle.labelY = (int)(this.baseFgStyle.height / 2 + (this.baseFgStyle.labelY - this.baseFgStyle.height / 2) * this.heightZoom);
				this.shiftedFgStyle.mode = this.baseFgStyle.mode;
				this.shiftedFgStyle.keyName = this.baseFgStyle.keyName;
				this.shiftedFgStyle.minorLabelStyle.align = this.baseFgStyle.minorLabelStyle.align;
				this.shiftedFgStyle.minorLabelStyle.textColor = this.upperTextColor;
				this.shiftedFgStyle.minorLabelStyle.name = this.baseFgStyle.minorLabelStyle.name;
				this.shiftedFgStyle.minorLabelStyle.textSize = (int)((float)this.baseFgStyle.minorLabelStyle.textSize * this.heightZoom * this.widthZoom);
				this.shiftedFgStyle.minorLabelStyle.typeface = this.baseFgStyle.minorLabelStyle.typeface;
				this.shiftedFgStyle.labelStyle.align = this.baseFgStyle.labelStyle.align;
				this.shiftedFgStyle.labelStyle.textColor = this.upperTextColor;
				this.shiftedFgStyle.labelStyle.name = this.baseFgStyle.labelStyle.name;
				this.shiftedFgStyle.labelStyle.textSize = (int)((float)this.baseFgStyle.labelStyle.textSize * this.heightZoom * this.widthZoom);
				this.shiftedFgStyle.labelStyle.typeface = this.baseFgStyle.labelStyle.typeface;
				this.pressedFgStyle = new KeyStyle();
				this.pressedFgStyle.minorLabelStyle = new TextStyle();
				this.pressedFgStyle.labelStyle = new TextStyle();
				this.pressedFgStyle.height = this.baseFgStyle.height;
				this.pressedFgStyle.width = this.baseFgStyle.width;
				this.pressedFgStyle.minorLabelVisible = this.baseFgStyle.minorLabelVisible;
				this.pressedFgStyle.minorLabelX = this.baseFgStyle.minorLabelX;
				this.pressedFgStyle.minorLabelY = this.baseFgStyle.minorLabelY;
				this.pressedFgStyle.labelVisible = this.baseFgStyle.labelVisible;
				this.pressedFgStyle.labelX = this.baseFgStyle.labelX;
				this.pressedFgStyle.labelY = this.baseFgStyle.labelY;
				this.pressedFgStyle.mode = this.baseFgStyle.mode;
				this.pressedFgStyle.keyName = this.baseFgStyle.keyName;
				this.pressedFgStyle.minorLabelStyle.align = this.baseFgStyle.minorLabelStyle.align;
				this.pressedFgStyle.minorLabelStyle.textColor = this.textColor;
				this.pressedFgStyle.minorLabelStyle.name = this.baseFgStyle.minorLabelStyle.name;
				this.pressedFgStyle.minorLabelStyle.textSize = this.baseFgStyle.minorLabelStyle.textSize;
				this.pressedFgStyle.minorLabelStyle.typeface = this.baseFgStyle.minorLabelStyle.typeface;
				this.pressedFgStyle.labelStyle.align = this.baseFgStyle.labelStyle.align;
				this.pressedFgStyle.labelStyle.textColor = this.textColor;
				this.pressedFgStyle.labelStyle.name = this.baseFgStyle.labelStyle.name;
				this.pressedFgStyle.labelStyle.textSize = this.baseFgStyle.labelStyle.textSize;
				this.pressedFgStyle.labelStyle.typeface = this.baseFgStyle.labelStyle.typeface;
			}
			fgStyleName = ThemeUtils.getString(config, "Key", "FG_STYLE", (String)null);
			if (fgStyleName != null) {
				this.keyStyle = KeyboardLoader.getKeyStyle(fgStyleName);
			}
			fgStyleName = ThemeUtils.getString(config, "Key", "POPUP_BG_STYLE", (String)null);
			if (fgStyleName != null) {
				String[] drawablesStyleNames = fgStyleName.split(",");
				// A single name serves both states. With two names the second is the alternate.
				// With three or more, the alternate is the same as the first.
				if (drawablesStyleNames != null && drawablesStyleNames.length > 0) {
					this.popupBackground = DrawableCache.getInstance(KeyboardLoader.getSkin()).getDrawables(drawablesStyleNames[0]);
					this.popupBackgroundAlt = this.popupBackground;
					if (drawablesStyleNames.length == 2) {
						this.popupBackgroundAlt = DrawableCache.getInstance(KeyboardLoader.getSkin()).getDrawables(drawablesStyleNames[1]);
					}
				}
			}
			fgStyleName = ThemeUtils.getString(config, "Key", "POPUP_FG_STYLE", (String)null);
			if (fgStyleName != null) {
				this.popupStyle = KeyboardLoader.getKeyStyle(fgStyleName);
			}
			// Rows are placed before columns, and template keys come last. This order fixes each
			// key's index in keys and which key addKey keeps for each label. Only rows and columns
			// update minX and maxX.
			this.parseRows(config);
			this.parseCols(config);
			this.parseKeys(config);
			// A non-null result sets the style name, flags and colors, and replaces the background
			// only when it carries a drawable.
			BackgroundInfo bgInfo = ThemeUtils.parseBackgroundInfo("Keyboard", false);
			if (bgInfo != null) {
				this.styleFlags = bgInfo.bgStyle;
				this.styleName = bgInfo.bgImageName;
				this.styleColors = bgInfo.stretchInfo;
				if (bgInfo.background != null) {
					this.backgroundImage = bgInfo.background;
				}
			}
			bgInfo = ThemeUtils.parseBackgroundInfo("KeyboardExt", false);
			if (bgInfo != null && bgInfo.background != null) {
				this.extBackground = bgInfo.background;
			}
		} catch (Exception kbLoaderException) {
			Log.e("UI-Keyboard", "Parse error:" + kbLoaderException);
			kbLoaderException.printStackTrace();
		}
	}

	public final String getStyleName() {
		return this.styleName;
	}

	public final int[] getStyleColors() {
		return this.styleColors;
	}

	public KeyboardLayout(Context context, IniConfig config, KeyboardLoader factory, LayoutConfig sizing) {
		this(context, config, factory, sizing, (byte) 0);
	}
	
	/**
	 * Returns the live list, so its indices match those that getKeysAt returns.
	 */
	public final List<KeyParams> getKeys() {
		return this.keys;
	}
	
	public final List<KeyParams> getVisibleKeys() {
		return this.popupKeys;
	}
	
	public final int getLayoutHeight() {
		return this.layoutHeight;
	}
	public final int getLayoutWidth(){
		return this.layoutWidth;
	}
	public final int getScreenWidth() {
		return this.screenWidth;
	}
	public final Rect getPadding() {
		return this.padding;
	}
	
	public final Drawable getBackgroundImage() {
		return this.backgroundImage;
	}
	
	public final Drawable getExtBackground() {
		return extBackground;
	}
	
	public final Drawable getKeyBackground() {
		return this.keyBackground;
	}
	
	public final int getVerticalCorrection() {
		return this.verticalCorrection;
	}
	
	public final int getUsableWidth() {
		return this.usableWidth;
	}
	
	public final int getMaxHeight() {
		return this.maxHeight;
	}
	
	public final KeyStyle getKeyStyle() {
		return this.keyStyle;
	}
	
	public final Drawables getPopupBackground() {
		return this.popupBackground;
	}
	
	public final Drawables getPopupBackgroundAlt() {
		return this.popupBackgroundAlt;
	}
	/**
	 * The height after the landscape rule and the 60% cap, before any override.
	 */
	public final int getAdjustedHeight() {
		return this.sizing.adjustedHeight;
	}
	
	public final int getSizeLevel() {
		return this.sizing.sizeLevel;
	}
	
	public final int getSizeStep() {
		return this.sizing.sizeStep;
	}
	
	public final double getHeightDelta() {
		return this.sizing.heightDelta;
	}
	
	public final double getScaleDelta() {
		return this.sizing.scaleDelta;
	}
	
	public final double getAltScaleDelta() {
		return this.sizing.altScaleDelta;
	}

	/**
	 * Returns the smaller of the width and height ratios.
	 */
	public final float getMinScale() {
		return this.widthRatio > this.heightRatio ? this.heightRatio : this.widthRatio;
	}
	
	public final float getWidthRatio() {
		return this.widthRatio;
	}
	
	public final float getHeightRatio() {
		return this.heightRatio;
	}
	
	public final KeyStyle getPopupStyle() {
		return this.popupStyle;
	}
	
	public final List<RowLayout> getRows() {
		return this.rows;
	}
	
	public final void resetFlagCleared() {
		this.flagCleared = false;
	}
	
	public final KeyParams getEmojiKey() {
		return this.emojiKey;
	}
	
	public final KeyParams getSymbolKey() {
		return this.symbolKey;
	}
	
	public final boolean isChangeUnsuggested() {
		return this.changeUnsuggested;
	}
	
	public final int getTouchMode() {
		return this.touchMode;
	}
	
	/**
	 * The right edge of the keys.
	 */
	public final int getOccupiedWidth() {
		// This is 0 when neither ROWS nor COLS placed a key, because keys from KEYS do not update
		// maxX.
		return maxX;
	}

	public final KeyParams getShiftKey() {
		return shiftKey;
	}

	public final int getPreviewOffsetY() {
		return previewOffsetY;
	}

	public final boolean isPreviewUppercase() {
		return previewUppercase;
	}

	public final boolean isShiftLabelDisabled() {
		return shiftLabelDisabled;
	}

	/**
	 * Affects only the keys in the list at call time.
	 */
	public final void setMultiTapEnabled(boolean enabled) {
		for (KeyParams key : keys) {
			key.multiTap = enabled;
		}
	}

	public final KeyParams getEnterKey() {
		return enterKey;
	}
	
	public final boolean isShiftOn() {
		// True only when a shift key was registered and its shiftState is positive.
		return isKeyOn(this.shiftKey);
	}
	
	/**
	 * A linear scan that returns the first key whose code is -23, or null if there is none.
	 */
	public final KeyParams findSpaceKey(){
		Iterator<KeyParams> iterator = this.keys.iterator();
		KeyParams keyParams;
		while (iterator.hasNext()){
			keyParams = iterator.next();
			if (keyParams.getCode() == -23) {
				return keyParams;
			}
		}
		return null;
	}
	public final boolean isCapsOn() {
		return isKeyOn(this.shiftKey);
	}
	public final boolean isNeedAutoCaps() {
		return this.needAutoCaps;
	}
	public final boolean isCombinationWords() {
		return this.combinationWords;
	}
	public final boolean isCombinationKeyboard() {
		return combinationKeyboard;
	}

	/**
	 * Each KEYS token becomes a key built from a template. No positions are computed here, and
	 * minX and maxX are left alone.
	 */
	private void parseKeys(IniConfig config) {
		try {
			String keysString = ThemeUtils.getString(config, "Keyboard", "KEYS", null);
			StringTokenizer tokenizer;
			if (keysString != null) {
				// The key is created and added in the loop's update step, after hasNext confirms
				// another token.
				for(tokenizer = new StringTokenizer(keysString); tokenizer.hasNext(); addKey(KeyboardLoader.createKeyFromTemplate(this, tokenizer.nextToken(), config))) {
					;
				}
			}
			
		} catch (Exception kbLoaderException) {
			Log.e("UI-Keyboard", "Parse error:" + kbLoaderException);
			kbLoaderException.printStackTrace();
		}
	}

	/**
	 * Lays out columns left to right from the left padding, stacking each column's keys downward.
	 * Here vOffset holds the column's x position and hOffset the running y.
	 */
	private void parseCols(IniConfig config) {
		try {
			String cols = ThemeUtils.getString(config, "Keyboard", "COLS", (String)null);
			if (cols != null) {
				int vOffset = this.padding.left;
				
				StringTokenizer tokenizer;
				for(tokenizer = new StringTokenizer(cols); tokenizer.hasNext(); ) {
					String columnName = tokenizer.nextToken();
					String keys = ThemeUtils.getString(config, columnName, "KEYS", (String)null);
					if (keys != null) {
						ColumnLayout columnLayout = new ColumnLayout(this, columnName, config);
						// A value of -1, the ColumnLayout default, continues from the previous
						// column. Any other value is placed from the left padding.
						if (columnLayout.hOffset != -1) {
							vOffset = this.padding.left + columnLayout.hOffset;
						}

						if (this.minX <= 0 || vOffset < this.minX) {
							this.minX = vOffset;
						}

						// Each column starts its keys at the top padding plus the column's own
						// vertical offset.
						int hOffset = this.padding.top + columnLayout.vOffset;
						StringTokenizer keysTokenizer = new StringTokenizer(keys);

						while(keysTokenizer.hasNext()) {
							String keyName = keysTokenizer.nextToken();
							KeyParams keyParams = KeyboardLoader.createRowKey(columnLayout, vOffset, hOffset, keyName, config);
							addKey(keyParams);
							// Moves down by the key height plus edgeFlags, which the layout treats
							// as the gap after the key. A key at y 20 with height 120 and
							// edgeFlags 10 puts the next key at 150.
							hOffset += keyParams.edgeFlags + keyParams.height;
							if (this.maxX <= 0 || this.maxX < keyParams.width + vOffset) {
								this.maxX = keyParams.width + vOffset;
							}
						}
						// The next column starts after the column's configured width and gap, not
						// after its widest key. From x 20 with width 100 and gap 8, it starts at
						// 128.
						vOffset += columnLayout.width + columnLayout.hGap;
					}
				}
			}
			
		} catch (Exception kbLoaderException) {
			Log.e("UI-Keyboard", "Parse error:" + kbLoaderException);
			kbLoaderException.printStackTrace();
		}
	}

	/**
	 * Lays out rows top to bottom from the top padding, placing each row's keys left to right.
	 * Here vOffset holds the row's y position and hOffset the running x.
	 */
	private void parseRows(IniConfig config) {
		try {
			String rows = ThemeUtils.getString(config, "Keyboard", "ROWS", (String)null);
			if (rows != null) {
				int vOffset = this.padding.top;

				StringTokenizer tokenizer;
				for(tokenizer = new StringTokenizer(rows); tokenizer.hasNext(); ) {
					String rowName = tokenizer.nextToken();
					String keys = ThemeUtils.getString(config, rowName, "KEYS", (String)null);
					if (keys != null) {
						RowLayout rowLayout = new RowLayout(this, rowName, config);
						if (!this.rows.contains(rowLayout)) {
							this.rows.add(rowLayout);
						}

						// A value of -1, the RowLayout default, stacks this row under the previous
						// one. Any other value is placed from the top padding.
						if (rowLayout.vOffset != -1) {
							vOffset = this.padding.top + rowLayout.vOffset;
						}

						int hOffset = rowLayout.hOffset + this.padding.left;
						if (this.minX <= 0 || hOffset < this.minX) {
							this.minX = hOffset;
						}

						StringTokenizer keysTokenizer = new StringTokenizer(keys);
						// gap after the last key of the row, excluded from the row extent
						int lastGap = 0;

						while(keysTokenizer.hasNext()) {
							String keyName = keysTokenizer.nextToken();
							KeyParams keyParams = KeyboardLoader.createKeyGroup(rowLayout, hOffset, vOffset, keyName, config);
							addKey(keyParams);
							// Moves right by the key width plus edgeFlags, the gap after the key.
							hOffset += keyParams.edgeFlags + keyParams.width;
							lastGap = keyParams.edgeFlags;
						}
						// The trailing gap is removed, so maxX is the right edge of the last key.
						// Two 100-wide keys with gap 5 starting at x 10 end with hOffset 220, and
						// 220 - 5 = 215.
						if ((this.maxX <= 0) || (this.maxX < hOffset - lastGap)) {
							this.maxX = (hOffset - lastGap);
						}
						// The next row starts after this row's configured height and vGap,
						// whatever heights its keys have.
						vOffset += rowLayout.vGap + rowLayout.height;
					}
				}
			}
			
		} catch (Exception kbLoaderException) {
			Log.e("UI-Keyboard", "Parse error:" + kbLoaderException);
			kbLoaderException.printStackTrace();
		}
	}
	
	/**
	 * The bounds are exclusive: -15000 counts as a function key, while -10000 and -20000 do not.
	 */
	public static final boolean isFunctionKey(KeyParams keyParams) {
		return keyParams.keyCode < -10000 && keyParams.keyCode > -20000;
	}
	
	public final void setEnterKeyLabel(int shiftState, CharSequence label) {
		// A non-empty label is set on the enter key, which also clears its first state flag and
		// resets its style counter. A null or empty label clears the label flag and shiftState but
		// leaves shortLabel in place.
		if (this.enterKey != null && label != null && !label.equals("")) {
			this.enterKey.shiftState = shiftState;
			this.enterKey.shortLabel = label;
			this.enterKey.hasLabelFlag = true;
			this.enterKey.stateFlags[0] = 0;
			this.enterKey.resetStyleCounter();
		} else if (this.enterKey != null) {
			this.enterKey.hasLabelFlag = false;
			this.enterKey.shiftState = 0;
		}
	}
	
	/**
	 * Returns true only when the shift key's state crosses between zero and non-zero. For example,
	 * 0 to 2 returns true, while 1 to 2 returns false. Only on such a crossing is the new state
	 * copied to every key whose code is above 32. Clearing the state also resets toggled.
	 */
	public final boolean setShiftState(int shiftState) {
		boolean returnValue = false;
		KeyParams shiftKey = this.shiftKey;
		if (shiftKey != null) {
			int i;
			if (shiftState == 0) {
				returnValue = shiftKey.shiftState > 0;
				shiftKey.toggled = false;
				shiftKey.shiftState = shiftState;
			} else {
				returnValue = shiftKey.shiftState == 0;
				shiftKey.shiftState = shiftState;
			}
			
			if (returnValue && shiftKey.keyCode == -1) {
				i = shiftKey.shiftState;
				Iterator<KeyParams> iterator = this.keys.iterator();

				while(iterator.hasNext()) {
					KeyParams keyParams = iterator.next();
					if (keyParams.getCode() > 32) {
						keyParams.shiftState = i;
					}
				}
			}
		}

		return returnValue;
	}
	/**
	 * On the first call, builds a list for each cell of the 10 by 5 grid. A key is listed in a
	 * cell when any of the cell's four corners is closer to it, by squaredDistance, than
	 * nearbyThreshold. For example, a 1080 screen width and a 700 height give cells 108 wide and
	 * 140 tall.
	 */
	public final int[] getKeysAt(int x, int y) {
		if (this.keyGrid == null) {
			this.cellCols = (this.screenWidth + GRID_WIDTH - 1) / GRID_WIDTH;
			this.cellRows = (this.layoutHeight + GRID_HEIGHT - 1) / GRID_HEIGHT;
			this.keyGrid = new int[GRID_WIDTH*GRID_HEIGHT][];
			// A scratch buffer sized to the number of keys, since a cell cannot list more keys
			// than exist. It is copied to the exact count for each cell.
			int[] array = new int[this.keys.size()];
			int cellWidth = GRID_WIDTH * this.cellCols;
			int cellHeight = GRID_HEIGHT * this.cellRows;
			
			for (int countX = 0; countX < cellWidth; countX += this.cellCols) {
				for (int cellY = 0; cellY < cellHeight; cellY += this.cellRows) {
					int count = 0;
					
					for (int keyNum = 0; keyNum < this.keys.size(); keyNum++) {
						KeyParams params = this.keys.get(keyNum);
						if (params.squaredDistance(countX, cellY) < this.nearbyThreshold || params.squaredDistance(countX + this.cellCols - 1, cellY) < this.nearbyThreshold || params.squaredDistance(countX + this.cellCols - 1, cellY + this.cellRows - 1) < this.nearbyThreshold || params.squaredDistance(countX, cellY + this.cellRows - 1) < this.nearbyThreshold) {
							array[count++] = keyNum;
						}
					}
					
					int[] finalArray = new int[count];
					System.arraycopy(array, 0, finalArray, 0, count);
					// The index is row * 10 + column. The cell at x 216, y 280 with 108 by 140
					// cells is index 22.
					this.keyGrid[GRID_WIDTH * (cellY / this.cellRows) + (countX / this.cellCols)] = finalArray;
				}
			}
		}

		if (x >= 0 && x < this.screenWidth && y >= 0 && y < this.layoutHeight) {
			// Touches inside the inset bands return no keys. The point x = screenWidth -
			// rightInset is still looked up.
			if (x < this.sizing.leftInset || x > this.screenWidth - this.sizing.rightInset) {
				return new int[0];
			}
			// For example, x 500 and y 300 with 108 by 140 cells give 2 * 10 + 4 = 24. The
			// returned array is the cached grid entry, so callers must not change it.
			int cellIndex = ((y / this.cellRows) * GRID_WIDTH) + (x / this.cellCols);
			if (cellIndex < GRID_WIDTH*GRID_HEIGHT) {
				return this.keyGrid[cellIndex];
			}
		}
		
		return new int[0];
	}

	/**
	 * Each key is put into the lists it qualifies for, guarded by contains, and is then matched by
	 * code to a special-key field. Most of those fields take the last key added with their code.
	 * Code -20 is also added to commandKeys.
	 */
	public final void addKey(KeyParams keyParams) {
		if (!keys.contains(keyParams)) {
			keys.add(keyParams);
		}
		if (!keysByLabel.containsKey(keyParams.shortLabel)) {
			keysByLabel.put(keyParams.shortLabel, keyParams);
		}
		if (!repeatableKeys.contains(keyParams) 
				&& keyParams.hasHint) {
			repeatableKeys.add(keyParams);
		}
		if ((!popupKeys.contains(keyParams)) 
				&& (keyParams.hasHint || keyParams.hasIcon)) {
			popupKeys.add(keyParams);
		}
		switch (keyParams.keyCode) {
			case -5:
				this.deleteKey = keyParams;
				break;
			case -1:
				if (!modifierKeys.contains(keyParams)) {
					shiftKey = keyParams;
					modifierKeys.add(keyParams);
				}
				break;
			case -20:
				if (!commandKeys.contains(keyParams)) {
					commandKeys.add(keyParams);
				}
				numberKey = keyParams;
				break;
			case -29:
				symbolKey = keyParams;
				break;
			case -38:
				emojiKey = keyParams;
				break;
			case 10:
				enterKey = keyParams;
				break;
			case -41:
				optionKey = keyParams;
				break;
			default:
				if (isFunctionKey(keyParams)) {
					functionKeys.add(keyParams);
				}
				break;
		}
	}
	
	/**
	 * Does nothing unless the value changes. Otherwise, every key with a code of 32 or more
	 * switches its alternate-code mode to match.
	 */
	public final void setShifted(boolean shifted){
		List<KeyParams> list;
		Iterator<KeyParams> iterator;
		if (shifted != this.shifted){
			this.shifted = shifted;
			list = this.keys;
			iterator = list.iterator();
			KeyParams keyParams;
			while (iterator.hasNext()){
				keyParams = iterator.next();
				if (keyParams.getCode() >= 32) {
					keyParams.setAltCodeMode(shifted);
				}
			}
		}
	}
	
	/**
	 * Returns false for a null key, so it is safe to call before a shift key exists.
	 */
	private static boolean isKeyOn(KeyParams keyParams) {
		return keyParams != null && keyParams.shiftState > 0;
	}
}
