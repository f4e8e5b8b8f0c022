package com.melvalia.inputmethod.ui.layouts;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.keyboard.KeyboardLoader;
import com.melvalia.inputmethod.ui.BackgroundInfo;
import com.melvalia.inputmethod.ui.FunctionIcons;
import com.melvalia.inputmethod.ui.KeyStyle;
import com.melvalia.inputmethod.ui.Scale;
import com.melvalia.inputmethod.ui.ThemeUtils;
import com.melvalia.inputmethod.util.IniConfig;
import com.melvalia.inputmethod.util.IniFiles;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * The current skin: what the keyboard's views draw from. load() points ThemeUtils at the skin of
 * the theme in use (phoneSkin.ini for colours, images and state lists, template.ini for styles);
 * refresh() reloads it and tells the observers.
 */
public class SkinManager extends Observable {
    private static SkinManager instance;
    private final Map<Integer, KeyStyle> keyStyles = new HashMap<Integer, KeyStyle>();
    private FunctionIcons functionIcons;

    public static synchronized SkinManager getInstance(Context context) {
        if (instance == null) {
            instance = new SkinManager();
            instance.load();
        }
        return instance;
    }

    public static Context getContext() {
        return AppContext.getInstance();
    }

    public void load() {
        IniConfig skin = IniFiles.load(ResourceManager.getSkinRoot() + ResourceManager.getSkinType() + "phoneSkin.ini");
        ThemeUtils.clearCache();
        ThemeUtils.setSkinDir(ResourceManager.getSkinRoot());
        ThemeUtils.setDefaultConfig(skin);
        ThemeUtils.setStateConfig(skin);
        ThemeUtils.setPhoneConfig(skin);
        ThemeUtils.setBaseConfig(IniFiles.load(ResourceManager.getResourceDir() + "template.ini"));
        KeyboardLoader.release();
        keyStyles.clear();
        functionIcons = null;
    }

    /**
     * The style of a part of the candidate bar, from the theme's cands.ini: 0 the word strip,
     * 2 the two-line strip, 12 the function icons. Its text styles are the theme template's.
     */
    public KeyStyle getKeyStyle(int kind) {
        KeyStyle style = keyStyles.get(kind);
        if (style == null) {
            IniConfig cands = IniFiles.load(ResourceManager.getResourceDir() + "cands.ini");
            if (cands == null) {
                return null;
            }
            KeyboardLoader.getInstance(IniFiles.load(ResourceManager.getResourceDir() + "template.ini"));
            String section = kind == 12 ? "CandidateIMEFunctionView"
                    : kind == 2 ? "CandidateViewDoubleLines" : "CandidateWordView";
            style = new KeyStyle(cands, section, new Scale());
            keyStyles.put(kind, style);
        }
        return style;
    }

    /**
     * The function bar's icons and the named images of the skin.
     */
    public FunctionIcons getFunctionIcons() {
        if (functionIcons == null || functionIcons.isDisabled()) {
            functionIcons = new FunctionIcons(ThemeUtils.getDefaultConfig());
        }
        return functionIcons;
    }

    /**
     * The background of a panel in the keyboard's place: the skin's [Panel], else null.
     */
    public Drawable getPanelBackground() {
        return getBackground("Panel");
    }

    /**
     * The keyboard's background: the skin's [Keyboard], else null.
     */
    public Drawable getKeyboardBackground() {
        return getBackground("Keyboard");
    }

    private static Drawable getBackground(String section) {
        BackgroundInfo info = ThemeUtils.parseBackgroundInfo(section, false);
        return info != null ? info.background : null;
    }

    public void refresh() {
        load();
        setChanged();
        notifyObservers();
    }
}
