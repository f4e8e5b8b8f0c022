/*
 * Maps a theme to the xUtils table Theme, holding its paths, download details, a state that
 * ThemeGridAdapter reads, and progress and max fields. Equality and hashing use themeId only.
 */
package com.melvalia.inputmethod.settings.ui.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 主题实体，保存在表Theme中，按themeId查找；两个主题themeId相同即相等
 */
@Table(name = "Theme")
public class ThemeBean {
    @Id
    @Column(column = "id")
    public int id;

    @Column(column = "themeId")
    public String themeId;

    @Column(column = "themePath")
    public String themePath;

    @Column(column = "previewUrl")
    public String previewUrl;

    @Column(column = "packageDownloadUrl")
    public String packageDownloadUrl;

    @Column(column = "packageName")
    public String packageName;

    @Column(column = "showName")
    public String showName;

    @Column(column = "state")
    public int state;

    @Column(column = "themeType")
    public int themeType;

    @Column(column = "progress")
    public int progress;

    @Column(column = "max")
    public int max;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * With a null themeId this returns false for every argument; otherwise any ThemeBean with the
     * same themeId is equal, whatever its other fields.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ThemeBean && themeId != null && themeId.equals(((ThemeBean) o).themeId);
    }

    /**
     * Matches equals, so ThemeBeans are found by themeId in hash sets and maps; a null themeId
     * hashes to 0.
     */
    @Override
    public int hashCode() {
        return themeId == null ? 0 : themeId.hashCode();
    }
}
