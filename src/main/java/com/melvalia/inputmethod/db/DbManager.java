/*
 * Stores language-pack and theme records in one SQLite database through xUtils DbUtils, behind a
 * lazily created shared instance. Language rows are matched by their abbreviation and theme rows
 * by themeId. Each write method first looks up the stored row with that key, then updates,
 * overwrites or deletes it. Database errors are caught and printed inside every method, so callers
 * get false, null, an empty list or no change instead of an exception.
 */
package com.melvalia.inputmethod.db;

import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.settings.ui.bean.LanBean;
import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public final class DbManager {

    // Database Properties ------------------------------------------------------------------------
    private static final String dbDirectory = com.melvalia.inputmethod.AppContext
            .getInstance().getDbDirectory();

    private DbUtils dbUtils;

    /**
     * Field initialisers run before the constructor body, so this listener is already set when it
     * is passed to DbUtils.create below.
     */
    private DbUtils.DbUpgradeListener upgradeListener = new DbUpgradeHandler(
            this);

    // Singleton ----------------------------------------------------------------------------------

    private static DbManager instance = null;

    protected DbManager() {
        // Opens the database named "funny" at version 4, with upgradeListener as its upgrade
        // callback.
        dbUtils = DbUtils.create(AppContext.getInstance().getApplicationContext(),
                dbDirectory, "funny", 4, upgradeListener);
        dbUtils.configAllowTransaction(true);
        dbUtils.configDebug(false);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and one database
     * handle.
     */
    public synchronized static DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    // Public Methods -----------------------------------------------------------------------------

    /**
     * 获取数据库处理类
     */
    public DbUtils getDbUtils() {
        return dbUtils;
    }

    /**
     * 是否含有某语言包<br/>
     *
     * @param lan
     *            语言包
     */
    public boolean hasLanguage(LanBean lan) {
        // Stays false when the lookup throws, so a database error reads the same as a missing
        // language.
        boolean result = false;
        try {
            LanBean lanBean = dbUtils.findFirst(Selector.from(LanBean.class)
                    .where("abbreviation", "=", lan.getAbbreviation()));
            if (lanBean != null) {
                result = true;
            }
        } catch (DbException e1) {
            e1.printStackTrace();
        }

        return result;
    }

    /**
     * 插入一个语言包实体
     *
     * @param lan
     *            语言包
     */
    public void saveLanguage(LanBean lan) {
        try {
            LanBean lb = dbUtils.findFirst(Selector.from(LanBean.class)
                    .where("abbreviation", "=", lan.getAbbreviation()));
            if (lb != null) {
                // Copying the stored row's id points saveOrUpdate at that existing row, rather
                // than adding a second row with the same abbreviation.
                lan.id = lb.id;
                dbUtils.saveOrUpdate(lan);
            } else {
                dbUtils.save(lan);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除一个语言包实体
     *
     * @param lan
     *            语言包
     */
    public boolean deleteLanguage(LanBean lan) {
        boolean result = false;
        try {
            LanBean lb = dbUtils.findFirst(Selector.from(LanBean.class)
                    .where("abbreviation", "=", lan.getAbbreviation()));
            if (lb != null) {
                dbUtils.delete(lb);
            }
            // True whether or not a row was found; only a DbException leaves the result false.
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 删除状态为1的语言包实体
     *
     * @param lan
     *            语言包
     */
    public boolean deleteLanguageState1(LanBean lan) {
        boolean result = false;
        try {
            LanBean lb = dbUtils.findFirst(Selector.from(LanBean.class)
                    .where("abbreviation", "=", lan.getAbbreviation()));
            // 来源不为2时直接删除，否则更新
            if (lb != null && lb.state == 1) {
                // Only a stored row with state 1 is touched. If its source is 2, the row is kept
                // and overwritten with lan through saveLanguage; any other source deletes it. For
                // example, stored state 1 with source 2 keeps the row with lan's fields.
                if (lb.source != 2) {
                    dbUtils.delete(lb);
                } else {
                    saveLanguage(lan);// 更新状态
                }
            }
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 删除状态为3的语言包实体
     *
     * @param lan
     *            语言包
     */
    public boolean deleteLanguageState3(LanBean lan) {
        boolean result = false;
        try {
            LanBean lb = dbUtils.findFirst(Selector.from(LanBean.class)
                    .where("abbreviation", "=", lan.getAbbreviation()));
            // 来源不为2时直接删除，否则更新
            if (lb != null && lb.state == 3) {
                // Same rule as deleteLanguageState1, applied to a stored state of 3.
                if (lb.source != 2) {
                    dbUtils.delete(lb);
                } else {
                    saveLanguage(lan);// 更新状态
                }
            }
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void saveTheme(ThemeBean theme) {
        try {
            ThemeBean tb = dbUtils.findFirst(Selector.from(ThemeBean.class)
                    .where("themeId", "=", theme.themeId));
            if (tb != null) {
                // Only state and themePath are copied onto the stored row; every other field of
                // the incoming theme is ignored on update.
                tb.state = theme.state;
                tb.themePath = theme.themePath;
                dbUtils.saveOrUpdate(tb);
            } else {
                dbUtils.save(theme);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除一个主题实体
     *
     * @param theme
     *            主题
     */
    public boolean deleteTheme(ThemeBean theme) {
        boolean result = false;
        try {
            ThemeBean tb = dbUtils.findFirst(Selector.from(ThemeBean.class)
                    .where("themeId", "=", theme.themeId));
            if (tb != null) {
                dbUtils.delete(tb);
            }
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 插入多个语言包实体
     *
     * @param languages
     *            语言包列表
     */
    public void saveLanguages(List<LanBean> languages) {
        // Null or empty lists are skipped without touching the database.
        if (languages != null && languages.size() > 0) {
            try {
                dbUtils.saveOrUpdateAll(languages);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 所有语言包，出错时为空列表
     */
    public List<LanBean> getLanguages() {
        return findAll(LanBean.class);
    }

    /**
     * 所有主题，出错时为空列表
     */
    public List<ThemeBean> getThemes() {
        return findAll(ThemeBean.class);
    }

    /**
     * 按themeId查找主题，没有时为null
     */
    public ThemeBean getTheme(String themeId) {
        try {
            // Returns null both when no theme has this themeId and when the query fails.
            return dbUtils.findFirst(Selector.from(ThemeBean.class).where("themeId", "=", themeId));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    private <T> List<T> findAll(Class<T> type) {
        try {
            List<T> list = dbUtils.findAll(Selector.from(type));
            // Turns a null result from findAll into an empty list, so getLanguages and getThemes
            // never return null.
            return list != null ? list : new ArrayList<T>();
        } catch (DbException e) {
            e.printStackTrace();
            return new ArrayList<T>();
        }
    }
}
