/*
 * Wraps the default SharedPreferences in a process-wide singleton whose static getters and setters
 * mostly use keys resolved from string resources through a static Context. The constructor fills
 * the static context, prefs and editor fields, so getInstance must have run before any static
 * accessor is used, since those fields stay null until then. Most setters write through the one
 * shared editor and commit synchronously. Each getInstance call also checks a first-install flag.
 * While that flag is still unset, it seeds the database and the comma-separated active-language
 * list from FeatureFlags and stores the current language, channel id and theme id.
 */
package com.melvalia.inputmethod.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.FeatureFlags;
import com.melvalia.inputmethod.db.DbManager;
import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.settings.ui.bean.LanBean;
import com.melvalia.inputmethod.util.AppUtils;
import com.melvalia.inputmethod.util.DirUtils;
import com.melvalia.inputmethod.util.Logger;
import com.hitap.inputmethod.indic.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AppSettings {
    private final static String TAG = AppSettings.class.getSimpleName();

    public String language = "en";
    /**
     * Default that getSupportLanguage returns when no supported-language value is stored.
     */
    public static String defaultLanguage = "en";
    /**
     * Value that getCurLanguage returns when no current language has been stored.
     */
    public static String fallbackLanguage = "en";

    private String lanTag = "";

    private static Context context;
    /**
     * Built lazily by getInstance, which is synchronized, so concurrent first calls still create
     * only one instance.
     */
    private static volatile AppSettings instance = null;
    private static SharedPreferences prefs = null;
    /**
     * Shared by most setters; it is created once from prefs, and each commit on it writes every
     * change pending on it.
     */
    private static SharedPreferences.Editor editor = null;

    public static HashMap<String, String> languageCache = new HashMap<String, String>();

    public List<String> languageList = new ArrayList<>();

    /**
     * Created on the first getActiveLanguages call that finds a non-empty list.
     */
    private EnglishFirstComparator comparator;


    protected AppSettings() {
        // Each construction overwrites the static context, prefs and editor, which the static
        // accessors below all read.
        context = AppContext.getInstance().getContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        FeatureFlags.getInstance();
    }

    public static synchronized AppSettings getInstance() {
        if (null == instance) {
            instance = new AppSettings();
        }
        // The flag defaults to true when absent, so a fresh preferences file enters the seeding
        // block; the check runs on every call, not only when the instance is created.
        Boolean isFirstInstall = prefs.getBoolean(
                context.getString(R.string.pref_appfirstinstall), true);
        if (isFirstInstall) {
            // The flag is cleared and committed before any seeding step, so if a later step
            // throws, the next call will not retry the seeding.
            editor.putBoolean(
                    context.getString(R.string.pref_appfirstinstall), false);
            editor.commit();
            instance.addActivateLans();
            String defaultLan = FeatureFlags.getInstance().getDefaultLanguage();
            instance.setCurLanguage(defaultLan);
            // Resets the all-language save to an empty string on first install.
            instance.setAllLanguageSave("");
            String channelId = AppUtils.getChannel(context);
            instance.setStringByResId(R.string.pref_from_channel_id, channelId);

            // Whatever DirUtils.readString returns for the theme directory is recorded as the
            // originating theme id.
            File themeDir = new File(ScreenConfig.themeDir);
            String themeId = DirUtils.readString(themeDir);
            instance.setStringByResId(R.string.pref_from_theme_id, themeId);
        }
        return instance;
    }

    /**
     * Saves every FeatureFlags language to the database and appends each one marked isUsed to the
     * active list. It stores the count of used beans as the enabled count, even if some were
     * already active, since addActiveLanguage always returns true. Example: three beans, two
     * marked used, stores 2.
     */
    private void addActivateLans() {
        Logger.debug(TAG, "addActivateLans()");
        int lanEnabled = 0;
        List<LanBean> lanList = FeatureFlags.getInstance().getLanguageList();
        for (Iterator<LanBean> iterator = lanList.iterator(); iterator.hasNext(); ) {
            LanBean bean = iterator.next();
            DbManager.getInstance().saveLanguage(bean);
            if (bean.isUsed) {
                addActiveLanguage(bean.abbreviation);
                lanEnabled++;
            }
        }
        setLanEnabled(lanEnabled);
    }

    public static void setLanEnabled(int enabedNum) {
        editor.putInt(context.getString(R.string.pref_lanenabed), enabedNum);
        editor.commit();
    }

    /**
     * Returns 0 when the enabled count has never been stored.
     */
    public static int getLanEnabled() {
        return prefs.getInt((context.getString(R.string.pref_lanenabed)), 0);
    }

    public static void setThemeType(String type) {
        // Stored under a literal key, not a resource-resolved one; getThemeType reads the same
        // literal and defaults to "default_theme".
        editor.putString("key_theme_type", type);
        editor.commit();
    }

    public static String getThemeType() {
        return prefs.getString("key_theme_type", "default_theme");
    }

    public static void setFirstBeSelected(Boolean firstBeSelected) {
        editor.putBoolean("is_first_be_selected", firstBeSelected);
        editor.commit();
    }

    public static Boolean getFirstBeSelected() {
        // Defaults to true until setFirstBeSelected writes the literal key.
        return prefs.getBoolean("is_first_be_selected", true);
    }

    public static void setAutoSpace(boolean auto) {
        editor.putBoolean(context.getString(R.string.pref_auto_space), auto);
        editor.commit();
    }

    public static boolean isAutoSpace() {
        // Auto space is on by default when the key is absent.
        return prefs.getBoolean(context.getString(R.string.pref_auto_space),
                true);
    }

    public static boolean isAssoc() {
        // Defaults to true; this class has no setter for the key, but setBooleanByResId can write
        // it.
        return prefs.getBoolean(context.getString(R.string.pref_assoc), true);
    }

    public static void setCapacityError(boolean isCapacityError) {
        editor.putBoolean(context.getString(R.string.pref_capacityerror),
                isCapacityError);
        editor.commit();
    }

    public static boolean isCapacityError() {
        return prefs.getBoolean(context.getString(R.string.pref_capacityerror),
                false);
    }

    public static void markDownloaded() {
        // Only ever writes true; there is no matching getter here, so it is read back through
        // getBooleanByResId.
        editor.putBoolean(context.getString(R.string.pref_download), true);
        editor.commit();
    }

    public static int getUpgrade() {
        // Returns -1 when no upgrade value has been stored.
        return prefs.getInt(context.getString(R.string.pref_upgrade), -1);
    }

    public static void setUpgrade(int upgrade) {
        editor.putInt(context.getString(R.string.pref_upgrade), upgrade);
        editor.commit();
    }

    public static boolean isFeedback() {
        // Defaults to false; markFeedback can only turn it on, and setFeedbackEmail controls a
        // separate key.
        return prefs
                .getBoolean(context.getString(R.string.pref_feedback), false);
    }

    public static void markFeedback() {
        editor.putBoolean(context.getString(R.string.pref_feedback), true);
        editor.commit();
    }

    public static boolean isFeedbackEmail() {
        return prefs.getBoolean(context.getString(R.string.pref_feedbackemail),
                false);
    }

    public static void setFeedbackEmail(boolean fbe) {
        editor.putBoolean(context.getString(R.string.pref_feedbackemail), fbe);
        editor.commit();
    }

    public static void setHighlight(boolean highlight) {
        editor.putBoolean(context.getString(R.string.pref_highlight), highlight);
        editor.commit();
    }

    public static boolean isHighlight() {
        return prefs.getBoolean(context.getString(R.string.pref_highlight),
                true);
    }

    public static void setFpoint(boolean fpoint) {
        editor.putBoolean(context.getString(R.string.pref_fpoint), fpoint);
        editor.commit();
    }

    public static boolean isFpoint() {
        return prefs.getBoolean(context.getString(R.string.pref_fpoint), true);
    }

    public static boolean isUnsupported() {
        return false;
    }

    public static boolean isUpload() {
        // Upload is enabled by default until setUpload(false) is committed.
        return prefs.getBoolean(context.getString(R.string.pref_upload), true);
    }

    public static void setUpload(boolean upload) {
        editor.putBoolean(context.getString(R.string.pref_upload), upload);
        editor.commit();
    }

    public static void setAutoUpperSentenceInitial(boolean auto) {
        editor.putBoolean(context.getString(R.string.pref_auto_upper_sentence_initial), auto);
        editor.commit();
    }

    public static boolean isAutoUpperSentenceInitial() {
        // Sentence-initial capitalisation is on when the key is absent.
        return prefs.getBoolean(context.getString(R.string.pref_auto_upper_sentence_initial), true);
    }

    public static void setLanCancelDownloadPopup(String param) {
        editor.putString(
                context.getString(R.string.pref_lan_cancel_download_popwindow),
                param);
        editor.commit();
    }

    public static String getLanCancelDownloadPopup() {
        // Returns an empty string when nothing is stored.
        return prefs.getString(
                context.getString(R.string.pref_lan_cancel_download_popwindow), "");
    }

    /**
     * Appends the language to the stored list unless an exact, case-sensitive match is already
     * present, and returns true either way. The list comes back sorted from getActiveLanguages, so
     * the stored string is rewritten in sorted order with the new entry at the end. Example:
     * stored "fr,en", adding "de" writes "en,fr,de".
     */
    public final boolean addActiveLanguage(final String language) {
        boolean exist = false;
        String activeLanguageTemp = getActiveLanguages();
        String[] languages = activeLanguageTemp.split(",");
        for (final String item : languages) {
            if (item.equals(language)) {
                exist = true;
                break;
            }
        }

        if (!exist) {
            // An empty list splits into one empty item, which never matches a non-empty language,
            // so the first entry is written without a leading comma.
            if (activeLanguageTemp.equals("")) {
                activeLanguageTemp = activeLanguageTemp + language;
            } else {
                activeLanguageTemp = activeLanguageTemp + "," + language;
            }
            editor.putString(context.getString(R.string.pref_activelanguage),
                    activeLanguageTemp);
            editor.commit();
        }

        return true;
    }

    /**
     * Splits the stored list on commas, sorts it in natural String order and rejoins it; an absent
     * or empty value returns "". Example: "hi,en,bn" gives "bn,en,hi". The sorted form is returned
     * but not written back.
     */
    public final String getActiveLanguages() {
        String pref_activelanguage = "";
        pref_activelanguage = prefs.getString(
                context.getString(R.string.pref_activelanguage), "");
        if (!TextUtils.isEmpty(pref_activelanguage)) {
            String[] array = pref_activelanguage.split(",");
            List<String> list = new ArrayList<>();
            for (String item : array) {
                list.add(item);
            }
            if (this.comparator == null) {
                this.comparator = new EnglishFirstComparator(this);
            }
            Collections.sort(list);

            pref_activelanguage = "";
            for (String item : list) {
                if (pref_activelanguage.equals("")) {
                    pref_activelanguage = pref_activelanguage + item;
                } else {
                    pref_activelanguage = pref_activelanguage + "," + item;
                }
            }
        }
        return pref_activelanguage;
    }

    /**
     * If resolving the resource key throws, the literal "pref_curlanguage" is used as the key
     * instead; an absent value yields fallbackLanguage.
     */
    public static String getCurLanguage() {
        String code = "pref_curlanguage";
        try {
            code = context.getString(R.string.pref_curlanguage);
        } catch (Exception e) {
            code = "pref_curlanguage";
        }
        return prefs.getString(code, fallbackLanguage);
    }

    public static void setCurLanguage(final String language) {
        editor.putString(context.getString(R.string.pref_curlanguage), language);
        editor.commit();
    }

    /**
     * Drops every trimmed entry equal to the language and returns true, even when the language was
     * not present. A list that splits into a single item, including the empty list, is left
     * unchanged and returns false. Example: "en,fr,hi" without "hi" builds "en,fr," and the
     * trailing comma is then trimmed, giving "en,fr".
     */
    public final boolean removeActiveLanguage(final String language) {
        boolean removed = false;
        String activeLanguageTemp = getActiveLanguages();

        String[] languages;
        StringBuffer newPrefActivelanguage = new StringBuffer();
        if ((languages = activeLanguageTemp.split(",")).length != 1) {
            for (int i = 0; i < languages.length; i++) {
                if (!languages[i].trim().equals(language)) {
                    newPrefActivelanguage.append(languages[i].trim());
                    if (i != languages.length - 1) {
                        newPrefActivelanguage.append(",");
                    }
                }
            }
            String result = newPrefActivelanguage.toString();
            // A trailing comma appears only when the last element was skipped, since each
            // separator is added before the loop knows whether the next entry is kept.
            if (result.endsWith(",")) {
                newPrefActivelanguage.delete(result.length() - 1,
                        result.length());
            }
            editor.putString(
                    context.getString(R.string.pref_activelanguage),
                    newPrefActivelanguage.toString());
            editor.commit();
            removed = true;
        }
        return removed;
    }

    /**
     * The last language list the server sent, shown first the next time.
     */
    public static void saveLanListCache(String json) {
        editor.putString(context.getString(R.string.pref_lan_list_cache), json);
        editor.commit();
    }

    public static String getLanListCache() {
        // Returns null, not an empty string, when no list has been cached.
        return prefs.getString(context.getString(R.string.pref_lan_list_cache), null);
    }

    public static String getAllLanguageSave() {
        return prefs.getString(
                context.getString(R.string.pref_alllanguagesave), "");
    }

    public static void setAllLanguageSave(final String allLanguageSave) {
        editor.putString(context.getString(R.string.pref_alllanguagesave),
                allLanguageSave);
        editor.commit();
    }

    public static String getLanLibVersion(String lan_tag) {
        // The key is a formatted string resource with lan_tag substituted, so each tag has its own
        // version entry; an absent entry returns null.
        return prefs.getString(context.getString(R.string.lan_lib_version, lan_tag), null);
    }

    public static String getSupportLanguage() {
        return prefs.getString(context.getString(R.string.pref_suppotlanguage),
                AppSettings.defaultLanguage);
    }

    public static String getLastFeedbackPopupTime() {
        return prefs.getString(
                context.getString(R.string.info_last_feedback_popup_time), "");
    }

    public static void setLastFeedbackPopupTime(String time) {
        // A fresh local editor shadows the shared one, so this commit writes only this change and
        // leaves edits pending on the shared editor uncommitted.
        SharedPreferences.Editor editor = prefs.edit();
        // String concatenation turns a null time into the text "null" rather than removing the
        // key.
        editor.putString(
                context.getString(R.string.info_last_feedback_popup_time), ""
                        + time);
        editor.commit();
    }

    /**
     * The first call stores the current epoch milliseconds as a decimal string and then rereads
     * it. Later calls return that first value unchanged.
     */
    public static String getFirstUseTime() {
        String value = prefs.getString(
                context.getString(R.string.info_first_use_time), null);
        if (null == value) {
            SharedPreferences.Editor editor = prefs.edit();
            long time = System.currentTimeMillis();
            editor.putString(context.getString(R.string.info_first_use_time),
                    "" + time);
            editor.commit();
        }
        return prefs.getString(
                context.getString(R.string.info_first_use_time), null);
    }

    /**
     * Derives the word text size once from pref_text_size when its own key is absent. A positive
     * old size is shifted up by 3, while zero or a negative size is copied as is. With neither
     * key, 4 is stored. Example: old size 1 gives 4 and old size 2 gives 5; the value is then read
     * back with default 4.
     */
    public static int getWordTextSize() {
        int i;
        final String textSizeKey = context.getString(R.string.pref_text_size);
        String key = context.getString(R.string.pref_word_text_size);
        if (!prefs.contains(key)) {
            if (prefs.contains(textSizeKey)) {
                i = (prefs.getInt(
                        context.getString(R.string.pref_text_size), 1));
                if (i > 0) {
                    editor.putInt(key, i + 3);
                } else {
                    editor.putInt(key, i);
                }
            } else {
                i = 4;
                editor.putInt(key, i);
            }
            editor.commit();
        }
        return (prefs.getInt(key, 4));
    }

    public static void setForceExtractTheme(boolean value) {
        editor.putBoolean(context.getString(R.string.need_force_extract_theme), value);
        editor.commit();
    }

    public static boolean isForceExtractTheme() {
        // Defaults to true, so theme extraction is forced until false is stored.
        return prefs.getBoolean(context.getString(R.string.need_force_extract_theme), true);
    }

    public static void setResourceResolution(int resourceResolution) {
        editor.putInt(context.getString(R.string.resource_resolution), resourceResolution);
        editor.commit();
    }

    public static int getResourceResolution() {
        // Returns 0 when no resolution has been recorded.
        return prefs.getInt(context.getString(R.string.resource_resolution), 0);
    }

    public static String getCurrentTheme() {
        String themeId = prefs.getString(context.getString(R.string.pref_theme_current_used), "");
        // An absent or empty stored id falls back to the built-in id "Q".
        if ("".equals(themeId)) {
            themeId = "Q";
        }
        return themeId;
    }

    public static void setCurrentTheme(String theme) {
        editor.putString(context.getString(R.string.pref_theme_current_used), theme);
        editor.commit();
    }

    public static void setThemeFraction(int fraction) {
        editor.putInt(context.getString(R.string.pref_theme_fraction), fraction);
        editor.commit();
    }

    public static int getThemeFraction() {
        // Returns 0 when no theme fraction has been stored.
        return prefs.getInt(context.getString(R.string.pref_theme_fraction), 0);
    }

    /**
     * The *Pref accessors take the key string itself, while the *ByResId accessors resolve a
     * string resource first; both use the same preferences file.
     */
    public static String getStringPref(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public static String getStringByResId(int key, String defaultValue) {
        return prefs.getString(context.getString(key), defaultValue);
    }

    public static boolean getBooleanPref(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public static boolean getBooleanByResId(int key, boolean defaultValue) {
        return prefs.getBoolean(context.getString(key), defaultValue);
    }

    public static int getIntPref(String key) {
        // Returns -1 when the key is absent, unlike getIntByResId, which takes a caller-chosen
        // default.
        return prefs.getInt(key, -1);
    }

    public static int getIntByResId(int key, int defaultValue) {
        return prefs.getInt(context.getString(key), defaultValue);
    }

    public static long getLongPref(String key) {
        // Returns 0 when the key is absent.
        return prefs.getLong(key, 0);
    }

    public static long getLastStartTaskTime() {
        // Returns 0 when no task start time has been recorded.
        return prefs.getLong(context.getString(R.string.last_start_task_time), 0);
    }

    public static void setStringByResId(int key, String value) {
        editor.putString(context.getString(key), value);
        editor.commit();
    }

    public static void setLastStartTaskTime(long value) {
        editor.putLong(context.getString(R.string.last_start_task_time), value);
        editor.commit();
    }

    public static void setLongPref(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public static void setStringPref(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public static void setBooleanByResId(int key, boolean value) {
        editor.putBoolean(context.getString(key), value);
        editor.commit();
    }

    public static void setBooleanPref(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void setIntByResId (int key, int value) {
        editor.putInt(context.getString(key), value);
        editor.commit();
    }

    public static void setIntPref (String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setPcThemeBitmapCutPath(String path) {
        // These cut-bitmap, wallpaper and inner-theme settings have setters only in this class;
        // the generic ByResId getters can read them back with the same resources.
        editor.putString(context.getString(R.string.pref_pc_theme_bitmap_cut_path), path);
        editor.commit();
    }

    public static void setPcThemeBitmapCutEnable(boolean value) {
        editor.putBoolean(context.getString(R.string.pref_pc_theme_bitmap_cut_enable), value);
        editor.commit();
    }

    public static void setPcThemeBitmapCutBrightness(int value) {
        editor.putInt(context.getString(R.string.pref_pc_theme_bitmap_cut_brightness), value);
        editor.commit();
    }

    public static void setPcThemeBitmapCutAlpha(int value) {
        editor.putInt(context.getString(R.string.pref_pc_theme_bitmap_cut_alpha), value);
        editor.commit();
    }

    public static void setPcThemeBitmapCutColor(String value) {
        editor.putString(context.getString(R.string.pref_pc_theme_bitmap_cut_color), value);
        editor.commit();
    }

    public static void setWallpaperThemeEnable(boolean value) {
        editor.putBoolean(context.getString(R.string.pref_wallpaper_theme_enable), value);
        editor.commit();
    }

    public static void setHaveUsedInnerTheme(String themeId) {
        editor.putString(context.getString(R.string.pref_have_used_inner_theme), themeId);
        editor.commit();
    }

    /**
     * 保存当前主题包的配置文本
     */
    public static void setThemeConfig(String themeConfig) {
        // Stored under a literal key rather than a resource-resolved one.
        editor.putString("key_theme_config", themeConfig);
        editor.commit();
    }
}
