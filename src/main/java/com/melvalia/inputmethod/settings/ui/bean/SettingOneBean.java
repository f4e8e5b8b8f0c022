/*
 * One row of the first settings screen: icon, name and description resource ids, a sort place and
 * an intent action string.
 */
package com.melvalia.inputmethod.settings.ui.bean;

/**
 * 设置一级界面的一行
 */
public class SettingOneBean {
    public int iconResId;
    public int nameResId;
    public int descriptionResId;
    // 排序位置
    public int position;
    public String intentAction;
}
