/*
 * Walks the user through enabling this input method and then selecting it, using two
 * RecommendButton steps. onCreate checks DataSaverUtils and picks one of three states: not
 * enabled, which opens the system input-method settings; enabled but not selected, which shows the
 * system picker; or already selected, which shows the done step. Status values 0, 1 and 2 are
 * passed to the buttons to mark each step's state. goToTarget and startCallerActivity send the
 * user on, either by theme key and goWhere extra or by a caller class name. The close control
 * finishes with RESULT_CANCELED.
 */
package com.melvalia.inputmethod.settings.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvalia.inputmethod.settings.util.DataSaverUtils;
import com.melvalia.inputmethod.settings.ui.widget.RecommendButton;
import com.melvalia.inputmethod.util.Logger;
import com.hitap.inputmethod.indic.R;

public class SettingSelectActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rootLayout;

    // 标题
    TextView titleView;

    // 启用输入法
    RecommendButton firstButton;

    // 切换输入法
    RecommendButton secondButton;

    final private int statusNone = 0;

    final private int statusSelected = 1;

    final private int statusDone = 2;

    /**
     * Pending messages are removed in onDestroy.
     */
    Handler handler = new SelectActivityHandler(this);

    // 跳转目标
    String goWhere;

    // 通知类型
    String noticeType;

    // 主题Key
    String themeKey;

    /**
     * 有主题Key时打开主题设置，否则按跳转目标打开对应界面
     */
    final void goToTarget(String target, String key) {
        Intent intent = null;
        // A non-null theme key takes priority over target. The theme intent gets
        // FLAG_ACTIVITY_NEW_TASK, which the other branch does not set.
        if (key != null) {
            Intent themeIntent = new Intent();
            themeIntent.setPackage(getPackageName());
            themeIntent.putExtra("theme_key", key);
            themeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            themeIntent.setAction("com.melvalia.inputmethod.action.SettingTheme");
            startActivity(themeIntent);
        } else {
            if ("justGoThemeStore".equals(target)) {
                intent = new Intent("com.melvalia.inputmethod.action.SettingTheme");
                intent.putExtra("goWhere", "justGoThemeStore");
            } else if ("goToLocalThemeStore".equals(target)) {
                intent = new Intent("com.melvalia.inputmethod.action.SettingTheme");
            } else if ("goToLanActivity".equals(target)) {
                intent = new Intent("com.melvalia.inputmethod.action.SettingLan");
            } else if ("goToOneActivity".equals(target)) {
                intent = new Intent("com.melvalia.inputmethod.action.SettingOne");
            }
            // A null or unrecognised target leaves intent null, so nothing starts.
            if (intent != null) {
                intent.setPackage(getPackageName());
                startActivity(intent);
            }
        }
    }

    /**
     * 返回调用方界面，调用方不是Activity时打开设置一级界面
     */
    final void startCallerActivity() {
        try {
            String caller = getIntent().getStringExtra("caller");
            // An Activity subclass named by the "caller" extra is started. A missing extra, or a
            // class that is not an Activity (for example java.lang.String), falls back to
            // SettingOneActivity. A name that fails to load throws in the condition, so nothing is
            // started.
            Class<?> target = !TextUtils.isEmpty(caller) && Activity.class.isAssignableFrom(Class.forName(caller))
                    ? Class.forName(caller) : SettingOneActivity.class;
            startActivity(new Intent(this, target));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_select_activity);
        Logger.debug("SettingSelectActivity", "onCreate");

        Intent intent = getIntent();
        goWhere = intent.getStringExtra("goWhere");
        noticeType = intent.getStringExtra("noticeType");
        themeKey = intent.getStringExtra("theme_key");
        rootLayout = (RelativeLayout) findViewById(R.id.setting_select_rl);
        RelativeLayout closeRl = (RelativeLayout) findViewById(R.id.setting_select_close_rl);
        titleView = (TextView) findViewById(R.id.setting_select_title_tv);
        closeRl.setOnClickListener(this);

        firstButton = (RecommendButton) findViewById(R.id.setting_select_btn1);
        firstButton.setPosition(0);
        // Both buttons get the same position and width before initLayout.
        firstButton.setLayoutWidth(800);
        firstButton.initLayout();
        firstButton.setOnClickListener(this);

        secondButton = (RecommendButton) findViewById(R.id.setting_select_btn2);
        secondButton.setPosition(0);
        secondButton.setLayoutWidth(800);
        secondButton.initLayout();
        secondButton.setOnClickListener(this);

        // 未设置
        boolean isEnable = DataSaverUtils.isInputMethodEnabled();
        // Not enabled: step one is active, step two is marked done but not clickable, and system
        // input settings open immediately.
        if (!isEnable) {
            firstButton.setInitStatus(statusSelected);
            firstButton.requestFocus();
            firstButton.setOpenEnableText();
            secondButton.setInitStatus(statusDone);
            secondButton.setTargetStatus(statusDone);
            secondButton.setClickable(false);
            // 打开设置面板
            openInputSettings();
        } else if (DataSaverUtils.isInputMethodEnabled() && !DataSaverUtils.isInputMethodSelected()) {
            // 仅已经启用
            firstButton.setSelectedStatus(statusSelected);
            firstButton.setInitStatus(statusSelected);
            firstButton.setClickable(false);
            secondButton.setInitStatus(statusDone);
            secondButton.requestFocus();
            titleView.setText(R.string.select_inputmethod_title);
            secondButton.setSetText();
            // 转换输入法
            chooseInputMethod();
        } else if (DataSaverUtils.isInputMethodSelected()) {
            // 已经完美安装
            firstButton.setSelectedStatus(statusSelected);
            firstButton.setInitStatus(statusSelected);
            firstButton.setClickable(false);
            secondButton.setSelectedStatus(statusDone);
            secondButton.setInitStatus(statusDone);
            secondButton.setClickable(false);
            showDoneStep();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_select_btn1:
                // 启用
                openInputSettings();
                break;

            case R.id.setting_select_btn2:
                // 切换
                chooseInputMethod();
                break;

            case R.id.setting_select_close_rl:
                // Closing reports RESULT_CANCELED with no data.
                setResult(RESULT_CANCELED, null);
                finish();
                break;

            default:
                break;
        }
    }

    final void chooseInputMethod() {
        Logger.debug("SettingSelectActivity", "chooseInputmethod");
        // 强制切换输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showInputMethodPicker();
        // The done step is shown as soon as the picker opens, without waiting to see what the user
        // picks.
        showDoneStep();
    }

    private void openInputSettings() {
        Intent inputintent;
        inputintent = new Intent();
        inputintent.setAction("android.settings.INPUT_METHOD_SETTINGS");
        inputintent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // System settings start first and the tips activity after them, so the tips appear on top.
        startActivity(inputintent);
        showSelectionStep();

        Intent i = new Intent(this, ChooseInputMethodTips.class);
        startActivity(i);
    }

    final void showSelectionStep() {
        runOnUiThread(new SelectStepRunnable(this));
    }

    final void showDoneStep() {
        runOnUiThread(new SelectDoneRunnable(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued handler messages once the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

}
