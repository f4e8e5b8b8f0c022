/*
 * Sets each language bean's isSelfNoLexicon flag from the SELF_NO_LEXICON value in its keyboard
 * layout file in the current theme folder, then saves the whole list at once through DbManager.
 */
package com.melvalia.inputmethod.util;

import com.melvalia.inputmethod.db.DbManager;
import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.settings.ui.bean.LanBean;

import java.util.List;

public final class LanguageUtils {

    public static void updateSelfNoLexicon(List<LanBean> lanBeans) {
        // A null or empty list returns before any file is read or anything is saved.
        if(lanBeans == null || lanBeans.size() == 0) {
            return;
        }
        for(LanBean lanBean : lanBeans) {
            // The layout file is the abbreviation plus "_qwerty.ini", so "xx" reads
            // "xx_qwerty.ini"; English is the one case that uses plain "qwerty.ini".
            String fileName = lanBean.abbreviation + "_qwerty.ini";
            if( lanBean.abbreviation.equals("en")) {
                //英文比较特殊，特殊处理
                fileName = "qwerty.ini";
            }
            IniConfig iniConfig = new IniConfig(ScreenConfig.themeQDir + "/layout/" + fileName);
            Integer selfNoLexicon = iniConfig.getInteger("Keyboard", "SELF_NO_LEXICON");
            // Only a value of 1 sets the flag; a missing key or any other number clears it.
            if(selfNoLexicon != null && selfNoLexicon == 1) {
                lanBean.isSelfNoLexicon = true;
            } else {
                lanBean.isSelfNoLexicon = false;
            }
        }
        DbManager.getInstance().saveLanguages(lanBeans);
    }

}
