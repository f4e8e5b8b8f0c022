/*
 * Static helpers for the app's own package and the system around it. They read the package info
 * and manifest meta-data, ask the activity manager which process and task are in front, and build
 * intents that other apps handle: launcher shortcuts, the Play store, the package installer and
 * uninstaller, and a Facebook page. Some helpers take a Context, while others reach the app
 * through AppContext.getInstance(), so that singleton must exist before they run. Launch-state
 * checks compare the version code stored in AppSettings with the installed one from
 * getVersionCode, where -1 means nothing is stored yet. Failed package lookups are printed and
 * turned into default return values rather than thrown.
 */
package com.melvalia.inputmethod.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.exception.ConfigException;
import com.melvalia.inputmethod.exception.DataException;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.settings.ui.widget.ToastUtils;
import com.hitap.inputmethod.indic.R;

import java.io.File;
import java.util.List;

public class AppUtils {

    private static final String TAG = AppUtils.class.getSimpleName();

    /**
     * Get current process name.
     * @param context context
     * @return process name.
     */
    public static String getProcessName(Context context) {
        // Matches this process's pid against the running app processes and returns the first
        // matching name; an empty string comes back when no entry matches.
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : ((ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return "";
    }

    /**
     * Create a shortcut on android Desktop.
     * @param name shortcut name
     */
    public static void createShortcut(String name) {
        Context context = AppContext.getInstance();
        // The launcher's install-shortcut broadcast carries the name, the app icon and this
        // package's launch intent; "duplicate" set to false asks the launcher not to add a second
        // shortcut with the same name.
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra("duplicate", false);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

        Parcelable icon = Intent.ShortcutIconResource.fromContext(context,
                R.drawable.logo);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

        // removeShortcut builds its intent from the same launch intent and name, which is what
        // lets its broadcast refer to the shortcut made here.
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", intent);

        context.sendBroadcast(shortcutIntent);
    }

    public static void removeShortcut(String name) {
        Context context = AppContext.getInstance();
        // Mirrors createShortcut without the icon, so the name and this package's launch intent
        // must match the values used when the shortcut was created.
        Intent shortcut = new Intent();
        shortcut.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        shortcut.putExtra("android.intent.extra.shortcut.INTENT", intent);
        context.sendBroadcast(shortcut);
    }


    @SuppressWarnings("deprecation")
    /**
     * A build that may not download languages (a store's rule). This build may.
     */
    public static boolean isRestrictedBuild() {
        return false;
    }

    public static boolean isSettingsRunning() {
        // The prefix is matched against the class name of the top activity in the front task;
        // getRunningTasks(1) returns at most one task, and an empty list leaves the result false.
        String  PACKAGE = "com.melvalia.inputmethod.settings.ui";
        boolean isRunning = false;
        ActivityManager am = (ActivityManager)AppContext.getInstance().getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (!list.isEmpty()) {
            ComponentName cn = list.get(0).topActivity;
            String className = cn.getClassName();
            if (className.startsWith(PACKAGE)) {
                isRunning = true;
                Logger.debug(TAG, "checkIsRunning:" + className);
            }
        }
        return isRunning;
    }

    public static String getVersionName(Context context) {
        // Stays null when the package lookup fails, so callers must handle a null version name.
        String version = null;
        try {
            PackageInfo pi = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getChannel(Context context) {
        // An absent channel key gives "", and any stored value, number or text, is turned into a
        // string with toString().
        String ret = "";
        try {
            ApplicationInfo appInfo =context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object obj = appInfo.metaData.get("JIAYUNET_CHANNEL");
            if (obj != null) {
                ret = obj.toString();
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String getMetaDataString(Context context,String metadata) {
        String ret = "";
        try {
            ApplicationInfo appInfo =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
            // Bundle.getInt gives 0 for a missing or non-integer key, and += appends the number to
            // the empty string, so a stored value of 12 comes back as "12" and a missing key as
            // "0".
            ret+=appInfo.metaData.getInt(metadata);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int getVersionCode(Context context) {
        // -1 stays when the lookup fails; isVersionUpgraded compares this value with the stored
        // code.
        int versionCode = -1;
        try {
            PackageInfo pi = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static void openMarket(Context context, String packageName) {
        try {
            // Turns a ConfigException from openGooglePlay into a toast, so callers never see the
            // exception.
            openGooglePlay(context, packageName);
        } catch (ConfigException e) {
            e.printStackTrace();
            ToastUtils.show(context, R.string.no_correct_market);
        }
    }

    public static void openGooglePlay(Context context, String packageName) throws ConfigException {
        // A null or empty name is rejected before the market link is built.
        if (TextUtils.isEmpty(packageName)) {
            throw new ConfigException("goto google play error, package name is null.");
        }
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Pinning the intent to the Play store package means the query below finds only that app's
        // activities, and an empty result raises ConfigException before startActivity is tried.
        intent.setPackage("com.android.vending");
        // NEW_TASK lets callers pass a non-activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.GET_INTENT_FILTERS);
        boolean notAvailable;
        if (apps != null && apps.size() > 0) {
            notAvailable = false;
        } else {
            notAvailable = true;
        }
        if (notAvailable) {
            throw new ConfigException("goto google play error, no activity " +
                    "to response this intent.");
        }
        context.startActivity(intent);
    }

    public static boolean isGooglePlayInstalled(Context context) {
        return isPackageInstalled(context, "com.android.vending");
    }

    public static void installApk(Context context, File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory("android.intent.category.DEFAULT");
        // The installer reads the package through the app's file provider: a file:// address
        // may not leave the app from Android 7 on.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                "application/vnd.android.package-archive");
        // The content URI comes from the provider whose authority is this package name plus
        // ".fileprovider", so that provider must be declared and cover the file's folder or
        // getUriForFile throws; the read-grant flag lets the installer open it, and NEW_TASK
        // allows a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * The update's download has started already (markDownloaded): it is not announced again.
     */
    public static boolean isUpdateSuppressed() {
        return AppSettings.getBooleanByResId(R.string.pref_download, false);
    }

    public static void uninstallPackage(Context context, String packageName) throws DataException {
        // A null or empty name raises DataException; otherwise the system uninstall screen is
        // opened for the "package:" URI.
        if (TextUtils.isEmpty(packageName)) {
            throw new DataException("package name is empty!");
        }
        Uri uri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @SuppressWarnings({ "deprecation", "unused" })
    public static boolean isTopActivity(Context context,String className) {
        // The front task's top activity must equal className exactly, case included; a null or
        // empty task list yields false.
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        String topClassname = null;
        if (list != null && !list.isEmpty()) {
            ComponentName cn = list.get(0).topActivity;
            topClassname = cn.getClassName();
        }
        return topClassname == null ? false : topClassname.equals(className);
    }

    public static boolean isDebuggable(Context ctx) {
        boolean debuggable = false;
        try {
            // The debuggable bit in this app's ApplicationInfo flags decides the result, and any
            // exception leaves it false.
            ApplicationInfo appinfo = ctx.getApplicationInfo();
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {

        }
        return debuggable;
    }

    public static boolean isFirstLaunch() {
        // Uses the same stored pref_version_code as isVersionUpgraded; only the unset default of
        // -1 counts as a first launch.
        int code = AppSettings.getInstance().getIntByResId(R.string.pref_version_code, -1);
        return code == -1;
    }

    public static boolean isVersionUpgraded(Context context) {
        boolean result = false;
        int code = AppSettings.getInstance().getIntByResId(R.string.pref_version_code, -1);
        //code = -1 means first launch, but if PREF_LAUNCH is true,
        //it shouldn't consider as first launch.
        //So reset code to 0 in this case.
        if (code == -1 && AppSettings
                .getBooleanByResId(R.string.pref_launch, false)) {
            code = 0;
        }
        // Worked cases: stored 5 and installed 6 give true; stored -1 with pref_launch false stays
        // -1 and gives false; stored -1 with pref_launch true becomes 0, so any installed code
        // above 0 gives true; a failed lookup returns -1, which never exceeds a stored code.
        int curCode = getVersionCode(context);
        if (code != -1 && curCode > code) {
            result = true;
        }
        return result;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean result = false;
        // A linear scan over every installed package with exact, case-sensitive name matching;
        // flags 0 ask for no extra package details.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = (PackageInfo) packages.get(i);
            if (packageInfo.packageName.equals(packageName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static Intent getFacebookIntent() {
        Intent intent;
        // When the Facebook app is installed the page opens through its own link scheme, otherwise
        // the same page number opens on the web; NEW_TASK is added on both paths so a non-activity
        // context can start it.
        if(AppUtils.isPackageInstalled(AppContext.getInstance(), "com.facebook.katana")) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("fb://page/100000000000000"));
        } else {
            Uri uri = Uri.parse("https://www.facebook.com/100000000000000");
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static final boolean isIndicKeyboardPackage() {
        // True only when the running package name equals this fixed package id exactly.
        return AppContext.getInstance().getPackageName().equals("com.hitap.inputmethod.indic");
    }
}
