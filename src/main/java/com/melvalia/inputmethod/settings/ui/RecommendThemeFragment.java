/*
 * Loads recommended themes for a grid screen inside a LazyFragment host. initView inflates the
 * layout and caches the views, context and host activity. onLazyLoad then shows the progress view
 * and asks ThemeRepository for themes, and postThemeResult hands a result back to the UI thread
 * through ThemeResultTask. Params events addressed to this class can do one of two things: status
 * 1 drops a theme from the list and opens the preview screen, and status 2 deletes a stored theme
 * and shows an error toast. initView must run before onLazyLoad and onParamsEvent, because both
 * use the views, context and host it sets.
 */
package com.melvalia.inputmethod.settings.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.display.ScreenScale;
import com.melvalia.inputmethod.db.DbManager;
import com.melvalia.inputmethod.service.Params;
import com.melvalia.inputmethod.settings.data.ThemeRepository;
import com.melvalia.inputmethod.settings.ui.adapter.ThemeGridAdapter;
import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;
import com.melvalia.inputmethod.settings.ui.bean.ThemeResult;
import com.melvalia.inputmethod.util.Logger;
import com.hitap.inputmethod.indic.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendThemeFragment extends LazyFragment {

    /**
     * Grid width, scaled from 1035 once when the class loads and shared by every instance;
     * initView writes it into the grid's layout params.
     */
    private static final int themeItemWidth = ScreenScale.getInstance()
            .scaleWidth(1035);

    GridView gridView;
    View progressView;
    View networkTipsView;

    ThemeGridAdapter themeAdapter;
    /**
     * Created on the first lazy load and kept afterwards; onParamsEvent removes entries from it.
     */
    List<ThemeBean> themeList;
    Context context;
    SettingThemeActivity settingActivity;

    // 在UI线程中处理主题列表结果
    static void postThemeResult(RecommendThemeFragment fragment, ThemeResult result) {
        // A result is dropped if it is null or the fragment no longer has an activity, since
        // runOnUiThread needs an attached activity.
        Activity activity = fragment.getActivity();
        if (result != null && activity != null) {
            activity.runOnUiThread(new ThemeResultTask(fragment, result));
        }
    }

    @Override
    protected final void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.setting_recommend_theme_fragment);
        // The cast throws ClassCastException if another activity type hosts this fragment; the
        // host is used later for theme events and for finishing.
        settingActivity = (SettingThemeActivity)getActivity();
        this.context = this.fragmentContext;

        gridView = (GridView) findViewById(R.id.theme_gridview);
        gridView.getLayoutParams().width = themeItemWidth;
        progressView = findViewById(R.id.progressBar);
        networkTipsView = findViewById(R.id.network_tips);
    }

    @Override
    protected final void onLazyLoad() {
        Logger.log("RecommendThemeFragment", "onFragmentStartLazy");
        // The null check keeps the existing list when the lazy load runs again, instead of
        // replacing it.
        if (themeList == null) {
            themeList = new ArrayList<ThemeBean>();
        }
        // The progress view shows and the network tip hides before each fetch starts.
        progressView.setVisibility(View.VISIBLE);
        networkTipsView.setVisibility(View.GONE);
        ThemeRepository.fetchThemes(new ThemeResultCallback(this));

    }

    @Override
    public final void onParamsEvent(Params params) {
        String fragName = RecommendThemeFragment.class.getSimpleName();
        // Only params whose caller equals this class's simple name reach the host and the switch;
        // events from other callers are ignored.
        if (!fragName.equals(params.caller)) {
            return;
        }
        // The host is told of every matching event before the status is checked, including
        // statuses the switch does not handle.
        if (settingActivity != null) {
            settingActivity.onThemeEvent();
        }
        switch (params.status) {
            case 1:
                String localThemeId = params.extra;

                //从列表中移除该主题并刷新
                ThemeBean idBean = new ThemeBean();
                idBean.themeId = localThemeId;
                // List.remove drops an entry only if ThemeBean equality treats it as equal to this
                // bean, which carries only the id; the adapter then gets the updated list.
                themeList.remove(idBean);
                themeAdapter.setData(themeList);

                //显示预览界面
                Intent intent1 = new Intent();
                intent1.setClass(context, ThemePreviewActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context is not an
                // Activity context.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
                getActivity().overridePendingTransition(R.anim.dialog_enter_anim, R.anim.dialog_exit_anim);
                break;
            case 2:
                String themeId = params.extra;
                ThemeBean idBean1 = new ThemeBean();
                idBean1.themeId = themeId;
                DbManager.getInstance().deleteTheme(idBean1);
                // Falls back to the application context so the toast can still show when initView
                // never set one.
                if (context == null) {
                    context = AppContext.getInstance();
                }
                Toast.makeText(context, params.errorMessage, Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    protected final void closeActivity() {
        if (settingActivity != null) {
            settingActivity.finish();
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new ThemeItemClickListener(this);
}
