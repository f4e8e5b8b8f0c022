/*
 * Reads theme settings from INI configs and turns them into numbers, rectangles, typefaces and
 * drawables for the keyboard UI. Static setters install the configs (default, state, base, phone,
 * skin, overlay) and the skin directory, and every getter consults these. Several getters fall
 * back to the default config when given null, and a SCREEN_STYLE key sends size and rect lookups
 * to the base, phone or skin config. Image strings pass through loadNinePatchDrawable, which
 * splits them with the shared tokenizer, decodes the file under the skin directory through
 * loadBitmap and builds a nine-patch chunk from any stretch fields; state drawables combine
 * several such images into a StateListDrawable. Results are kept in the ImageCache singleton under
 * their config strings, so the setters must run before lookups, and the shared static tokenizer,
 * scratch arrays and decode options mean calls must not run concurrently.
 */
package com.melvalia.inputmethod.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Log;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.keyboard.KeyStyle;
import com.melvalia.inputmethod.keyboard.TextStyle;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.settings.ThemeConstants;
import com.melvalia.inputmethod.ui.layouts.ResourceManager;
import com.melvalia.inputmethod.ui.layouts.SkinManager;
import com.melvalia.inputmethod.ui.layouts.ThemeManager;
import com.melvalia.inputmethod.util.ConfigSection;
import com.melvalia.inputmethod.util.IniConfig;
import com.melvalia.inputmethod.util.IniValue;
import com.melvalia.inputmethod.util.StringTokenizer;

import java.io.File;

/**
 * 主题工具类
 */
public final class ThemeUtils {

    /**
     * All-zero templates: getRectScaled and getRectF copy them into fresh objects, while
     * loadNinePatchDrawable and makeStretchedDrawable pass EMPTY_PADDING itself to createDrawable
     * as nine-patch padding, so neither instance may be modified.
     */
    public static final Rect EMPTY_PADDING = new Rect(0, 0, 0, 0);
    public static final Rect EMPTY_RECT = new Rect(0, 0, 0, 0);
    /**
     * Created on the first decode in loadBitmap and reused for every later one, together with its
     * 16 KB temporary decode buffer.
     */
    private static BitmapFactory.Options decodeOptions = null;
    /**
     * Prefix joined directly to image and font names (dir + name), so it has to end with a path
     * separator; while it is null, loadNinePatchDrawable and loadBitmapDrawable return null.
     */
    private static String skinDir = null;
    /**
     * Single tokenizer shared by every parsing method; setText resets it and returns it, so a
     * method must finish reading its tokens before anything else calls setText.
     */
    private static final StringTokenizer tokenParser = new StringTokenizer();
    /**
     * Fallback for getString, getInteger and getColorDrawable when they are passed a null config,
     * and the only source read by loadStateDrawableDefault and parseBackgroundInfo.
     */
    private static IniConfig defaultConfig = null;
    /**
     * Holds the sections named by state-drawable values; each such section maps state keys such as
     * NORMAL or PRESSED to image strings. While it is null, those lookups go through getString
     * with a null config and so read defaultConfig.
     */
    private static IniConfig stateConfig = null;
    /**
     * This and the next two supply SCREEN_STYLE overrides in getScaledInt and getRectScaled;
     * phoneConfig and skinConfig also resolve NINE_PATCH_STYLE names in loadNinePatchDrawable.
     */
    private static IniConfig baseConfig = null;
    private static IniConfig phoneConfig = null;
    private static IniConfig skinConfig = null;
    /**
     * Used by loadStateDrawableForPhone instead of defaultConfig when the given config comes from
     * the current skin's phoneSkin.ini.
     */
    private static IniConfig overlayConfig = null;
    /**
     * Scratch division arrays, overwritten on each chunk build; values left by one call remain for
     * the next, which matters wherever an empty field skips the assignment.
     */
    private static final int[] xStretch = new int[2];
    private static final int[] yStretch = new int[2];
    /**
     * Four-entry division arrays for the nine-field image form in loadNinePatchDrawable.
     */
    private static final int[] ninePatchXs = new int[4];
    private static final int[] ninePatchYs = new int[4];
    /**
     * Region tables for encodeNinePatchChunk: a chunk with n x divisions and m y divisions
     * describes (n+1)*(m+1) regions, so two divisions per axis need 9 entries and four per axis
     * need 25.
     */
    private static final int[] sDiv3 = {1, 1, 1, 1, 1, 1, 1, 1, 1};
    private static final int[] sDiv5 = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};

    /**
     * Installs the override config that getScaledInt uses for files other than phone skin files,
     * and that getRectScaled uses for any file when the theme type is not a typewriter name.
     */
    public static void setBaseConfig(IniConfig iniConfig) {
        baseConfig = iniConfig;
    }

    /**
     * Installs the config checked for SCREEN_STYLE sections of phone skin files, and the first
     * config searched for NINE_PATCH_STYLE names.
     */
    public static void setPhoneConfig(IniConfig iniConfig) {
        phoneConfig = iniConfig;
    }

    /**
     * Installs the config read for a typewriter theme whose file is that theme's own
     * _phoneSkin.ini, and the second config searched for NINE_PATCH_STYLE names.
     */
    public static void setSkinConfig(IniConfig iniConfig) {
        skinConfig = iniConfig;
    }

    public static void setOverlayConfig(IniConfig iniConfig) {
        overlayConfig = iniConfig;
    }

    public static IniConfig getOverlayConfig() {
        return overlayConfig;
    }

    public static void setStateConfig(IniConfig iniStateSelector) {
        stateConfig = iniStateSelector;
    }

    /**
     * Must be set before any image or font load; see the skinDir field.
     */
    public static void setSkinDir(String dir) {
        skinDir = dir;
    }

    public static void setDefaultConfig(IniConfig iniConfig) {
        defaultConfig = iniConfig;
    }

    public static IniConfig getDefaultConfig() {
        return defaultConfig;
    }

    /**
     * 非负double解析，异常时返回0
     */
    private static final double parseNonNegativeDouble(String s) {
        // Empty, null or unparsable text gives 0 and negatives are clamped, so "-3" and "abc" both
        // yield 0 while "0.25" stays 0.25.
        double d = 0D;
        if (!TextUtils.isEmpty(s)) {
            try {
                d = Double.parseDouble(s);
            } catch (NumberFormatException e) {
            } catch (Exception e) {
            }
            if (d < 0D) {
                d = 0D;
            }
        }
        return d;
    }

    /**
     * 非负float解析，异常时返回0f
     */
    private static final float parseNonNegativeFloat(String s) {
        // Unlike parseNonNegativeDouble there is no emptiness test; a null argument makes
        // parseFloat throw NullPointerException, which the general catch absorbs, so the result is
        // still 0.
        float f = 0f;
        try {
            f = Float.parseFloat(s);
        } catch (NumberFormatException e) {
        } catch (Exception e) {
        }
        if (f < 0f) {
            f = 0f;
        }
        return f;
    }

    /**
     * 判断文件是否存在
     */
    private static final boolean fileExists(String path) {
        boolean exists = false;
        File f = null;
        try {
            f = new File(path);
            // Only regular files count: a directory of the same name gives false, and any
            // exception while checking is treated as absent.
            if (f != null && f.exists() && f.isFile()) {
                exists = true;
            }
        } catch (Exception e) {
        } finally {
            f = null;
        }
        return exists;
    }

    private static final Bitmap loadBitmap(String dir, String name) {
        // The cache is keyed by name alone, so the same name under two directories shares one
        // bitmap.
        Bitmap bitmap = ImageCache.getInstance().getBitmap(name);
        if (bitmap == null) {
            if (decodeOptions == null) {
                decodeOptions = new BitmapFactory.Options();
                decodeOptions.inTempStorage = new byte[16384];
            }
            // Density 0 with scaling off decodes the file at its stored pixel size, so stretch
            // offsets written in the config match image pixels.
            decodeOptions.inDensity = 0;
            decodeOptions.inScaled = false;
            // A failed decode returns null and caches nothing, so the next call retries the file.
            bitmap = BitmapFactory.decodeFile(dir + name, decodeOptions);
            if (bitmap != null) {
                ImageCache.getInstance().putBitmap(name, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * 创建9 patch 块
     */
    private static byte[] encodeNinePatchChunk(int[] padX, int[] padY, int[] colors) {
        // Byte 0 is set to 1, bytes 1 to 3 hold the three array lengths, and from offset 32 each
        // value takes a 4-byte slot whose low two bytes are written low byte first, the rest
        // staying zero. Each length is stored in a single byte.
        byte lenX = (byte) padX.length;
        byte lenY = (byte) padY.length;
        byte lenColor = (byte) colors.length;
        // For two x divisions, two y divisions and nine colors the array is 32 + (2 + 2 + 9) * 4 =
        // 84 bytes.
        byte[] cStream = new byte[32 + ((lenX + lenY + lenColor) * 4)];
        int i = 0;
        cStream[i++] = (byte) 0x01;
        cStream[i++] = lenX;
        cStream[i++] = lenY;
        cStream[i++] = lenColor;
        int j = 32;
        for (i = 0; i < lenX; i++) {
            // A division of 300 is written as 44 (300 & 0xFF) followed by 1 (300 >> 8).
            cStream[j] = (byte) (padX[i] & 0xFF);
            cStream[j + 1] = (byte) (padX[i] >> 8);
            j += 4;
        }
        for (i = 0; i < lenY; i++) {
            cStream[j] = (byte) (padY[i] & 0xFF);
            cStream[j + 1] = (byte) (padY[i] >> 8);
            j += 4;
        }
        for (i = 0; i < lenColor; i++) {
            // Only the low byte of each color entry is written.
            cStream[j] = (byte) colors[i];
            j += 4;
        }
        return cStream;
    }

    /**
     * 获取浮点值
     *
     * @param iniConfig 配置文件对象
     * @param s         节名
     * @param key       关键字
     * @param dv        默认值
     * @return 浮点值
     */
    public static final float getFloat(IniConfig iniConfig, String s, String key, float dv) {
        // A null config or a missing key keeps dv; there is no defaultConfig fallback here.
        if (iniConfig != null) {
            Float value = iniConfig.getFloat(s, key);
            if (value != null) {
                dv = value;
            }
        }
        return dv;
    }


    /**
     * 获取等比例缩放之后的整数值
     *
     * @param iniConfig 配置文件对象
     * @param sectionId 节名称
     * @param key       属性名称
     * @param base      基数值
     * @param def       默认值
     * @return 缩放后的整数值
     */
    public static final int getScaledInt(IniConfig iniConfig, String sectionId, String key, int base, int def) {
        // Reads a factor and returns it times base, rounded: 0.5 with base 720 gives 360. A null
        // config, or no value wherever the lookup lands, returns def unchanged.
        if (iniConfig != null) {
            Double d = null;
            // A non-empty SCREEN_STYLE in the section names another section, and the key is then
            // read from that section in an override config chosen by the file path, not from this
            // section.
            String screenStyle = ThemeUtils.getString(iniConfig, sectionId, "SCREEN_STYLE", "");
            if (TextUtils.isEmpty(screenStyle)) {
                d = iniConfig.getDouble(sectionId, key);
            } else {
                String type = ResourceManager.getSkinRoot();
                AppSettings.getInstance();
                String name = AppSettings.getThemeType();
                // When the theme type is a typewriter name and this file is that theme's own
                // _phoneSkin.ini under the skin root, skinConfig answers and the method returns at
                // once. If skinConfig is null the next test still matches, because that file name
                // also ends with phoneSkin.ini.
                if (ThemeConstants.isTypeWriterName(name) && iniConfig.filePath.endsWith(type + name + "_phoneSkin.ini") && skinConfig != null) {
                    d = skinConfig.getDouble(screenStyle, key);
                    if (d != null) {
                        def = (int) Math.round(d * base);
                    }
                    return def;
                } else if (iniConfig.filePath.endsWith("phoneSkin.ini")) {
                    if (phoneConfig != null) {
                        d = phoneConfig.getDouble(screenStyle, key);
                    } else {
                        d = iniConfig.getDouble(screenStyle, key);
                    }
                } else {
                    // Any other file reads only from baseConfig; while baseConfig is null, d stays
                    // null and def is returned.
                    if (baseConfig != null) {
                        d = baseConfig.getDouble(screenStyle, key);
                    }
                }
            }
            if (d != null) {
                def = (int) Math.round(d * base);
            }
        }
        return def;
    }

    /**
     * 获取等比例缩放之后的整数型数值
     */
    public static final int getScaledSize(IniConfig iniConfig, String s, String key, int dw) {
        // ratio used when no value is configured
        float ratio = 0.15625F;
        // With no config the default ratio applies: 0.15625 * 640 = 100.
        if (null == iniConfig) {
            return Math.round(ratio * dw);
        }
        Float value = iniConfig.getFloat(s, key);
        // A configured value is used as the ratio itself, so 0.2 with dw 500 gives 100.
        return Math.round((value != null ? value : ratio) * dw);
    }

    /**
     * Requires a non-null config, with no defaultConfig fallback. The long is narrowed to int, so
     * 0xFF000000 (4278190080) comes back as -16777216.
     */
    public static final int getIntValue(IniConfig iniConfig, String s, String key, int dv) {
        Long value = iniConfig.getLong(s, key);
        int vInt = (value != null) ? (int) value.longValue() : dv;
        return vInt;
    }

    /**
     * Same lookup and narrowing as getIntValue.
     */
    public static final int getIntOrDefault(IniConfig iniConfig, String s, String key, int def) {
        Long value = iniConfig.getLong(s, key);
        int vInt = (value != null) ? (int) value.longValue() : def;
        return vInt;
    }

    /**
     * 获取字符串，如果为空返回默认值
     *
     * @param iniConfig 配置文件对象
     * @param s         节名称
     * @param key       关键字
     * @param def       默认值
     * @return value
     */
    public static final String getString(IniConfig iniConfig, String s, String key, String def) {
        // A null config falls back to defaultConfig, and def is returned directly only when that
        // is null too.
        if (null == iniConfig) {
            if (defaultConfig != null) {
                iniConfig = defaultConfig;
            } else {
                return def;
            }
        }
        String value = iniConfig.getValue(s, key);
        // An empty value is treated like a missing one.
        value = ((value == null) || (value.length() == 0)) ? def : value;
        return value;
    }

    /**
     * Unlike getString, a null config returns def without trying defaultConfig.
     */
    public static final CharSequence getCharSequence(IniConfig iniConfig, String s, String key, CharSequence def) {
        if (null != iniConfig) {
            String value = iniConfig.getValue(s, key);
            if (value != null && value.length() != 0) {
                def = value;
            }
        }
        return def;
    }

    /**
     * 获取布尔值
     */
    public static final boolean getBoolean(IniConfig iniConfig, String s, String key, boolean dv) {
        // Reads the section map directly instead of going through a typed getter.
        if (null != iniConfig) {
            Boolean bln = null;
            if (iniConfig.sections != null) {
                ConfigSection section = (ConfigSection) iniConfig.sections.get(s);
                IniValue value = null;
                if (section != null) {
                    value = section.getValue(key);
                    if (value != null) {
                        // Case-insensitive: 1, yes and TRUE count as true, and any other present
                        // value, such as 0, no or on, yields false rather than dv. Only a missing
                        // section or key keeps dv.
                        String v = value.text.toUpperCase();
                        bln = v.equals("1") || v.equals("YES") || v.equals("TRUE");
                    }
                }
            }
            if (bln != null) {
                dv = bln;
            }
        }
        return dv;
    }

    /**
     * 获取整数值，如果为空返回默认值
     */
    public static final int getInteger(IniConfig iniConfig, String s, String key, int dv) {
        // Same defaultConfig fallback as getString.
        if (null == iniConfig) {
            if (defaultConfig != null) {
                iniConfig = defaultConfig;
            } else {
                return dv;
            }
        }
        Integer value = iniConfig.getInteger(s, key);
        dv = value != null ? value : dv;
        return dv;
    }

    /**
     * 获取对齐方式
     *
     * @param iniConfig 配置文件对象
     * @param s         节名称
     * @param key       关键字
     * @param def       默认对齐方式
     * @return 对齐方式
     */
    public static final Paint.Align getAlign(IniConfig iniConfig, String s, String key, Paint.Align def) {
        // Matching is exact and case-sensitive, so "center" or an unknown word keeps def.
        if (null != iniConfig) {
            String value = iniConfig.getValue(s, key);
            if (value != null) {
                if (value.equals("CENTER")) {
                    def = Paint.Align.CENTER;
                } else if (value.equals("LEFT")) {
                    def = Paint.Align.LEFT;
                } else if (value.equals("RIGHT")) {
                    def = Paint.Align.RIGHT;
                }
            }
        }
        return def;
    }

    /**
     * A single digit selects a built-in style, and anything else is a font file name relative to
     * skinDir; a null config or a missing key returns defFace.
     */
    public static final Typeface getTypeface(IniConfig iniConfig, String section, String fontStyle, Typeface defFace) {
        if (null != iniConfig) {
            String fontString = iniConfig.getValue(section, fontStyle);
            if (null == fontString) {
                return defFace;
            }
            // Digits 4 to 9 match no case and leave defFace as it was.
            if (fontString.length() == 1 && Character.isDigit(fontString.codePointAt(0))) {
                switch (Integer.parseInt(fontString)) {
                    case 0:
                        defFace = Typeface.DEFAULT;
                        break;
                    case 1:
                        defFace = Typeface.DEFAULT_BOLD;
                        break;
                    case 2:
                        defFace = Typeface.defaultFromStyle(Typeface.ITALIC);
                        break;
                    case 3:
                        defFace = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                        break;
                }
            } else if (fileExists(skinDir + fontString)) {
                try {
                    defFace = Typeface.createFromFile(skinDir + fontString);
                } catch (Exception e) {
                }
            }
        }
        return defFace;
    }

    /**
     * Scales both axes by the same base r1.
     */
    public static final Rect getRect(IniConfig iniConfig, String s, String key, int r1, Rect defVal) {
        return getRectScaled(iniConfig, s, key, r1, r1, defVal);
    }

    /**
     * 获取矩形区域框
     *
     * @param iniConfig 配置文件对象
     * @param s         节名称
     * @param key       关键字
     * @param r1        宽度基数
     * @param r2        高度基数
     * @param def       默认的矩形区域
     * @return 区域
     */
    public static final Rect getRectScaled(IniConfig iniConfig, String s, String key, int r1, int r2, Rect def) {
        if (null != iniConfig) {
            String rectString = null;
            // The value resolves like getScaledInt but in a different order: a typewriter theme
            // reads skinConfig for its own _phoneSkin.ini or phoneConfig for other phone skin
            // files, and any other theme reads baseConfig. When the chosen override config is
            // null, or no override applies, the value from this section stays; when the override
            // lacks the key, the result is def.
            String screenStyle = ThemeUtils.getString(iniConfig, s, "SCREEN_STYLE", "");
            rectString = ThemeUtils.getString(iniConfig, s, key, null);
            if (!TextUtils.isEmpty(screenStyle)) {
                String type = ResourceManager.getSkinRoot();
                AppSettings.getInstance();
                String name = AppSettings.getThemeType();
                if (ThemeConstants.isTypeWriterName(name)) {
                    if (iniConfig.filePath.endsWith(type + name + "_phoneSkin.ini")) {
                        if (skinConfig != null)
                            rectString = ThemeUtils.getString(skinConfig, screenStyle, key, null);
                    } else if (iniConfig.filePath.endsWith("phoneSkin.ini")) {
                        if (phoneConfig != null) {
                            rectString = ThemeUtils.getString(phoneConfig, screenStyle, key, null);
                        }
                    }
                } else {
                    if (baseConfig != null)
                        rectString = ThemeUtils.getString(baseConfig, screenStyle, key, null);
                }
            } else {
                rectString = ThemeUtils.getString(iniConfig, s, key, null);
            }
            // Once a string is found, def is replaced by a fresh empty rect, so a string without
            // exactly four fields yields (0,0,0,0) rather than the caller's default.
            if (rectString != null) {
                StringTokenizer st = tokenParser.setText(rectString);
                def = new Rect(EMPTY_PADDING);
                if (st.countFields() == 4) {
                    double left = parseNonNegativeDouble(st.nextToken());
                    double top = parseNonNegativeDouble(st.nextToken());
                    double right = parseNonNegativeDouble(st.nextToken());
                    double bottom = parseNonNegativeDouble(st.nextToken());
                    // If any field exceeds 1, all four are pixel values, otherwise they are
                    // fractions of the bases: "0.1,0.2,0.9,0.8" with r1 500 and r2 200 gives
                    // (50,40,450,160), while "2,0.5,3,4" gives (2,1,3,4) because 0.5 rounds up.
                    // Negative or unparsable fields become 0.
                    if (left > 1 || top > 1 || right > 1 || bottom > 1) {
                        def.left = (int) Math.round(left);
                        def.top = (int) Math.round(top);
                        def.right = (int) Math.round(right);
                        def.bottom = (int) Math.round(bottom);
                    } else {
                        def.left = (int) Math.round(left * r1);
                        def.top = (int) Math.round(top * r2);
                        def.right = (int) Math.round(right * r1);
                        def.bottom = (int) Math.round(bottom * r2);
                    }
                }
            }
        }
        return def;
    }

    /**
     * Returns def when BG_IMAGES is absent or none of its states load.
     */
    public static final Drawable getBgImageOr(IniConfig iniConfig, String s, Drawable def) {
        Drawable drawable = loadStateDrawable(iniConfig, s, "BG_IMAGES", true);
        return drawable != null ? drawable : def;
    }

    public static final Drawable getBgImage(IniConfig iniConfig, String s) {
        return loadStateDrawable(iniConfig, s, "BG_IMAGES", true);
    }

    /**
     * Same lookup, with resident false passed to the cache.
     */
    public static final Drawable getBgImageUncached(IniConfig iniConfig, String s) {
        return loadStateDrawable(iniConfig, s, "BG_IMAGES", false);
    }

    public static final Drawable getStateDrawable(IniConfig iniConfig, String s, String key) {
        return loadStateDrawable(iniConfig, s, key, true);
    }

    /**
     * The key's value names a state section rather than an image; each state key in that section
     * holds an image string loaded through getDrawableFromConfig. The assembled list is cached
     * under the section name with the resident flag.
     */
    public static final Drawable loadStateDrawable(IniConfig iniConfig, String s, String key, boolean resident) {
        Drawable dvDrawable = null;
        // A null config reads the key from defaultConfig; a missing key returns null.
        String candsString = getString(iniConfig, s, key, null);
        if (candsString == null) {
            return null;
        }
        // The cast expects any cache entry under this name to be a StateListDrawable; image
        // drawables go through the same lookup keyed by their own strings, so a section name must
        // not equal an image string.
        StateListDrawable stateListDrawable = (StateListDrawable) ImageCache.getInstance().getDrawable(candsString, resident);
        if (stateListDrawable == null) {
            IniConfig stateSelector = stateConfig;
            Drawable pressed_off = null;
            Drawable pressed_on = null;
            Drawable normal_off = null;
            Drawable normal_on = null;
            Drawable selected = null;
            Drawable selected_pressed = null;
            Drawable pressed = null;
            Drawable focused = null;
            Drawable normal = null;
            Drawable disabled = null;
            String section = candsString;
            pressed_off = getDrawableFromConfig(stateSelector, section, "PRESSED_OFF", resident);
            pressed_on = getDrawableFromConfig(stateSelector, section, "PRESSED_ON", resident);
            normal_off = getDrawableFromConfig(stateSelector, section, "NORMAL_OFF", resident);
            normal_on = getDrawableFromConfig(stateSelector, section, "NORMAL_ON", resident);
            selected = getDrawableFromConfig(stateSelector, section, "SELECTED", resident);
            selected_pressed = getDrawableFromConfig(stateSelector, section, "SELECTED_PRESSED", resident);
            pressed = getDrawableFromConfig(stateSelector, section, "PRESSED", resident);
            focused = getDrawableFromConfig(stateSelector, section, "FOCUSED", resident);
            normal = getDrawableFromConfig(stateSelector, section, "NORMAL", resident);
            disabled = getDrawableFromConfig(stateSelector, section, "DISABLED", resident);
            // A list is built only when at least one of the eight tested states loaded; SELECTED
            // or SELECTED_PRESSED alone do not count. When nothing qualifies, null is returned and
            // nothing is cached, so the next call tries again.
            if (pressed_off != null || pressed_on != null || normal_off != null || normal_on != null
                    || pressed != null || normal != null || focused != null
                    || disabled != null) {
                // A StateListDrawable uses the first added entry whose state set matches, so this
                // order decides which image wins when several match; reordering changes what a key
                // shows.
                stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(DrawableStates.PRESSED_ON, pressed_on);
                stateListDrawable.addState(DrawableStates.NORMAL_ON,
                        normal_on);
                stateListDrawable.addState(DrawableStates.PRESSED_OFF,
                        pressed_off);
                stateListDrawable.addState(DrawableStates.NORMAL_OFF,
                        normal_off);
                stateListDrawable.addState(DrawableStates.SELECTED_PRESSED,
                        selected_pressed);
                stateListDrawable.addState(DrawableStates.SELECTED,
                        selected);
                stateListDrawable.addState(DrawableStates.PRESSED,
                        pressed);
                stateListDrawable.addState(DrawableStates.FOCUSED,
                        focused);
                stateListDrawable.addState(DrawableStates.NORMAL, normal);
                stateListDrawable.addState(DrawableStates.DISABLED,
                        disabled);
                ImageCache.getInstance().putDrawable(candsString, stateListDrawable, resident);
                dvDrawable = stateListDrawable;
            }
            return dvDrawable;
        }
        return stateListDrawable;
    }

    /**
     * Reads both the value and the state images from overlayConfig when the given config's path
     * contains the current skin's phoneSkin.ini path, and from defaultConfig otherwise;
     * stateConfig is not used.
     */
    public static final Drawable loadStateDrawableForPhone(IniConfig iniConfig, String section, String key, boolean resident) {
        if (null == iniConfig) {
            return null;
        }
        String vType = ResourceManager.getSkinType();
        String phoneSkinResName = ResourceManager.getSkinRoot() + vType + "phoneSkin.ini";
        IniConfig infoConfig = defaultConfig;
        // A phone skin file with no overlay installed yields null.
        if (iniConfig.filePath != null && iniConfig.filePath.contains(phoneSkinResName)) {
            if (overlayConfig == null) {
                return null;
            }
            infoConfig = overlayConfig;
        }
        // defaultConfig must be set even when the overlay is the source.
        if (defaultConfig == null) {
            return null;
        }
        Drawable dvDrawable = null;
        String candsString = ThemeUtils.getString(infoConfig, section, key, null);
        // If the source config lacks the key, the given config's own value becomes the section
        // name, but the state images are still read from the source config.
        if (candsString == null) {
            candsString = getString(iniConfig, section, key, null);
            if (candsString == null) {
                return null;
            }
        }
        StateListDrawable stateListDrawable = (StateListDrawable) ImageCache.getInstance().getDrawable(candsString, resident);
        if (stateListDrawable == null) {
            Drawable pressed_off = null;
            Drawable pressed_on = null;
            Drawable normal_off = null;
            Drawable normal_on = null;
            Drawable selected = null;
            Drawable selected_pressed = null;
            Drawable pressed = null;
            Drawable focused = null;
            Drawable normal = null;
            Drawable disabled = null;
            String section2 = candsString;
            pressed_off = getDrawableFromConfig(infoConfig, section2, "PRESSED_OFF", resident);
            pressed_on = getDrawableFromConfig(infoConfig, section2, "PRESSED_ON", resident);
            normal_off = getDrawableFromConfig(infoConfig, section2, "NORMAL_OFF", resident);
            normal_on = getDrawableFromConfig(infoConfig, section2, "NORMAL_ON", resident);
            selected = getDrawableFromConfig(infoConfig, section2, "SELECTED", resident);
            selected_pressed = getDrawableFromConfig(infoConfig, section2, "SELECTED_PRESSED", resident);
            pressed = getDrawableFromConfig(infoConfig, section2, "PRESSED", resident);
            focused = getDrawableFromConfig(infoConfig, section2, "FOCUSED", resident);
            normal = getDrawableFromConfig(infoConfig, section2, "NORMAL", resident);
            disabled = getDrawableFromConfig(infoConfig, section2, "DISABLED", resident);
            if (pressed_off != null || pressed_on != null || normal_off != null || normal_on != null
                    || pressed != null || normal != null || focused != null
                    || disabled != null) {
                stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(DrawableStates.PRESSED_ON, pressed_on);
                stateListDrawable.addState(DrawableStates.NORMAL_ON,
                        normal_on);
                stateListDrawable.addState(DrawableStates.PRESSED_OFF,
                        pressed_off);
                stateListDrawable.addState(DrawableStates.NORMAL_OFF,
                        normal_off);
                stateListDrawable.addState(DrawableStates.SELECTED_PRESSED,
                        selected_pressed);
                stateListDrawable.addState(DrawableStates.SELECTED,
                        selected);
                stateListDrawable.addState(DrawableStates.PRESSED,
                        pressed);
                stateListDrawable.addState(DrawableStates.FOCUSED,
                        focused);
                stateListDrawable.addState(DrawableStates.NORMAL, normal);
                stateListDrawable.addState(DrawableStates.DISABLED,
                        disabled);
                ImageCache.getInstance().putDrawable(candsString, stateListDrawable, resident);
                dvDrawable = stateListDrawable;
            }
            return dvDrawable;
        }
        return stateListDrawable;
    }

    /**
     * Treats section as a state section in defaultConfig directly, with no indirection through a
     * key, and always caches as non-resident.
     */
    public static final Drawable loadStateDrawableDefault(String section) {
        String vType = ResourceManager.getSkinType();
        String phoneSkinResName = ResourceManager.getSkinRoot() + vType + "phoneSkin.ini";
        IniConfig infoConfig = defaultConfig;
        if (defaultConfig == null) {
            return null;
        }
        Drawable dvDrawable = null;
        StateListDrawable stateListDrawable = (StateListDrawable) ImageCache.getInstance().getDrawable(section, false);
        if (stateListDrawable == null) {
            Drawable pressed_off = null;
            Drawable pressed_on = null;
            Drawable normal_off = null;
            Drawable normal_on = null;
            Drawable selected = null;
            Drawable selected_pressed = null;
            Drawable pressed = null;
            Drawable focused = null;
            Drawable normal = null;
            Drawable disabled = null;
            String section2 = section;
            pressed_off = getDrawableFromConfig(infoConfig, section2, "PRESSED_OFF", false);
            pressed_on = getDrawableFromConfig(infoConfig, section2, "PRESSED_ON", false);
            normal_off = getDrawableFromConfig(infoConfig, section2, "NORMAL_OFF", false);
            normal_on = getDrawableFromConfig(infoConfig, section2, "NORMAL_ON", false);
            selected = getDrawableFromConfig(infoConfig, section2, "SELECTED", false);
            selected_pressed = getDrawableFromConfig(infoConfig, section2, "SELECTED_PRESSED", false);
            pressed = getDrawableFromConfig(infoConfig, section2, "PRESSED", false);
            focused = getDrawableFromConfig(infoConfig, section2, "FOCUSED", false);
            normal = getDrawableFromConfig(infoConfig, section2, "NORMAL", false);
            disabled = getDrawableFromConfig(infoConfig, section2, "DISABLED", false);
            if (pressed_off != null || pressed_on != null || normal_off != null || normal_on != null
                    || pressed != null || normal != null || focused != null
                    || disabled != null) {
                stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(DrawableStates.PRESSED_ON, pressed_on);
                stateListDrawable.addState(DrawableStates.NORMAL_ON,
                        normal_on);
                stateListDrawable.addState(DrawableStates.PRESSED_OFF,
                        pressed_off);
                stateListDrawable.addState(DrawableStates.NORMAL_OFF,
                        normal_off);
                stateListDrawable.addState(DrawableStates.SELECTED_PRESSED,
                        selected_pressed);
                stateListDrawable.addState(DrawableStates.SELECTED,
                        selected);
                stateListDrawable.addState(DrawableStates.PRESSED,
                        pressed);
                stateListDrawable.addState(DrawableStates.FOCUSED,
                        focused);
                stateListDrawable.addState(DrawableStates.NORMAL, normal);
                stateListDrawable.addState(DrawableStates.DISABLED,
                        disabled);
                ImageCache.getInstance().putDrawable(section, stateListDrawable, false);
                dvDrawable = stateListDrawable;
            }
            return dvDrawable;
        }
        return stateListDrawable;
    }

    /**
     * Returns null for a null bitmap. A chunk that NinePatch does not accept, including a null
     * chunk, yields a plain BitmapDrawable, so a .9.png whose bitmap carries no chunk still draws,
     * only without stretch rules.
     */
    private static final Drawable createDrawable(byte[] chunk, Rect padding, Bitmap bitmap, String srcPath) {
        Drawable drawable = null;
        if (bitmap != null) {
            if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
                drawable = new BitmapDrawable(SkinManager.getContext().getResources(), bitmap);
                return drawable;
            }
            drawable = new NinePatchDrawable(SkinManager.getContext().getResources(), bitmap, chunk, padding, srcPath);
            return drawable;
        }
        return drawable;
    }

    /**
     * Passes the caller's resident flag; getSkinDrawable below always uses true.
     */
    public static final Drawable getDrawableFromConfig(IniConfig iniConfig, String section, String key, boolean resident) {
        String candsString = getString(iniConfig, section, key, null);
        return loadSkinDrawable(candsString, resident);
    }

    public static final Drawable getSkinDrawable(IniConfig iniConfig, String section, String key) {
        String candsString = getString(iniConfig, section, key, null);
        return getSkinDrawableByName(candsString);
    }

    private static Drawable loadSkinDrawable(String candsString, boolean resident) {
        return loadNinePatchDrawable(candsString, skinDir, resident);
    }

    public static final Drawable getSkinDrawableByName(String candsString) {
        return loadNinePatchDrawable(candsString, skinDir, true);
    }

    /**
     * relPath starts with the image file name relative to verbosePath, optionally followed by a
     * style name or stretch fields. The drawable is cached under the whole relPath, so the same
     * image with different fields is cached separately.
     */
    private static final Drawable loadNinePatchDrawable(String relPath, String verbosePath, boolean resident) {
        if (relPath == null || verbosePath == null) {
            return null;
        }
        Drawable drawable = ImageCache.getInstance().getDrawable(relPath, resident);
        if (drawable != null) {
            return drawable;
        } else {
            // The first token is always the file name; the remaining tokens are read below in
            // order, so the tokenizer position matters.
            StringTokenizer st = tokenParser.setText(relPath);
            int count = st.countFields();
            String pathName = st.nextToken();
            final int styledCount = 2;
            // Two fields mean name plus style: the style section's NINE_PATCH_STYLE value, from
            // phoneConfig first and else skinConfig, supplies the stretch fields. This step needs
            // phoneConfig set even for styles held only in skinConfig; a style found nowhere
            // leaves count at 2, so the image loads plainly with an error logged.
            if (styledCount == count && phoneConfig != null) {
                String skinStyle = st.nextToken();
                if (phoneConfig.hasSection(skinStyle)) {
                    String patchStyle = phoneConfig.getValue(skinStyle, "NINE_PATCH_STYLE");
                    // Re-parses name plus style fields as one string: a style value
                    // "0,10,12,0,8,8" gives seven fields.
                    st = tokenParser.setText(pathName + "," + patchStyle);
                    count = st.countFields();
                    // This call consumes the file name again, leaving the tokenizer at the first
                    // stretch field; the variable receives the name, not a style.
                    patchStyle = st.nextToken();
                } else if (skinConfig != null && skinConfig.hasSection(skinStyle)) {
                    String patchStyle = skinConfig.getValue(skinStyle, "NINE_PATCH_STYLE");
                    st = tokenParser.setText(pathName + "," + patchStyle);
                    count = st.countFields();
                    patchStyle = st.nextToken();
                }
            }

            // A .9.png name uses the chunk inside the decoded bitmap; any other name needs at
            // least five fields to be stretched.
            boolean isNinePatch = pathName.endsWith(".9.png");
            // So a single field loads plainly, and 2 to 4 fields are treated as a malformed
            // stretch string, logged, and still loaded plainly.
            if (!isNinePatch && count < 5) {
                if (count > 1)
                    Log.e("ThemeUtils", "Error NinePatch PNG config string - " + relPath);
                drawable = loadBitmapDrawable(verbosePath, pathName);
            } else {
                // A missing or undecodable file returns null without caching.
                Bitmap bitmap = loadBitmap(verbosePath, pathName);
                if (bitmap == null) {
                    return null;
                }
                byte[] chunk;
                if (isNinePatch) {
                    chunk = bitmap.getNinePatchChunk();
                } else if (count == 9) {
                    String tmp;
                    // Nine fields: four x divisions then four y divisions, each read with
                    // Integer.decode, which accepts 0x and # hex and reads a leading 0 as octal
                    // ("010" is 8). An empty field skips assignment and keeps whatever an earlier
                    // call left in the scratch array.
                    for (int i = 0; i < 4; i++) {
                        tmp = st.nextToken();
                        if (!TextUtils.isEmpty(tmp)) {
                            ninePatchXs[i] = Integer.decode(tmp);
                        }
                    }
                    for (int i = 0; i < 4; i++) {
                        tmp = st.nextToken();
                        if (!TextUtils.isEmpty(tmp)) {
                            ninePatchYs[i] = Integer.decode(tmp);
                        }
                    }

                    chunk = encodeNinePatchChunk(ninePatchXs, ninePatchYs, sDiv5);
                } else if (count == 7) {
                    // Seven fields: per axis a mode, a start offset and an end offset measured
                    // from the far edge. "0,10,12,0,8,8" on a 100x40 image gives x divisions {10,
                    // 88} and y divisions {8, 32}. Every field must be numeric, since an empty or
                    // invalid one throws NumberFormatException out of this method.
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    int hStart = 0, hEnd = 0, vStart = 0, vEnd = 0;
                    String tmp;
                    // horizontal mode field, parsed but not used
                    tmp = st.nextToken();
                    (Integer.decode(tmp)).intValue();
                    tmp = st.nextToken();
                    hStart = Integer.decode(tmp);
                    tmp = st.nextToken();
                    hEnd = (Integer.decode(tmp)).intValue();
                    // vertical mode field, parsed but not used
                    tmp = st.nextToken();
                    Integer.decode(tmp).intValue();
                    tmp = st.nextToken();
                    vStart = Integer.decode(tmp);
                    tmp = st.nextToken();
                    vEnd = (Integer.decode(tmp)).intValue();

                    xStretch[0] = hStart;
                    xStretch[1] = width - hEnd;
                    yStretch[0] = vStart;
                    yStretch[1] = height - vEnd;

                    chunk = encodeNinePatchChunk(xStretch, yStretch, sDiv3);
                } else {
                    // Remaining counts (5, 6, 8, or more than 9) take the next two fields as x
                    // division positions and the two after as y positions, used as given rather
                    // than measured from the far edge; extra fields are ignored.
                    String tmp;
                    for (int i = 0; i < 2; i++) {
                        tmp = st.nextToken();
                        if (!TextUtils.isEmpty(tmp)) {
                            xStretch[i] = Integer.decode(tmp);
                        }
                    }
                    for (int i = 0; i < 2; i++) {
                        tmp = st.nextToken();
                        if (!TextUtils.isEmpty(tmp)) {
                            yStretch[i] = Integer.decode(tmp);
                        }
                    }
                    chunk = encodeNinePatchChunk(xStretch, yStretch, sDiv3);
                }

                // Built chunks always get zero padding.
                Rect padding = EMPTY_PADDING;
                drawable = createDrawable(chunk, padding, bitmap, verbosePath + pathName);
            }
            // Only successful loads are cached, keyed by the full relPath with the resident flag.
            if (drawable != null) {
                ImageCache.getInstance().putDrawable(relPath, drawable, resident);
            }
        }
        return drawable;
    }

    /**
     * Copies the two division pairs into the shared scratch arrays and builds a 3x3 chunk; a null
     * argument or arrays of any other length return null.
     */
    private static Drawable makeStretchedDrawable(Bitmap bitmap, int[] hStretch, int[] vStretch) {
        Drawable d = null;
        if (bitmap != null && bitmap != null && hStretch != null && vStretch != null
                && hStretch.length == 2 && vStretch.length == 2) {
            xStretch[0] = hStretch[0];
            xStretch[1] = hStretch[1];
            yStretch[0] = vStretch[0];
            yStretch[1] = vStretch[1];
            byte[] chunk = encodeNinePatchChunk(xStretch, yStretch, sDiv3);
            Rect padding = EMPTY_PADDING;
            d = createDrawable(chunk, padding, bitmap, null);
        }
        return d;
    }

    /**
     * 释放空间
     */
    public static void clearCache() {
        // Delegates to ImageCache.clear; anything it removes is decoded again from skinDir on the
        // next load.
        ImageCache.getInstance().clear();
    }

    /**
     * 获取浮点型矩形区域
     */
    public static final RectF getRectF(IniConfig iniConfig, String section, String key, RectF def) {
        // Values are used as given, without scaling or the pixel-versus-fraction test of
        // getRectScaled. Negative and unparsable fields become 0, and a string without four fields
        // gives an empty rect instead of def.
        String rectString = getString(iniConfig, section, key, null);
        if (rectString != null) {
            StringTokenizer st = tokenParser.setText(rectString);
            def = new RectF(EMPTY_RECT);
            if (st.countFields() == 4) {
                def.left = parseNonNegativeFloat(st.nextToken());
                def.top = parseNonNegativeFloat(st.nextToken());
                def.right = parseNonNegativeFloat(st.nextToken());
                def.bottom = parseNonNegativeFloat(st.nextToken());
            }
        }
        return def;
    }

    /**
     * 获取颜色绘制对象
     */
    public static final ColorDrawable getColorDrawable(IniConfig iniConfig, String s, String key) {
        // A null config falls back to defaultConfig; a missing key, or no config at all, yields
        // null.
        if (null == iniConfig) {
            if (defaultConfig != null) {
                iniConfig = defaultConfig;
            } else {
                return null;
            }
        }
        Long value = iniConfig.getLong(s, key);
        // The number is narrowed to an int ARGB color: 0xFF000000 becomes -16777216, which
        // ColorDrawable draws as opaque black.
        return value != null ? new ColorDrawable((int) value.longValue()) : null;
    }

    /**
     * Loads the whole value as one file name through loadBitmapDrawable, so stretch or style
     * fields are not split off and would be looked up as part of the file name.
     */
    public static final Drawable getDrawableOr(IniConfig iniConfig, String section, String key, Drawable def) {
        String candsString = getString(iniConfig, section, key, null);
        Drawable drawable = loadBitmapDrawable(skinDir, candsString);
        return drawable != null ? drawable : def;
    }

    public static final Drawable getSkinDrawableOrDefault(IniConfig iniConfig, String section, String key) {
        String candsString = getString(iniConfig, section, key, null);
        Drawable drawable = loadBitmapDrawable(skinDir, candsString);
        return drawable;
    }

    /**
     * 加载多张图片
     */
    public static final Drawable[] getDrawableArray(IniConfig iniConfig, String section, String key, Drawable[] def) {
        // Every field is a separate file name; the array has one slot per field, and a file that
        // fails to load leaves null in its slot. Each name is logged at info level, and a missing
        // or empty value returns def.
        Drawable[] drawables = null;
        String candsString = getString(iniConfig, section, key, null);
        if (!TextUtils.isEmpty(candsString)) {
            StringTokenizer st = tokenParser.setText(candsString);
            drawables = new Drawable[st.countFields()];
            int j = 0;
            while (st.hasNext()) {
                String images = st.nextToken();
                Log.i("testt", "images = " + images);
                drawables[j++] = loadBitmapDrawable(skinDir, images);
            }
        }
        return drawables != null ? drawables : def;
    }

    /**
     * 创建图片
     */
    public static final BitmapDrawable createBitmapDrawable(String candsString, int width, int height) {
        // The first time a name is seen, a blank ARGB_8888 bitmap of the given size is created and
        // both bitmap and drawable are cached under that name; later calls return the cached
        // drawable and ignore width and height. A bitmap already cached under the name, such as
        // one loadBitmap decoded from a file, is wrapped instead of a blank one.
        BitmapDrawable drawable = null;
        if (candsString != null) {
            drawable = (BitmapDrawable) ImageCache.getInstance().getImageDrawable(candsString);
            if (drawable == null) {
                Bitmap bitmap = ImageCache.getInstance().getBitmap(candsString);
                if (bitmap == null) {
                    // Bitmap.createBitmap requires a positive width and height.
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    ImageCache.getInstance().putBitmap(candsString, bitmap);
                }
                drawable = new BitmapDrawable(
                        SkinManager.getContext().getResources(), bitmap);
                ImageCache.getInstance().putImageDrawable(candsString, drawable);
            }

        }
        return drawable;
    }

    /**
     * Builds plain bitmap drawables only, stored through getImageDrawable and putImageDrawable
     * rather than the getDrawable accessor loadNinePatchDrawable uses. A null name or directory
     * returns null.
     */
    private static Drawable loadBitmapDrawable(String dir, String name) {
        Drawable drawable = null;
        if (name == null || dir == null) {
            return null;
        }
        drawable = ImageCache.getInstance().getImageDrawable(name);
        if (drawable == null) {
            Bitmap bitmap = loadBitmap(dir, name);
            if (bitmap != null) {
                drawable = new BitmapDrawable(
                        SkinManager.getContext().getResources(), bitmap);
            }
            if (drawable != null) {
                ImageCache.getInstance().putImageDrawable(name, drawable);
            }

        }
        return drawable;
    }

    /**
     * Reads only defaultConfig and returns null unless the section exists and has a BG_STYLE key.
     * Style 2 fills both backgrounds from BG_COLOR; style 1 resolves BG_IMAGE and BG_CLOUDSEARCH
     * into image names, stretch data and drawables; other styles return an info with only bgStyle
     * set.
     */
    public static BackgroundInfo parseBackgroundInfo(String section, boolean resident) {
        BackgroundInfo mBackgroundInfo = null;
        IniConfig phoneINIParse = defaultConfig;
        // diagnostic text only, never written to the log
        String trace = "       phoneINIParse == null is " + (phoneINIParse == null) + "   section = " + section;

        if (phoneINIParse == null) {
            return null;
        }

        if (!phoneINIParse.hasSection(section)) {
            return null;
        }
        boolean bln = phoneINIParse.hasKey(section, "BG_STYLE");
        if (!bln) {
            return null;
        }
        mBackgroundInfo = new BackgroundInfo();
        // getInteger with a null config reads defaultConfig, the same config checked above.
        mBackgroundInfo.bgStyle = getInteger(null, section, "BG_STYLE", 0);
        trace = "       mBgStyle is " + mBackgroundInfo.bgStyle;

        if (mBackgroundInfo.bgStyle == 2) {
            mBackgroundInfo.background = getColorDrawable(null, section, "BG_COLOR");
        } else {
            if (mBackgroundInfo.bgStyle == 1) {
                // BG_IMAGE is either an image string or the name of a state section, in which case
                // that section's NORMAL entry is used.
                String backgroundSection = phoneINIParse.getValue(section, "BG_IMAGE");
                if (phoneINIParse.hasSection(backgroundSection))
                    backgroundSection = phoneINIParse.getValue(backgroundSection, "NORMAL");
                // A missing or blank value leaves the image name, stretch data and background
                // unset.
                if (backgroundSection != null && !backgroundSection.trim().equals("")) {
                    StringTokenizer st = tokenParser.setText(backgroundSection);
                    int count = st.countFields();
                    mBackgroundInfo.bgImageName = st.nextToken();
                    trace = " candsBg = " + mBackgroundInfo.bgImageName;
                    // Seven fields give six ints in the order horizontal mode, start, end, then
                    // vertical mode, start, end; Integer.parseInt, unlike the decode used
                    // elsewhere, rejects hex, and any bad field throws. Any other count leaves
                    // stretchInfo null.
                    if (count == 7) {
                        mBackgroundInfo.stretchInfo = new int[6];
                        mBackgroundInfo.stretchInfo[0] = Integer.parseInt(st.nextToken());
                        mBackgroundInfo.stretchInfo[1] = Integer.parseInt(st.nextToken());
                        mBackgroundInfo.stretchInfo[2] = Integer.parseInt(st.nextToken());
                        mBackgroundInfo.stretchInfo[3] = Integer.parseInt(st.nextToken());
                        mBackgroundInfo.stretchInfo[4] = Integer.parseInt(st.nextToken());
                        mBackgroundInfo.stretchInfo[5] = Integer.parseInt(st.nextToken());

                        trace = "       mStretchInfo h = " + mBackgroundInfo.stretchInfo[0] + "  " + mBackgroundInfo.stretchInfo[1] + "   " + mBackgroundInfo.stretchInfo[2];
                        trace = "       mStretchInfo v = " + mBackgroundInfo.stretchInfo[3] + "  " + mBackgroundInfo.stretchInfo[4] + "   " + mBackgroundInfo.stretchInfo[5];
                    }
                    // No stretch data, or mode 0 on both axes, loads the whole string through
                    // loadSkinDrawable so any nine-patch fields apply.
                    if (mBackgroundInfo.stretchInfo == null
                            || (mBackgroundInfo.stretchInfo[0] == 0 && mBackgroundInfo.stretchInfo[3] == 0)) {
                        mBackgroundInfo.background = loadSkinDrawable(backgroundSection, resident);
                    } else if (mBackgroundInfo.stretchInfo[0] == 1 || mBackgroundInfo.stretchInfo[3] == 1) {
                        mBackgroundInfo.background = null;
                    } else if (mBackgroundInfo.stretchInfo[3] == 2) {
                        mBackgroundInfo.background = null;
                    } else {
                        // Remaining mode combinations, such as horizontal 2 with vertical 0, load
                        // the bare image name without its stretch fields.
                        mBackgroundInfo.background = loadSkinDrawable(mBackgroundInfo.bgImageName, resident);
                    }
                    trace = "       mBackground is " + (mBackgroundInfo.background == null) + "  backgroundSection =   " + backgroundSection;
                }
            }
        }

        // The cloud-search background repeats the same resolution with BG_CLOUDSEARCH and its own
        // fields; for style 2 it gets a separate ColorDrawable from the same BG_COLOR.
        if (mBackgroundInfo.bgStyle == 2) {
            mBackgroundInfo.cloudBackground = getColorDrawable(null, section, "BG_COLOR");
        } else {
            if (mBackgroundInfo.bgStyle == 1) {
                String cloudBgSection = phoneINIParse.getValue(section, "BG_CLOUDSEARCH");
                trace = "cloudBgSection = " + cloudBgSection;
                if (phoneINIParse.hasSection(cloudBgSection))
                    cloudBgSection = phoneINIParse.getValue(cloudBgSection, "NORMAL");
                if (cloudBgSection != null && !cloudBgSection.trim().equals("")) {
                    StringTokenizer st = tokenParser.setText(cloudBgSection);
                    int count = st.countFields();
                    mBackgroundInfo.cloudBgImageName = st.nextToken();
                    trace = " candsCloudBg = " + mBackgroundInfo.cloudBgImageName;

                    if (count == 7) {
                        mBackgroundInfo.cloudStretchInfo = new int[6];
                        mBackgroundInfo.cloudStretchInfo[0] = Integer.parseInt(st.nextToken());
                        mBackgroundInfo.cloudStretchInfo[1] = Integer.parseInt(st.nextToken());
                        mBackgroundInfo.cloudStretchInfo[2] = Integer.parseInt(st.nextToken());
                        mBackgroundInfo.cloudStretchInfo[3] = Integer.parseInt(st.nextToken());
                        mBackgroundInfo.cloudStretchInfo[4] = Integer.parseInt(st.nextToken());
                        mBackgroundInfo.cloudStretchInfo[5] = Integer.parseInt(st.nextToken());

                        trace = "       mStretchInfo h = " + mBackgroundInfo.cloudStretchInfo[0] + "  " + mBackgroundInfo.cloudStretchInfo[1] + "   " + mBackgroundInfo.cloudStretchInfo[2];
                        trace = "       mStretchInfo v = " + mBackgroundInfo.cloudStretchInfo[3] + "  " + mBackgroundInfo.cloudStretchInfo[4] + "   " + mBackgroundInfo.cloudStretchInfo[5];
                    }
                    if (mBackgroundInfo.cloudStretchInfo == null
                            || (mBackgroundInfo.cloudStretchInfo[0] == 0 && mBackgroundInfo.cloudStretchInfo[3] == 0)) {
                        mBackgroundInfo.cloudBackground = loadSkinDrawable(cloudBgSection, resident);
                    } else if (mBackgroundInfo.cloudStretchInfo[0] == 1 || mBackgroundInfo.cloudStretchInfo[3] == 1) {
                        mBackgroundInfo.cloudBackground = null;
                    } else if (mBackgroundInfo.cloudStretchInfo[3] == 2) {
                        mBackgroundInfo.cloudBackground = null;
                    } else {
                        mBackgroundInfo.cloudBackground = loadSkinDrawable(mBackgroundInfo.cloudBgImageName, resident);
                    }
                    trace = "       mCloudBg is " + (mBackgroundInfo.cloudBackground == null) + "  cloudBgSection =   " + cloudBgSection;
                }
            }
        }
        return mBackgroundInfo;
    }

    public static String getSkinDir() {
        return skinDir;
    }

    /**
     * stretchInfo uses the six-int layout filled by parseBackgroundInfo. The result is null for a
     * null name, an array of another length, mode 0 on both axes, or a file missing from skinDir.
     */
    public static Drawable loadStretchedDrawable(String name, int stretchInfo[],
                                                 float candsHeightScale, int candsWidth, int candsHeight) {
        Drawable drawable = null;
        if (name == null) {
            return drawable;
        }
        if (stretchInfo == null || stretchInfo.length != 6) {
            return drawable;
        }
        int h = stretchInfo[0];
        int v = stretchInfo[3];
        if (h == 0 && v == 0) {
            return drawable;
        }
        String imageName = skinDir + name;
        File imageFile = new File(imageName);
        if (!imageFile.exists()) {
            return drawable;
        }
        // Vertical mode 2 scales the image to the target height, decoding it fresh rather than
        // through the cache.
        if (v == 2) {
            Bitmap bitmap = null;
            bitmap = BitmapFactory.decodeFile(imageName);
            if (bitmap == null) {
                return null;
            }
            // A candsHeightScale of -1 means derive the scale from candsHeight: a 200x50 image
            // with candsHeight 100 gets 2.0 and becomes 400x100.
            float scaleValue = -1.0f;
            if (candsHeightScale != -1) {
                scaleValue = candsHeightScale;
            } else {
                scaleValue = (float) candsHeight / (float) bitmap.getHeight();
            }
            // the bitmap itself falls back to its original size when the scale would make it empty
            float bitmapScale = scaleValue;
            if ((int) (bitmap.getWidth() * scaleValue) <= 0
                    || (int) (bitmap.getHeight() * scaleValue) <= 0) {
                bitmapScale = 1.0f;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(bitmapScale, bitmapScale);
            // Bitmap.createBitmap can return the source itself when the transform is the identity,
            // which is why the source is recycled further down only when the scale is not 1.
            Bitmap bitmapScaled = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // Horizontal mode 0 stretches between the scaled offsets, rounded by adding 0.5:
            // offsets 10 and 20 on that 200-wide image at scale 2 give x divisions {20, 360}, and
            // the y division spans the full height. Horizontal modes other than 0 and 1 return
            // null here.
            if (h == 0) {
                drawable = makeStretchedDrawable(bitmapScaled, new int[]{
                        (int) (stretchInfo[1] * scaleValue + 0.5f),
                        (int) ((bitmap.getWidth() - stretchInfo[2])
                                * scaleValue + 0.5f)},
                        new int[]{0, bitmapScaled.getHeight()});
            } else if (h == 1) {
                // Horizontal mode 1 repeats the scaled image across candsWidth through
                // ThemeManager.createTiledBitmap and returns a plain bitmap drawable; the scaled
                // copy is recycled only when a different bitmap came back.
                Bitmap temp = ThemeManager.createTiledBitmap(
                        bitmapScaled,
                        (int) (stretchInfo[1] * scaleValue + 0.5f),
                        (int) ((bitmap.getWidth() - stretchInfo[2])
                                * scaleValue + 0.5f),
                        candsWidth, true);
                drawable = new BitmapDrawable(
                        SkinManager.getContext().getResources(), temp);
                if (temp != bitmapScaled) {
                    bitmapScaled.recycle();
                }
            }
            if (bitmapScale != 1.0f) {
                bitmap.recycle();
            }
            return drawable;
        }
        // From here vertical mode is not 2, and at least one axis must be tiling mode 1; other
        // combinations fall through to null.
        if (v == 1 || h == 1) {
            boolean isImageFile = (v == 1 && h == 1);
            // Tiling on both axes repeats the bitmap with shader repeat modes; it comes from
            // loadBitmap's cache, so it is shared and not recycled.
            if (isImageFile) {
                BitmapDrawable tiled = null;
                if (skinDir != null) {
                    Bitmap bitmap = loadBitmap(skinDir, name);
                    if (bitmap != null) {
                        tiled = new BitmapDrawable(SkinManager.getContext().getResources(), bitmap);
                    }
                }
                if (tiled != null) {
                    tiled.setTileModeX(Shader.TileMode.REPEAT);
                    tiled.setTileModeY(Shader.TileMode.REPEAT);
                }
                return tiled;
            }
            Bitmap bitmap = null;
            bitmap = BitmapFactory.decodeFile(imageName);
            if (bitmap == null) {
                return null;
            }

            // Horizontal tiling widens the image to candsWidth, then stretches the whole width and
            // the vertical band from stretchInfo[4] to the height minus stretchInfo[5].
            if (h == 1) {
                Bitmap temp = ThemeManager.createTiledBitmap(
                        bitmap,
                        stretchInfo[1],
                        bitmap.getWidth() - stretchInfo[2],
                        candsWidth, true);
                drawable = makeStretchedDrawable(temp, new int[]{0, candsWidth},
                        new int[]{stretchInfo[4],
                                temp.getHeight() - stretchInfo[5]});
                if (bitmap != temp) {
                    bitmap.recycle();
                }
                return drawable;
            } else {
                // Vertical tiling mirrors this: the image is extended to candsHeight and stretched
                // over its full height and over the horizontal band from stretchInfo[1] to the
                // width minus stretchInfo[2].
                Bitmap temp = ThemeManager.createTiledBitmap(
                        bitmap,
                        stretchInfo[4],
                        bitmap.getHeight() - stretchInfo[5],
                        candsHeight, false);
                drawable = makeStretchedDrawable(temp, new int[]{
                        stretchInfo[1], temp.getWidth() - stretchInfo[2]},
                        new int[]{0, candsHeight});
                if (bitmap != temp) {
                    bitmap.recycle();
                }
                return drawable;
            }
        }
        return drawable;
    }

    /**
     * 根据便捷字符串和按键区域大小自动创建合适的字体大小
     *
     * @param keyStyle     按键样式
     * @param parentWidth  父窗体宽度
     * @param parentHeight 父窗体高度
     * @param s            便捷字符串
     */
    public static void autoFitKeyText(KeyStyle keyStyle, int parentWidth, int parentHeight, String s) {
        // Measures s, or "A" when null, against the key's label box and searches one size step at
        // a time for the largest integer text size that fits; the result goes to both labelIndex
        // and the label text size. A null labelPosition changes nothing.
        String inStr = s != null ? s : "A";
        RectF region = keyStyle.labelPosition;
        if (region != null) {
            // labelPosition holds fractions of the parent, so (0.1, 0.2, 0.9, 0.8) in a 100x50
            // parent gives an 80x30 box.
            RectF rect = new RectF(region.left * parentWidth,
                    region.top * parentHeight, region.right * parentWidth,
                    region.bottom * parentHeight);
            float rWidth = rect.width();
            float rHeight = rect.height();
            TextStyle textStyle = keyStyle.labelStyle;

            Paint painter = new Paint();
            // The typeface is applied only on supported models; elsewhere the default typeface is
            // measured.
            if(ScreenConfig.isSupportedModel){
                painter.setTypeface(textStyle.typeface);
            }
            painter.setTextAlign(textStyle.align);
            painter.setTextSize(textStyle.textSize);
            int tWidth = (int) painter.measureText(inStr);
            Paint.FontMetricsInt metrics = painter.getFontMetricsInt();
            int tHeight = metrics.bottom - metrics.top;

            int flags = ((tWidth < rWidth) && (tHeight < rHeight)) ? 1 : -1; //如果文字宽小于按键宽&&文字高小于按键高，则取变大标志
            // labelIndex is the result when the box has no area, since the loop then breaks before
            // choosing a size.
            int desiredSize = keyStyle.labelIndex;
            // flags is the offset from the original size being tried, and 0 ends the loop. Growing
            // from 20 where 21 to 25 fit and 26 does not gives 25; shrinking from 20 where 19 is
            // too big and 18 fits gives 18.
            do {
                painter.setTextSize(textStyle.textSize + flags);
                tWidth = (int) painter.measureText(inStr);
                metrics = painter.getFontMetricsInt();
                tHeight = metrics.bottom - metrics.top;

                if ((rWidth > 0f) && (rHeight > 0f)) {
                    if (flags > 0) {
                        if ((tWidth < rWidth) && (tHeight < rHeight)) {
                            flags += 1;
                        } else {
                            // The first offset that fails marks the size just below it as the
                            // largest fit.
                            desiredSize = textStyle.textSize + flags - 1;
                            painter.setTextSize(desiredSize);
                            flags = 0;
                        }
                    } else {
                        if ((tWidth < rWidth) && (tHeight < rHeight)) {
                            desiredSize = textStyle.textSize + flags;
                            painter.setTextSize(desiredSize);
                            flags = 0;
                        } else {
                            flags -= 1;
                        }
                    }
                } else {
                    break;
                }

            } while (flags != 0);
            // Both fields get the same value, so a later call starts its search from the fitted
            // size.
            keyStyle.labelIndex = desiredSize;
            keyStyle.labelStyle.textSize = desiredSize;
        }
    }


}
