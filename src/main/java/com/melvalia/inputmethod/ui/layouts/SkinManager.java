package com.melvalia.inputmethod.ui.layouts;

import android.content.Context;

import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.keyboard.KeyboardLoader;
import com.melvalia.inputmethod.ui.ThemeUtils;
import com.melvalia.inputmethod.util.IniConfig;
import com.melvalia.inputmethod.util.IniFiles;

import java.util.Observable;

/**
 * The current skin: what the keyboard's views draw from. load() points ThemeUtils at the skin of
 * the theme in use (phoneSkin.ini for colours, images and state lists, template.ini for styles);
 * refresh() reloads it and tells the observers.
 */
public class SkinManager extends Observable {
    private static SkinManager instance;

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
    }

    public void refresh() {
        load();
        setChanged();
        notifyObservers();
    }
}
