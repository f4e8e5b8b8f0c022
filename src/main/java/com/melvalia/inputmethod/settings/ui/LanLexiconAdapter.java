/*
 * List adapter over the predictive screen's lanBeans: each row shows the language's display name
 * and a status that reads ready when the engine has its word list, and otherwise takes
 * DownloadLanAdapter's text for the language's state.
 */
package com.melvalia.inputmethod.settings.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hitap.inputmethod.indic.R;
import com.melvalia.inputmethod.settings.data.LanDataManager;
import com.melvalia.inputmethod.settings.download.LexiconManager;
import com.melvalia.inputmethod.settings.ui.adapter.DownloadLanAdapter;
import com.melvalia.inputmethod.settings.ui.adapter.ItemListAdapter;
import com.melvalia.inputmethod.settings.ui.bean.LanBean;

/**
 * The languages of the lexicons screen: ready when the word list is on the phone, else to download.
 */
final class LanLexiconAdapter extends ItemListAdapter<LanBean> {

    LanLexiconAdapter(SettingPredictiveActivity owner) {
        super(owner, owner.lanBeans);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and then reused; both text views are set on every call, so a
        // reused row never keeps another language's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.setting_lan_item, parent, false);
        }
        LanBean bean = items.get(position);
        ((TextView) convertView.findViewById(R.id.lan_name)).setText(LanDataManager.getDisplayName(bean));
        int state = LexiconManager.getInstance().hasLexicon(bean) ? R.string.setting_lexicon_ready
                : DownloadLanAdapter.getStateText(bean);
        ((TextView) convertView.findViewById(R.id.lan_state)).setText(state);
        return convertView;
    }
}
