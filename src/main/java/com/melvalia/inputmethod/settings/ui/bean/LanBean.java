/*
 * Maps a language pack to the xUtils table Language, one field per column. Equality and hashing
 * use abbreviation alone, so two rows with different ids but the same abbreviation count as the
 * same language in lists and sets.
 */
package com.melvalia.inputmethod.settings.ui.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 语言包实体，保存在表Language中，按abbreviation查找
 */
@Table(name = "Language")
public class LanBean {
    @Id
    @Column(column = "id")
    public int id;

    @Column(column = "abbreviation")
    public String abbreviation;

    @Column(column = "iniVersion")
    public int iniVersion;

    // 1 下载中，2 已完成，3 排队中，4 无下载地址，5 已下载
    @Column(column = "state")
    public int state;

    // 2 内置
    @Column(column = "source")
    public int source;

    /**
     * SelectLanAdapter reads this to pick the on or off state text.
     */
    @Column(column = "isUsed")
    public boolean isUsed;

    @Column(column = "isLexicon")
    public boolean isLexicon;

    @Column(column = "isSelfNoLexicon")
    public boolean isSelfNoLexicon;

    @Column(column = "downloadIncrementSuccess")
    public boolean downloadIncrementSuccess;

    @Column(column = "downloadUrl")
    public String downloadUrl;

    @Column(column = "newEmojiUrl")
    public String newEmojiUrl;

    @Column(column = "newEmojiDescription")
    public String newEmojiDescription;

    @Column(column = "newLexIconUrl")
    public String newLexIconUrl;

    @Column(column = "emojiVersion")
    public int emojiVersion;

    @Column(column = "emojiNewVersion")
    public int emojiNewVersion;

    public String getAbbreviation() {
        return abbreviation;
    }

    /**
     * With a null abbreviation this returns false for every argument; otherwise any LanBean with
     * an equal abbreviation matches, whatever its other fields.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof LanBean && abbreviation != null && abbreviation.equals(((LanBean) o).abbreviation);
    }

    /**
     * Matches equals: equal abbreviations give equal hashes, and a null abbreviation hashes to 0.
     */
    @Override
    public int hashCode() {
        return abbreviation == null ? 0 : abbreviation.hashCode();
    }
}
