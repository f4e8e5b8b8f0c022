/*
 * Builds a word-prediction panel in code and lays it over the first child of CanSettingView: a
 * title, one row per installed language that has a word list, and a hidden detail page asking to
 * download a missing list. show refills the rows and attaches the panel; tapping a row that lacks
 * its list swaps in the detail page, whose download button queues that language.
 */
package com.melvalia.inputmethod.settings.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hitap.inputmethod.indic.R;
import com.melvalia.inputmethod.candidatesetting.CanSettingView;
import com.melvalia.inputmethod.db.DbManager;
import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.settings.data.LanDataManager;
import com.melvalia.inputmethod.settings.data.ThemeRepository;
import com.melvalia.inputmethod.settings.download.LexiconManager;
import com.melvalia.inputmethod.settings.ui.bean.LanBean;

/**
 * 词语联想：盖在键盘设置面板上，列出已装语言的词库；点开缺词库的语言（详情）可下载
 */
public class ExpandPanel implements View.OnClickListener {
    private final FunnyIME ime;
    private final ViewGroup host;
    private final LinearLayout panel;
    private final LinearLayout list;
    private final LinearLayout detail;
    private final Button downloadButton;
    /**
     * The language the detail page offers to download; dismissDetail sets it back to null whenever
     * the detail hides.
     */
    private LanBean pending;

    public ExpandPanel(FunnyIME ime, CanSettingView parent) {
        this.ime = ime;
        host = (ViewGroup) parent.getChildAt(0);
        panel = new LinearLayout(ime);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(ime.getResources().getColor(R.color.select_background));
        // A clickable view consumes touches, so taps on empty parts of the panel don't reach the
        // settings beneath.
        panel.setClickable(true);
        panel.addView(text(ime.getString(R.string.setting_function_name_relevance)));
        list = new LinearLayout(ime);
        list.setOrientation(LinearLayout.VERTICAL);
        panel.addView(list);
        detail = new LinearLayout(ime);
        detail.setOrientation(LinearLayout.VERTICAL);
        detail.setVisibility(View.GONE);
        detail.addView(text(ime.getString(R.string.need_lexicon_to_forecasting)));
        LinearLayout buttons = new LinearLayout(ime);
        buttons.setGravity(Gravity.END);
        Button cancelButton = new Button(ime);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(this);
        buttons.addView(cancelButton);
        downloadButton = new Button(ime);
        downloadButton.setText(R.string.download);
        downloadButton.setOnClickListener(this);
        buttons.addView(downloadButton);
        detail.addView(buttons);
        panel.addView(detail);
    }

    private TextView text(CharSequence content) {
        TextView view = new TextView(ime);
        // 12 dp in pixels, e.g. 36 px at density 3.0.
        int padding = (int) (12 * ime.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(ime.getResources().getColor(R.color.select_title));
        view.setText(content);
        return view;
    }

    public void show() {
        list.removeAllViews();
        for (LanBean bean : ThemeRepository.getLanguageList()) {
            if (!bean.isSelfNoLexicon) {
                // Ready when the engine has the library, downloading for state 3 (queued) or 1,
                // else the download label; e.g. a state 0 language without a library reads
                // download.
                int state = LexiconManager.getInstance().hasLexicon(bean) ? R.string.setting_lexicon_ready
                        : bean.state == 3 || bean.state == 1 ? R.string.setting_lan_state_downloading
                        : R.string.setting_lan_state_download;
                TextView row = text(LanDataManager.getDisplayName(bean) + " · " + ime.getString(state));
                row.setTag(bean);
                row.setOnClickListener(this);
                list.addView(row);
            }
        }
        // Each show goes back to the list page; the panel is added only when it has no parent,
        // since adding a view that already has one throws.
        dismissDetail();
        if (!isShowing()) {
            host.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isShowing() {
        return panel.getParent() != null;
    }

    public boolean isDetailShowing() {
        return isShowing() && detail.getVisibility() == View.VISIBLE;
    }

    public void dismissDetail() {
        pending = null;
        detail.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        host.removeView(panel);
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof LanBean) {
            LanBean bean = (LanBean) v.getTag();
            // Languages that already hold their list, or are queued or downloading, open nothing.
            if (bean.isLexicon && !LexiconManager.getInstance().hasLexicon(bean) && bean.state != 1 && bean.state != 3) {
                pending = bean;
                list.setVisibility(View.GONE);
                detail.setVisibility(View.VISIBLE);
            }
        } else if (v == downloadButton && pending != null) {
            pending.state = 3;
            DbManager.getInstance().saveLanguage(pending);
            LexiconManager.getInstance().enqueue(pending);
            // Rebuilding the rows shows the language as downloading and hides the detail.
            show();
        } else {
            dismissDetail();
        }
    }
}
