/*
 * Builds the first-level settings screen: a list of setting entries assembled from parallel
 * resource and action arrays, plus the app's feedback, sharing and update-download flows. onCreate
 * fills and sorts settingBeans, registers a content observer on the download provider and may show
 * a rating/feedback prompt based on times stored in AppSettings. An update started through
 * handleUpdateIntent stores downloadId, which checkDownloadStatus later queries to show progress,
 * install the APK or remove a failed task. Facebook's UiLifecycleHelper is forwarded every
 * lifecycle callback. onDestroy unregisters the observer, clears handler messages and posts a
 * reminder notification when the input method is not selected.
 */
package com.melvalia.inputmethod.settings.ui;

import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.UiLifecycleHelper;
import com.melvalia.inputmethod.ServerConfig;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.settings.data.ShareErrorListener;
import com.melvalia.inputmethod.settings.data.ShareResponseListener;
import com.melvalia.inputmethod.settings.network.RequestQueueHolder;
import com.melvalia.inputmethod.settings.util.DataSaverUtils;
import com.melvalia.inputmethod.settings.ui.adapter.SettingOneAdapter;
import com.melvalia.inputmethod.settings.ui.bean.SettingOneBean;
import com.melvalia.inputmethod.settings.ui.widget.ToastUtils;
import com.melvalia.inputmethod.update.UpdateManager;
import com.melvalia.inputmethod.util.AppUtils;
import com.melvalia.inputmethod.util.LanguageDao;
import com.melvalia.inputmethod.util.Logger;
import com.hitap.inputmethod.indic.R;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

/**
 * 设置一级界面
 */
public class SettingOneActivity extends BaseActivity {

    private ListView listView; // 列表
    private Button headButton; // 按钮
    private TextView titleView; // 标题栏标题
    private RelativeLayout headView; // 布局

    /**
     * Created in onCreate; onResume, onPause, onSaveInstanceState, onActivityResult and onDestroy
     * each forward to it, so it must exist before any of them runs.
     */
    UiLifecycleHelper facebookHelper; // facebook助手
    Handler handler = new SettingOneHandler(this); // 线程处理器
    PromptDialog promptDialog; // 提示
    DownloadProgressDialog progressDialog; // 进度圈
    SettingOneAdapter adapter; // 设置一级Adapter
    ArrayList<SettingOneBean> settingBeans; // 设置一级bean列表
    String appName; // 应用名称
    /**
     * Set to true as the first step of onDestroy, before any teardown.
     */
    boolean destroyed; // 是否销毁

    /**
     * Read from the "call_from" extra in onCreate; stays -1 when the extra is absent.
     */
    int callFrom = -1; // 跳转标识

    /**
     * iconResIds, nameResIds, descriptionResIds, intentActions and positions are parallel arrays
     * indexed together in onCreate. The loop runs over iconResIds.length (9), so every other array
     * needs at least nine entries and an added setting needs an entry in all five.
     */
    private int[] iconResIds = {R.drawable.icon_setting_lan, R.drawable.icon_setting_theme, R.drawable.icon_setting_function, R.drawable.icon_setting_keyboard, R.drawable.mail_list_icon, R.drawable.icon_setting_fly_word, R.drawable.icon_setting_update, R.drawable.icon_setting_share, R.drawable.icon_setting_feedback};
    private int[] nameResIds = {R.string.setting_name_lan, R.string.setting_name_theme, R.string.setting_name_function, R.string.setting_keyboard, R.string.setting_mail_list, R.string.setting_name_fly_word, R.string.setting_name_update, R.string.setting_name_share, R.string.setting_name_feedback};
    private int[] descriptionResIds = {R.string.setting_descp_lan, R.string.setting_descp_theme, R.string.setting_descp_function, R.string.setting_keyboard_describe, R.string.setting_mail_list_describe, R.string.setting_descp_fly_word, R.string.setting_descp_update, R.string.setting_descp_share, R.string.setting_descp_feedback};

    // 意图
    private String[] intentActions = {"com.melvalia.inputmethod.action.SettingLan", "com.melvalia.inputmethod.action.SettingTheme", "com.melvalia.inputmethod.action.SettingFunction", "com.melvalia.inputmethod.action.SettingKeyboard", "com.melvalia.inputmethod.action.SettingMailListImport", "com.melvalia.inputmethod.action.SettingFlyWordActivity", "", "",
            // 更新，分享
            "com.melvalia.inputmethod.action.SettingFeedback"};

    /**
     * Index 5 holds -1, so that entry is skipped and the list gets eight beans. The remaining
     * values are copied into SettingOneBean.position before sorting.
     */
    private int positions[] = {1, 2, 3, 4, 5, -1, 6, 7, 8}; // 排序位置，-1 表示不显示
    /**
     * Registered in onCreate with notifyForDescendants true, so changes to individual download
     * rows also reach downloadObserver.
     */
    private static final Uri MY_DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads"); // 我的下载
    private DownloadContentObserver downloadObserver;
    DownloadManager downloadManager = null; // 下载器
    /**
     * Stays 0 until handleUpdateIntent starts a download; checkDownloadStatus filters its query by
     * this id.
     */
    long downloadId = 0; // 下载任务ID

    /**
     * 打开列表中对应的设置项
     */
    final void openSettingItem(int position) {
        // position indexes the sorted settingBeans list, so it has to match the adapter's order.
        // Restricting the intent to this package lets only this app's activities resolve the
        // action.
        Intent intent = new Intent();
        intent.setAction(settingBeans.get(position).intentAction);
        intent.setPackage(getPackageName());
        startActivity(intent);
    }

    /**
     * 未安装Facebook时交给handler处理，否则请求分享配置
     */
    final void shareToFacebook() {
        // Without the Facebook app installed, message 0 goes to the handler and no network request
        // is made.
        if (!AppUtils.isPackageInstalled(this, "com.facebook.katana")) {
            handler.sendEmptyMessage(0);
        } else {
            ShareRequestCallback callback = new ShareRequestCallback(this);
            String url = ServerConfig.SHARE_CONFIG_URL;
            // Volley method 0 is GET, and the null JSONObject means no request body; success and
            // failure both end up in the same ShareRequestCallback.
            com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(0, url, (org.json.JSONObject) null, new ShareResponseListener(callback),
                    new ShareErrorListener(callback));
            RequestQueueHolder.getInstance().addRequest(request);
        }
    }

    /**
     * 查询更新包的下载状态：下载中刷新进度，完成后安装，失败则移除任务
     */
    final void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        // An empty cursor (unknown or removed id) skips every status branch, but the cursor is
        // still closed below.
        if (cursor != null && cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            int titleIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TITLE);
            int totalSizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int bytesSoFarIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            cursor.getString(titleIndex);
            // Sizes are read as int, so a value above Integer.MAX_VALUE bytes would not fit.
            int totalSize = cursor.getInt(totalSizeIndex);
            int bytesSoFar = cursor.getInt(bytesSoFarIndex);
            switch (status) {
                case DownloadManager.STATUS_RUNNING:
                    // Progress is posted with runOnUiThread because this method is not guaranteed
                    // to run on the main thread.
                    runOnUiThread(new DownloadProgressTask(this, totalSize, bytesSoFar));
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // The installed file is always update.apk in the public Downloads directory,
                    // the same name handleUpdateIntent passes to downloadUpdate.
                    File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                            "update.apk");
                    // Installation happens only when the archive's package name equals ours and
                    // its signatures match the installed ones; otherwise the completed file is
                    // left alone.
                    if (isOwnPackageArchive(apkFile)) {
                        AppUtils.installApk(getApplicationContext(), apkFile);
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    // A failed task is removed from DownloadManager. Pending and paused statuses
                    // fall through to default and change nothing.
                    downloadManager.remove(downloadId);
                    break;
                default:
                    break;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_one_activity);

        facebookHelper = new UiLifecycleHelper(this, null);
        facebookHelper.onCreate(savedInstanceState);

        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        headView = (RelativeLayout) findViewById(R.id.headview);
        headButton = (Button) headView.findViewById(R.id.bt);
        headButton.setVisibility(View.GONE);
        titleView = (TextView) headView.findViewById(R.id.title);
        titleView.setText(R.string.setting_one_title);

        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new SettingOneItemClickListener(this));

        // 反馈邮件
        if (AppSettings.getInstance().getUpgrade() < getVersionCode()) {
            AppSettings.getInstance().setFeedbackEmail(false);
            AppSettings.getInstance().setUpgrade(getVersionCode());
        }
        if (!AppSettings.getInstance().isFeedback() && !AppSettings.getInstance().isFeedbackEmail()) {
            // 259200000 ms is three days, so the prompt can only appear once three days have
            // passed since first use.
            long firstUseTime = Long.parseLong(AppSettings.getInstance().getFirstUseTime()) + ((long) 259200000);
            long nowTime = System.currentTimeMillis();
            if (nowTime > firstUseTime) {
                String updatePrompTime = AppSettings.getInstance().getLastFeedbackPopupTime();
                // An empty stored time means the prompt was never shown, so it shows at once.
                // Otherwise 432000000 ms (five days) must have passed since the last showing.
                if ("".equals(updatePrompTime)) {
                    showUpdatePrompt();
                } else {
                    long lastUpdatePromptTime = Long.parseLong(updatePrompTime);
                    if (nowTime > (lastUpdatePromptTime + ((long) 432000000))) {
                        showUpdatePrompt();
                    }
                }
            }
        }

        settingBeans = new ArrayList<SettingOneBean>();
        for (int i = 0; i < iconResIds.length; i++) {
            // Entries marked -1 are left out; see positions.
            if (positions[i] == -1)
                continue;
            SettingOneBean bean = new SettingOneBean();
            bean.iconResId = iconResIds[i];
            bean.nameResId = nameResIds[i];
            bean.descriptionResId = descriptionResIds[i];
            bean.intentAction = intentActions[i];
            bean.position = positions[i];
            settingBeans.add(bean);
        }

        // Sorting happens before the adapter is created, so list rows and openSettingItem
        // positions both follow the sorted order.
        Collections.sort(settingBeans, new SettingBeanComparator(this));

        adapter = new SettingOneAdapter(this, settingBeans);

        listView.setAdapter(adapter);

        // getIntExtra returns -1 when "call_from" is absent.
        callFrom = getIntent().getIntExtra("call_from", -1);

        downloadObserver = new DownloadContentObserver(this);
        // Unregistered in onDestroy; the observer holds this activity until then.
        getContentResolver().registerContentObserver(MY_DOWNLOADS_URI, true, downloadObserver);

        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        Logger.debug("SettingOneActivity", "density = " + dm.densityDpi + " , width = " + dm.widthPixels + " , height = " + dm.heightPixels);

        appName = getResources().getString(R.string.app_name);

        // Message 2 is handled by SettingOneHandler after a 300 ms delay; onDestroy removes it if
        // it is still pending.
        handler.sendEmptyMessageDelayed(2, 300);
    }

    @Override
    protected void onResume() {
        super.onResume();
        runOnUiThread(new SettingOneResumeTask(this));
        facebookHelper.onResume();
    }

    /**
     * Check if notification intent is valid and carry on.
     */
    final boolean handleUpdateIntent(Intent intent) {
        // Channel 1 with a URL starts a download and returns true; channel 1 without a URL, and
        // any channel other than 1 or 2 (including the default 0), return false. Channel 2 opens
        // the store and returns true.
        int channel = intent.getIntExtra("update_channel", 0);
        if (channel == 1) {

            // 下载更新文件
            String updateUrl = intent.getStringExtra("update_url");
            if (updateUrl != null) {

                // 下载文件
                downloadId = UpdateManager.getInstance().downloadUpdate(this, updateUrl, "update.apk", downloadCallback);
                return true;
            }

            // 打开Market
        } else if (channel == 2) {
            AppUtils.openMarket(this, getPackageName());
            return true;
        }

        return false;
    }

    /**
     * 安装包的包名与签名须与当前应用一致
     */
    private boolean isOwnPackageArchive(File apkFile) {
        PackageManager pm = getPackageManager();
        try {
            // GET_SIGNATURES is needed on both lookups so the signature arrays are filled for
            // Arrays.equals, which compares element by element.
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archiveInfo != null && getPackageName().equals(archiveInfo.packageName)
                    && archiveInfo.signatures != null && archiveInfo.signatures.length > 0
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            // A failed lookup of our own package counts as a mismatch, so nothing is installed.
            return false;
        }
    }

    private int getVersionCode() {
        // Falls back to 1 if the package lookup fails.
        int version = 1;
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pakageinfo = pm.getPackageInfo(getPackageName(), 0);
            version = pakageinfo.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    // 反馈
    private void showUpdatePrompt() {
        // The time is saved before showing, so the five-day interval in onCreate counts from this
        // showing even if the dialog is dismissed.
        AppSettings.getInstance().setLastFeedbackPopupTime(System.currentTimeMillis() + "");
        // A single dialog instance is reused; an already visible dialog is not shown twice.
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this);
            promptDialog.setLaterListener(new PromptLaterListener(this));
            promptDialog.setUpdateListener(new PromptUpdateListener(this));
            promptDialog.show();
        } else {
            if (!promptDialog.isShowing())
                promptDialog.show();
        }
    }

    public final void rateApp() {
        // Marks feedback as given before opening the store.
        AppSettings.getInstance().markFeedback();
        AppUtils.openMarket(this, getPackageName());
    }

    public final void sendFeedbackEmail() {
        // The flag is set before the mail app opens, so the onCreate prompt stays suppressed even
        // if no email is sent.
        AppSettings.getInstance().setFeedbackEmail(true);
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:feedback@support.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.setting_feedback_subject));// 主题
        // Five leading newlines leave blank space for the user's text above the device details.
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\n" + // country
                getResources().getString(R.string.setting_feedback_country) + Locale.getDefault().getCountry() + "\n" +
                // brand
                getResources().getString(R.string.setting_feedback_mobilebrand) + Build.BRAND + "\n" +
                // model
                getResources().getString(R.string.setting_feedback_mobilemodel) + Build.MODEL + "\n" +
                // appVersion
                getResources().getString(R.string.setting_feedback_appVersion) + getVersionName() + "\n" +
                // language
                getResources().getString(R.string.setting_feedback_mobilelanguage) + Locale.getDefault().getDisplayLanguage() + "\n" +
                // version
                getResources().getString(R.string.setting_feedback_mobileversion) + Build.VERSION.RELEASE);
        // 发送
        try {
            startActivity(intent);
        } catch (Exception e) {
            // startActivity throws ActivityNotFoundException when no app handles mailto, which
            // this catch turns into a toast.
            ToastUtils.show(this, R.string.feedback_nouse_email);
        }
    }

    private String getVersionName() {
        // Returns "" if the package lookup fails.
        String versionName = "";
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pakageinfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = pakageinfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 is handled here: on RESULT_OK the launching intent is checked for update
        // extras, and an update check runs when it has none. Every other request code goes to the
        // Facebook helper.
        if (requestCode == 2) {
            if (RESULT_OK == resultCode) {
                boolean isIntentValid = handleUpdateIntent(getIntent());
                if (!isIntentValid) {
                    checkForUpdate();
                }
            }
        } else {
            facebookHelper.onActivityResult(requestCode, resultCode, data, new ActivityResultCallback(this));
        }
    }

    /**
     * 检查更新数据
     */
    final void checkForUpdate() {
        UpdateManager.getInstance().checkUpdate(this, new UpdateCheckCallback(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        facebookHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        facebookHelper.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first-entry flag defaults to true and is cleared on the first key press of any kind.
        // Only if that press is Back does the app go to the home screen instead of finishing.
        if (AppSettings.getInstance().getBooleanByResId(R.string.first_into_this_activity, true)) {
            AppSettings.getInstance().setBooleanByResId(R.string.first_into_this_activity, false);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent() in onActivityResult still returns the launching
        // intent.
        handleUpdateIntent(intent);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;

        super.onDestroy();

        // 登录销毁
        facebookHelper.onDestroy();

        // Pairs with the registration in onCreate.
        getContentResolver().unregisterContentObserver(downloadObserver);

        // 删除发送器
        handler.removeCallbacksAndMessages(null);

        // When the input method is not the selected one, a notification with id 6 is posted so the
        // user can come back to setup.
        boolean is = DataSaverUtils.isInputMethodSelected();
        if (!is) {
            Intent intent = getIntent();
            // The goWhere values match those SettingSelectActivity.goToTarget recognises: a
            // theme_key extra leads to the local theme store, otherwise to this screen.
            Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
            i.putExtra("noticeType", "1");
            PendingIntent pi = null;
            if (intent != null) {
                if (intent.getStringExtra("theme_key") != null) {
                    i.putExtra("goWhere", "goToLocalThemeStore");
                    // Request code 6 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                    // replaces its extras on each call.
                    pi = PendingIntent.getActivity(this, 6, i, PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    i.putExtra("goWhere", "goToOneActivity");
                    pi = PendingIntent.getActivity(this, 6, i, PendingIntent.FLAG_UPDATE_CURRENT);
                }
            } else {
                i.putExtra("goWhere", "goToOneActivity");
                pi = PendingIntent.getActivity(this, 6, i, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            LanguageDao.showNotification(this, 6, getString(R.string.app_name), getString(R.string.hitap_not_enalbe), pi);

        }

    }

    /**
     * Initialized with the instance, so it already exists when handleUpdateIntent passes it to
     * downloadUpdate.
     */
    RequestCallBack<File> downloadCallback = new DownloadCallback(this);
}
