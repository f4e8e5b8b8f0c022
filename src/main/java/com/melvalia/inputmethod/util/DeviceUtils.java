/*
 * Collects device, SIM, network, screen and app facts from TelephonyManager, the system settings,
 * Build, the package manager, the window manager and the connectivity manager. getDeviceHash joins
 * four identifiers and hashes them with the xUtils MD5 file-name generator into one id. The
 * no-argument methods reach the app through AppContext.getInstance(), the others use the context
 * passed in, and each call asks the system service anew rather than caching a result.
 */
package com.melvalia.inputmethod.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.melvalia.inputmethod.AppContext;
import com.hitap.inputmethod.indic.R;
import com.lidroid.xutils.cache.MD5FileNameGenerator;

import java.lang.reflect.Method;

public class DeviceUtils {

    private static final String TAG = DeviceUtils.class.getSimpleName();

    public static String getDeviceHash() {
        Context context = AppContext.getInstance().getContext();
        MD5FileNameGenerator idGen = new MD5FileNameGenerator();
        TelephonyManager mTelephonyMgr = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = mTelephonyMgr.getDeviceId();
        String simSerialNumber = mTelephonyMgr.getSimSerialNumber();
        String androidId = android.provider.Settings.System.getString(context
                .getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        String serialNumber = Build.SERIAL;

        StringBuilder uniqueId = new StringBuilder();
        // StringBuilder appends a null part as the text "null", so the hash still forms without a
        // SIM, and the same device gives the same id only while all four values stay the same.
        uniqueId.append(deviceId).append(simSerialNumber).append(androidId).append(serialNumber);

        Logger.debug(TAG, "deviceId = " + deviceId
                + " , simSerialNumber = " + simSerialNumber
                + " , androidId = " + androidId
                + " , serialNumber = " + serialNumber);

        // The generator turns the joined text into its MD5-based name, giving a fixed-length
        // string whatever the input length.
        String result = idGen.generate(uniqueId.toString());
        return result;
    }

    public static String getDeviceId2() {
        TelephonyManager mTelephonyMgr = (TelephonyManager)
                AppContext.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = mTelephonyMgr.getDeviceId();
        return deviceId;
    }

    public static String getSimSerialNumber2() {
        TelephonyManager mTelephonyMgr = (TelephonyManager)
                AppContext.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String sn = mTelephonyMgr.getSimSerialNumber();
        return sn;
    }

    public static String getAndroidId() {
        String androidId = android.provider.Settings.System.getString(AppContext.getInstance().getContext()
                .getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        return androidId;
    }

    public static String getSerial() {
        return Build.SERIAL;
    }

    public static String getAppVersionName(Context context) {
        // Same lookup as AppUtils.getVersionName, but any exception is dropped silently and null
        // is returned.
        String version = null;
        try {
            String packageName = context.getPackageName();
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            version = pi.versionName;
        } catch(Exception e) {

        }
        return version;
    }

    public static String getChannel(Context context) {
        // Same channel lookup as AppUtils.getChannel: an absent key gives "".
        String ret = "";
        try {
            ApplicationInfo appInfo =  context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object obj = appInfo.metaData.get("JIAYUNET_CHANNEL");
            if (obj != null) {
                ret = obj.toString();
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static String getSimCountry(Context context) {
        String locale;
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The ISO country code of the SIM provider as the telephony service reports it; it can be
        // empty when no SIM is present.
        locale = manager.getSimCountryIso();
        return locale;
    }

    public static String getNetworkOperatorName2(Context context) {
        String networkOperatorName;
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        networkOperatorName = telephonyManager.getNetworkOperatorName();
        return networkOperatorName;
    }

    /**
     * Get the app id from the application meta-data.
     * @return appId
     */
    public static String getAppId(Context context) {
        // Same meta-data pattern as getChannel with the app id key; a missing key leaves "".
        String appId = "";
        try {
            ApplicationInfo appInfo =  context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object obj = appInfo.metaData.get("JIAYUNET_APPID");
            if (obj != null) {
                appId = obj.toString();
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return appId;
    }

    public static String getOsVersion() {
        String osVersion = null;
        osVersion = Build.VERSION.RELEASE;
        return osVersion;
    }

    public static String getDeviceModel() {
        String deviceModel = null;
        // Maker and model are joined with one space.
        deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
        return deviceModel;
    }

    @SuppressLint("NewApi") public static String getScreenResolution(Context context) {
        String resolution = null;
        int width = 0;
        int height = 0;

        // The height source depends on the SDK level: below 13 the metrics height; 13 the
        // getRealHeight method and 14 to 16 getRawHeight, both found by reflection, leaving height
        // 0 if the call fails; 17 and up getRealMetrics, which resets width too.
        int sdkVersion = Build.VERSION.SDK_INT;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        display.getMetrics(metrics);
        width = metrics.widthPixels;
        if (sdkVersion < 13) {
            height = metrics.heightPixels;
        } else if (sdkVersion == 13) {
            try {
                Method mt = display.getClass().getMethod("getRealHeight");
                height = (Integer) mt.invoke(display);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (sdkVersion > 13 && sdkVersion < 17) {
            try {
                Method mt = display.getClass().getMethod("getRawHeight");
                height = (Integer) mt.invoke(display);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (sdkVersion >= 17) {
            display.getRealMetrics(metrics);
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }

        // The smaller side goes first, so portrait and landscape give the same text: 1080 wide and
        // 1920 high, or the reverse, both give "1080X1920".
        if (width > height) {
            resolution = height + "X" + width;
        } else {
            resolution = width + "X" + height;
        }

        return resolution;
    }

    public static String getNetworkType2(Context context) {
        // The localized no_network text is kept when there is no connected active network or its
        // type is neither WIFI nor MOBILE.
        String networkType = context.getResources().getString(R.string.no_network);
        ConnectivityManager connMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            String typeName = networkInfo.getTypeName();
            if(typeName.equalsIgnoreCase("WIFI")) {
                networkType = "wifi";
            } else if(typeName.equalsIgnoreCase("MOBILE")) {
                // A mobile link with a default proxy host gives "wrap"; without one the radio type
                // decides.
                String proxyHost = android.net.Proxy.getDefaultHost();
                if(TextUtils.isEmpty(proxyHost)) {
                    TelephonyManager tm =
                            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // The listed faster radio types, LTE and HSPA+ included, report "3G"; the
                    // slower ones, unknown and any code not listed report "2G".
                    switch (tm.getNetworkType()) {
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            networkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            networkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        default:
                            networkType = "2G";
                            break;
                    }
                } else {
                    networkType = "wrap";
                }
            }
        }
        return networkType;

    }

}
