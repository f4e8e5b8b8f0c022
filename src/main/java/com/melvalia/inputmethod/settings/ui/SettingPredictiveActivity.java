/*
 * Lists the languages that can take a predictive lexicon, shown under a title, with an explanatory
 * line and a back control. onStart rebuilds lanBeans from ThemeRepository on every start and
 * notifies the adapter, so the list is fresh when returning from another screen.
 * showDownloadLexiconDialog offers a cancel button and a download button that passes the chosen
 * LanBean to LexiconDownloadListener.
 */
package com.melvalia.inputmethod.settings.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvalia.inputmethod.settings.data.ThemeRepository;
import com.melvalia.inputmethod.settings.ui.bean.LanBean;
import com.melvalia.inputmethod.settings.ui.widget.DialogBuilder;
import com.hitap.inputmethod.indic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能词库
 */
public class SettingPredictiveActivity extends BaseActivity {

    private ListView listView;

    LanLexiconAdapter adapter;
    /**
     * 语言包
     */
    List<LanBean> lanBeans = new ArrayList<LanBean>();

    /**
     * 提示需要下载词库才能预测
     */
    final void showDownloadLexiconDialog(LanBean bean) {
        new DialogBuilder(this).setMessage(R.string.need_lexicon_to_forecasting)
                .setNegativeButton(R.string.cancel, new DialogCancelListener(this))
                .setPositiveButton(R.string.download, new LexiconDownloadListener(this, bean)).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_function);

        RelativeLayout headView = (RelativeLayout) findViewById(R.id.headview);
        TextView titleView = (TextView) headView.findViewById(R.id.title);
        titleView.setText(R.string.setting_function_name_relevance);

        // desc
        TextView descView = (TextView) findViewById(R.id.tv_desc);
        descView.setVisibility(View.VISIBLE);
        descView.setText(R.string.forecasting_tips);

        RelativeLayout setting_title_back_ll = (RelativeLayout) headView.findViewById(R.id.setting_title_back_ll);

        // back 按钮
        setting_title_back_ll.setOnClickListener(new BackClickListener(this));

        // 内容列表
        listView = (ListView) findViewById(R.id.listview);

        adapter = new LanLexiconAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new LexiconItemClickListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing first keeps entries from piling up across repeated starts.
        lanBeans.clear();
        List<LanBean> lans = ThemeRepository.getLanguageList();
        // A null list from the repository leaves the list empty.
        if (lans != null) {
            for (LanBean l : lans) {
                // Languages flagged isSelfNoLexicon are skipped, so only languages that can have a
                // lexicon are listed.
                if (!l.isSelfNoLexicon) {
                    lanBeans.add(l);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }
}
