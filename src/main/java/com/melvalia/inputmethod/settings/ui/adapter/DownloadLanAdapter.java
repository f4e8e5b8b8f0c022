/*
 * Shows each language in the download list as its display name and a state label, reusing recycled
 * rows. getStateText maps the download state to a string resource and is static, so it needs no
 * adapter instance.
 */
package com.melvalia.inputmethod.settings.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hitap.inputmethod.indic.R;
import com.melvalia.inputmethod.settings.data.LanDataManager;
import com.melvalia.inputmethod.settings.ui.bean.LanBean;

import java.util.List;

/**
 * 服务器上、本机还没有的语言：名称与下载状态
 */
public class DownloadLanAdapter extends ItemListAdapter<LanBean> {

    public DownloadLanAdapter(Context context, List<LanBean> languages) {
        super(context, languages);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with attachToRoot false, because the ListView adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.setting_lan_item, parent, false);
        }
        LanBean bean = items.get(position);
        ((TextView) convertView.findViewById(R.id.lan_name)).setText(LanDataManager.getDisplayName(bean));
        ((TextView) convertView.findViewById(R.id.lan_state)).setText(getStateText(bean));
        return convertView;
    }

    /**
     * A language's download state as the lists show it: downloading, queued, else to download.
     */
    public static int getStateText(LanBean bean) {
        // State 1 gives downloading, 3 gives queued, and any other value, such as 0 or 2, gives
        // the download label.
        return bean.state == 1 ? R.string.setting_lan_state_downloading
                : bean.state == 3 ? R.string.setting_lan_state_queued : R.string.setting_lan_state_download;
    }
}
