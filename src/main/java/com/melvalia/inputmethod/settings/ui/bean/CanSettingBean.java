/*
 * One candidate-bar settings item: its name resource id, place, icon and whether it is marked as
 * new.
 */
package com.melvalia.inputmethod.settings.ui.bean;

import android.graphics.drawable.Drawable;

/**
 * 候选栏设置面板中的一项
 */
public class CanSettingBean {
    public int nameID;
    public int position;
    public Drawable icon;
    public boolean hasNewFeature;
}
