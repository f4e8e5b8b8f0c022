/*
 * Computes screen geometry, density and storage paths once and publishes them as static fields
 * that the rest of the keyboard reads directly. getInstance must run first: its private
 * constructor fills minScreenSide, density, apiLevel, the large and medium screen flags and the
 * theme, wallpaper and cache paths, and those fields stay null or zero until then. Static helpers
 * cover the rest: checking whether this package is an enabled or default input method, stripping
 * listeners and drawables from view trees and popups, rebuilding the shared colour matrices, and
 * deriving a bitmap scale factor from screen width.
 */
package com.melvalia.inputmethod.display;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.util.SystemPropertyReader;
import com.hitap.inputmethod.indic.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public final class ScreenConfig {

    /**
     * Read once at class load, so a later change of external storage does not reach this or any
     * path built from it, DownloadPaths.downloadDirPath included.
     */
    public static final String filesDirRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String fileSeparator = File.separator;
    /**
     * Set by the constructor from getFilesDir, or from a path built with the package name if that
     * throws; the theme, wallpaper and internal download paths are all built on it.
     */
    public static String filesDir;

    /**
     * Empty until the constructor picks external storage or the app cache depending on mount
     * state; downDir is derived from whichever it chose.
     */
    public static String mgaDir = "";
    public static String downDir = "";
    public static String mgaTmpDir = "";
    public static String screenSizeString;

    public static final String noHitapThemeIdFile = filesDirRoot + "/funny/apk_themes/no_hitap_theme_id.txt";
    public static final String enableThemeIdFile = filesDirRoot + "/funny/apk_themes/enable_theme_id.txt";
    public static final String languageDir = filesDirRoot + "/funny/language/";
    public static final String apkDir = filesDirRoot + "/funny/apk/";
    /**
     * Width as seen in portrait, which is the display height when the constructor runs in
     * landscape.
     */
    public static int portraitWidth;
    private static ScreenConfig instance = null;

    /**
     * Only updateScaleFactor changes this and scaleFactor; it sets needsScaling to true and never
     * back, and scaleFactor keeps 2.0 until a width above the reference is passed.
     */
    public static boolean needsScaling = false;
    // 自定义按键图片是否按屏幕缩放
    public static boolean enableKeyScaling = true;
    // 低分辨率模式：自定义按键图片缩到320或480宽
    public static boolean lowResolutionMode = false;
    public static float scaleFactor = 2.0f;
    public static boolean largeScreenFlag = false;

    public static final String externalDir = filesDirRoot;
    public static final String externalDownloadDir = filesDirRoot + "/download/";


    //for wallpaper
    public static int wallpaperStyleIndex = 0;
    public static int alphaLimit = 0xCD;
    public static String[] wallpaperStyleNames = {
            "wallpaper_style_1",
            "wallpaper_style_2",
            "wallpaper_style_3",
    };
    /**
     * Read as a 4x5 colour matrix (rows for red, green, blue, alpha, with the fifth column added
     * as an offset), this subtracts 90 from each colour channel and leaves alpha alone.
     */
    public static float[] rotate90Matrix = {
            1.0f, .0f, .0f, .0f, -90f,
            .0f, 1.0f, .0f, .0f, -90f,
            .0f, .0f, 1.0f, .0f, -90f,
            .0f, .0f, .0f, 1.0f, 0f
    };
    /**
     * Same layout: colours pass through unchanged and alpha drops by 150.
     */
    public static float[] identityOffsetMatrix = {
            1.0f, .0f, .0f, .0f, 0f,
            .0f, 1.0f, .0f, .0f, 0f,
            .0f, .0f, 1.0f, .0f, 0f,
            .0f, .0f, .0f, 1.0f, -150f
    };
    /**
     * Combines the two above: colours down 90, alpha down 150.
     */
    public static float[] rotate90OffsetMatrix = {
            1.0f, .0f, .0f, .0f, -90f,
            .0f, 1.0f, .0f, .0f, -90f,
            .0f, .0f, 1.0f, .0f, -90f,
            .0f, .0f, .0f, 1.0f, -150f
    };
    public static int colorShift = -90;
    public static int colorShiftSmall = -90;
    public static int colorOffset = 0;
    public static int extraOffset = 0;

    public static float[] alphaScaleMatrix = {
            1.0f, .0f, .0f, .0f, .0f,
            .0f, 1.0f, .0f, .0f, .0f,
            .0f, .0f, 1.0f, .0f, .0f,
            .0f, .0f, .0f, 1.0f, .0f
    };

    /**
     * Static initialisers copy colorShiftSmall and colorOffset as they stand here (-90 and 0) into
     * these arrays, so this starts with an alpha offset of -90, while after setColorMatrices(-90,
     * ...) it holds -9; changing the ints alone never updates the arrays.
     */
    public static float[] translateWMatrix = {
            1.0f, .0f, .0f, .0f, .0f,
            .0f, 1.0f, .0f, .0f, .0f,
            .0f, .0f, 1.0f, .0f, .0f,
            .0f, .0f, .0f, 1.0f, colorShiftSmall
    };
    public static float[] translateXMatrix = {
            1.0f, .0f, .0f, .0f, colorOffset,
            .0f, 1.0f, .0f, .0f, colorOffset,
            .0f, .0f, 1.0f, .0f, colorOffset,
            .0f, .0f, .0f, 1.0f, .0f
    };
    /**
     * Fifth column is colorOffset - 90, so at start each colour channel is shifted by -90.
     */
    public static float[] translateXRotateMatrix = {
            1.0f, .0f, .0f, .0f, colorOffset - 90,
            .0f, 1.0f, .0f, .0f, colorOffset - 90,
            .0f, .0f, 1.0f, .0f, colorOffset - 90,
            .0f, .0f, .0f, 1.0f, .0f
    };
    public static float[] rotateVMatrix = {
            1.0f, .0f, .0f, .0f, -90f,
            .0f, 1.0f, .0f, .0f, -90f,
            .0f, .0f, 1.0f, .0f, -90f,
            .0f, .0f, .0f, 1.0f, colorShift
    };
    public static float[] rotateWMatrix = {
            1.0f, .0f, .0f, .0f, -90f,
            .0f, 1.0f, .0f, .0f, -90f,
            .0f, .0f, 1.0f, .0f, -90f,
            .0f, .0f, .0f, 1.0f, colorShiftSmall
    };

    public static String customFloatModeDir;

    //for wallpaper
    public static String wallpaperBgName;
    public static String captureTmpName;
    public static String cropTmpName;
    public static String cropDirPath;
    public static String wallpaperDir;
    public static String wallpaperThemeEntrance;
    public static String externalWallpaperDir;

    public static String internalDownloadDir;
    public static String unpackThemeTmpDir;

    /**
     * Shorter and longer display sides in pixels, captured once in the constructor; they do not
     * follow later display changes.
     */
    public static int minScreenSide;
    public static int maxScreenSide;

    /**
     * Synchronised so only one instance is built; the first caller's context decides every value,
     * and contexts passed later are ignored.
     */
    public static synchronized ScreenConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenConfig(context);
        }

        return instance;
    }

    private ScreenConfig(Context context) {
        Configuration config = context.getResources().getConfiguration();
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        // In landscape the pixel counts are swapped so both portraitWidth and screenSizeString
        // describe portrait, e.g. landscape metrics 1920x1080 give portraitWidth 1080 and
        // "1080x1920".
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portraitWidth = metric.heightPixels;
            screenSizeString = Integer.toString(metric.heightPixels) + "x" + Integer.toString(metric.widthPixels);
        } else {
            portraitWidth = metric.widthPixels;
            screenSizeString = Integer.toString(metric.widthPixels) + "x" + Integer.toString(metric.heightPixels);
        }

        minScreenSide = ScreenConfig.computeMinScreenSide(context);
        int phoneHeightPixels = context.getResources().getDisplayMetrics().heightPixels;
        int phoneWidthPixels = context.getResources().getDisplayMetrics().widthPixels;
        // Larger of the two sides whatever the orientation, e.g. 1920 on a 1080x1920 screen.
        maxScreenSide = phoneHeightPixels >= phoneWidthPixels ? phoneHeightPixels : phoneWidthPixels;
        density = ScreenConfig.getDensity(context);
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // apiLevel must be set before computeScreenDiagonal runs, because that method reads this
        // static field to decide whether densityDpi can be used.
        apiLevel = ScreenConfig.getApiLevel();
        screenDiagonal = ScreenConfig.computeScreenDiagonal(context);


        // Size class from the shorter side in dp, truncated to int: 1200 px at density 2.0 is 600
        // (large), 800 px at 2.0 is 400 (medium), and 1080 px at 3.0 is 360, which is neither
        // because medium needs more than 360.
        isLargeScreen = ((int) (ScreenConfig.computeMinScreenSide(context) / ScreenConfig.getDensity(context)) >= 550);
        isMediumScreen = !isLargeScreen && (int) (ScreenConfig.computeMinScreenSide(context) / ScreenConfig.getDensity(context)) > 360;
        // String.contains makes this a substring test of Build.MODEL against the pipe-joined list,
        // so each listed model, and any model string found inside the list, marks the device
        // unsupported.
        isSupportedModel = !("R801|R803|R805|R807|R801T|R803T|R805T|R807T".contains(Build.MODEL));

        //init all the globle vars related to dir name
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // With external storage not mounted, theme files go under the app cache instead of
                // the shared /funny/mga/ tree.
                mgaDir = AppContext.getInstance().getCacheDir().getAbsolutePath() + "/funny/theme/";
                mgaTmpDir = AppContext.getInstance().getCacheDir().getAbsolutePath() + "/funny/theme/tmp/";
            } else {
                mgaDir = filesDirRoot + "/funny/mga/";
                mgaTmpDir = filesDirRoot + "/funny/mga/tmp/";
            }

            // Must follow the branch above, since it appends to whichever mgaDir was chosen.
            downDir = mgaDir + "down/";

        try {
            filesDir = context.getFilesDir().getAbsolutePath();
        } catch (Exception e1) {
            // Fallback so the paths below still get a base when getFilesDir throws.
            filesDir = "/data/data/" + context.getPackageName() + "/files";
        }

        // themeDir and themeBaseDir hold the same string; defaultThemeZip and enThemeFile below
        // append to themeDir.
        themeDir = filesDir + "/.theme/";
        themeQDir = filesDir + "/.theme/Q/";
        themeQCustomDir = filesDir + "/.theme/Q_custom/";
        themeBaseDir = filesDir + "/.theme/";
        themesDir = filesDir + "/.themes/";

        defaultThemeZip = themeDir + "theme_default.zip";
        enThemeFile = themeDir + "en_theme.q";
        // 90 dp in pixels, truncated: density 3.0 gives 270.
        dpUnitPixels = (int) (context.getResources().getDisplayMetrics().density * 90f);
        customFloatModeDir = filesDir + "/.theme/Q_custom_float_mode/";

        // Copies isLargeScreen so code reading either flag sees the same value.
        largeScreenFlag = isLargeScreen;

        //for wallpaper
        wallpaperDir = filesDir + "/wallpaper/";
        wallpaperBgName = "wallpaper_bg_mother";
        externalWallpaperDir = filesDirRoot + "/Android/data/wallpaper/";
        captureTmpName = "captureTmp";
        cropTmpName = "cropTmp";
        // Crop output goes to the same internal wallpaper directory as the wallpaper itself.
        cropDirPath = wallpaperDir;
        //壁纸 主题入口
        wallpaperThemeEntrance = "wallpaper_theme_entrance";

        internalDownloadDir = filesDir + "/download/";
        unpackThemeTmpDir = filesDirRoot + "/funny/mga/unPackThemeTmp/";
    }

    /**
     * Returns the value cached by the constructor, 0 before getInstance has run;
     * computeMinScreenSide recomputes from the current metrics instead.
     */
    public static int getMinScreenSide() {
        return minScreenSide;
    }

    /**
     * Smaller of height and width in pixels, e.g. 1080 for both 1080x1920 and 1920x1080.
     */
    public static int computeMinScreenSide(Context context) {
        int result = context.getResources().getDisplayMetrics().heightPixels;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        if (result > width) {
            result = width;
        }
        return result;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Falls back to 1 when getSdkVersion throws NumberFormatException; a value that low makes
     * computeScreenDiagonal skip its densityDpi correction, which needs apiLevel above 3.
     */
    private static int getApiLevel() {
        try {
            return SystemPropertyReader.getSdkVersion();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Walks the enabled input methods until one id starts with this package name plus "/", the
     * package/class form of an input method id; stopping short of the list size means a match. An
     * empty list leaves index 0 equal to size 0, so the result is false.
     */
    public static boolean isInputMethodEnabled(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> enabledInputMethodList = imm.getEnabledInputMethodList();
        int index = 0;
        while (index < enabledInputMethodList.size()) {
            if (!enabledInputMethodList.get(index).getId().startsWith(context.getPackageName() + "/")) {
                index++;
            } else {
                break;
            }
        }
        return index != enabledInputMethodList.size();
    }

    /**
     * Reads the default_input_method secure setting; a null value or an id from another package
     * both give false.
     */
    public static boolean isDefaultInputMethod(Context context) {
        String defaultInputMethod = android.provider.Settings.Secure.getString(context.getContentResolver(),
                "default_input_method");
        if (defaultInputMethod != null && defaultInputMethod.startsWith(context.getPackageName() + "/")) {
            return true;
        } else {
            return false;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private static double computeScreenDiagonal(Context context) {
        // Stays -1 if the reflective read below fails, and then the plain physical diagonal is
        // returned.
        int densityDpi = -1;//it is density dpi
        float mm_x = context.getResources().getDisplayMetrics().ydpi;
        float mm_y = context.getResources().getDisplayMetrics().xdpi;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        try {
            Field m_densityDpi = metrics.getClass().getDeclaredField("densityDpi");
            m_densityDpi.setAccessible(true);
            densityDpi = m_densityDpi.getInt(metrics);
        } catch (Exception e) {
            System.err.println(e);
        }

        // Physical diagonal in inches from pixel counts over per-axis dpi, e.g. 1080x1920 at 400
        // dpi on both axes gives sqrt(4.8² + 2.7²) ≈ 5.51.
        double diagonal = Math.sqrt(Math.pow(context.getResources().getDisplayMetrics().heightPixels / context.getResources().getDisplayMetrics().ydpi, 2)
                + Math.pow(context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().xdpi, 2));
        if (apiLevel > 3 && densityDpi != -1) {
            // xdpi and ydpi agree with densityDpi: keep the physical diagonal
            if (densityDpi != 0 && Math.abs(mm_y / densityDpi + mm_x / densityDpi - 2) < 0.2) {
                return diagonal;
            }
            // Pixels and densityDpi are both int here, so the divisions truncate: 1080x1920 at 480
            // gives 2 and 4, so diagonal2 = sqrt(20) ≈ 4.47, and the smaller of the two diagonals
            // is kept.
            double diagonal2 = Math.sqrt(Math.pow(context.getResources().getDisplayMetrics().heightPixels / densityDpi, 2)
                    + Math.pow(context.getResources().getDisplayMetrics().widthPixels / densityDpi, 2));
            if (diagonal > diagonal2) {
                diagonal = diagonal2;
            }
        }
        return diagonal;
    }

    /**
     * Releases the content tree through releaseView and drops the background drawable's callback
     * before removing it; the window is not dismissed here, and a null popup is ignored.
     */
    public static void releasePopupWindow(PopupWindow popupWindow) {
        if (popupWindow != null) {
            if (popupWindow.getContentView() != null) {
                releaseView(popupWindow.getContentView());
            }
            if (popupWindow.getBackground() != null) {
                popupWindow.getBackground().setCallback(null);
                popupWindow.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * Recursively strips listeners, drawables and children from a view tree so the views stop
     * holding callbacks and images; a null view is ignored.
     */
    public static void releaseView(View view) {
        if (view != null) {
            // Each listener is cleared in its own try so one throwing setter does not stop the
            // rest; AdapterView subclasses such as ListView throw from setOnClickListener.
            try {
                view.setOnClickListener(null);
            } catch (Throwable e) {
            }
            try {
                view.setOnCreateContextMenuListener(null);
            } catch (Throwable e) {
            }
            try {
                view.setOnFocusChangeListener(null);
            } catch (Throwable e) {
            }
            try {
                view.setOnKeyListener(null);
            } catch (Throwable e) {
            }
            try {
                view.setOnLongClickListener(null);
            } catch (Throwable e) {
            }
            try {
                view.setOnClickListener(null);
            } catch (Throwable e) {
            }
            try {
                view.setOnTouchListener(null);
            } catch (Throwable e) {
            }
            view.destroyDrawingCache();

            if (view.getBackground() != null) {
                // Nulling the callback first detaches the drawable from this view, so a drawable
                // still held elsewhere no longer references it.
                view.getBackground().setCallback(null);
                view.setBackgroundDrawable(null);
            }
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                Drawable image = imageView.getDrawable();
                if (image != null) {
                    image.setCallback(null);
                }
                imageView.setImageDrawable(null);
                imageView.setImageBitmap(null);
            }
            if (view instanceof WebView) {
                WebView webView = (WebView) view;
                webView.stopLoading();
                // destroy leaves the WebView unusable, so only pass trees that will not be shown
                // again.
                webView.destroy();
            }
            if (view instanceof ImageButton) {
                ImageButton imageButton = (ImageButton) view;
                Drawable drawable = imageButton.getDrawable();
                if (drawable != null) {
                    drawable.setCallback(null);
                }
                imageButton.setImageDrawable(null);
                imageButton.setImageBitmap(null);
            }
            if (view instanceof ListView) {
                ListView listView = (ListView) view;
                try {
                    listView.setAdapter(null);
                } catch (Throwable e) {
                }
                try {
                    listView.setOnScrollListener(null);
                } catch (Throwable e) {
                }
                try {
                    listView.setOnItemClickListener(null);
                } catch (Throwable e) {
                }
                try {
                    listView.setOnItemLongClickListener(null);
                } catch (Throwable e) {
                }
                try {
                    listView.setOnItemSelectedListener(null);
                } catch (Throwable e) {
                }
            }
            // Children are released before removeAllViews detaches them; the try matters for
            // AdapterView types such as ListView, whose removeAllViews throws
            // UnsupportedOperationException.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    releaseView(((ViewGroup) view).getChildAt(i));
                }
                try {
                    ((ViewGroup) view).removeAllViews();
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Requests an explicit collection only when the SDK level is below 19; on newer levels it does
     * nothing.
     */
    public static void runGcIfNeeded() {
        if (SystemPropertyReader.getSdkVersion() < 19) {
            Runtime.getRuntime().gc();
        }
    }

    /**
     * True when at least one activity resolves the intent; otherwise shows a short toast on the
     * application context and returns false. With message empty, TextUtils.isEmpty is true, so the
     * toast uses the resource string.
     */
    public static boolean canHandleIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        boolean isIntentSafe = activities != null && activities.size() != 0;
        // Check if an app is found to handle this intent
        if (isIntentSafe) {
            return isIntentSafe;
        } else {
            String message = "";
            if (TextUtils.isEmpty(message)) {
                Toast.makeText(context.getApplicationContext(), R.string.msg_no_relative_activity, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
            return isIntentSafe;
        }
    }

    /**
     * Large screens use 1280 as the reference width and others 1080, e.g. width 1440 on a
     * non-large screen gives 1.333 and 2560 on a large one gives 2.0. Widths at or below the
     * reference leave needsScaling and scaleFactor as they were, and isLargeScreen must already be
     * set by getInstance.
     */
    public static void updateScaleFactor(int width){
        if(isLargeScreen){
            if(width > 1280){
                needsScaling = true;
                scaleFactor = width / 1280f; //scaling is needed when screen width is larger than 1280
            }
        }else{
            if(width > 1080){
                needsScaling = true;
                scaleFactor = width / 1080f;
            }
        }
    }

    /**
     * Casts without checking, so a drawable other than a BitmapDrawable throws ClassCastException.
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable){
        return ((BitmapDrawable)drawable).getBitmap();
    }

    /**
     * Rebuilds the six matrices that depend on these values, replacing the arrays rather than
     * editing them, so code holding an old array keeps the old numbers. colorShiftSmall is
     * colorShift / 10 in integer division, e.g. -95 gives -9, and alphaScaleMatrix multiplies
     * alpha by colorShift / 255, so 204 gives 0.8.
     */
    public static void setColorMatrices(int val1, int val2, int val3) {
        colorShift = val1;
        colorShiftSmall = colorShift / 10;
        colorOffset = val2;
        extraOffset = val3;

        alphaScaleMatrix = new float[]{
                1.0f, .0f, .0f, .0f, .0f,
                .0f, 1.0f, .0f, .0f, .0f,
                .0f, .0f, 1.0f, .0f, .0f,
                .0f, .0f, .0f, colorShift / 255f, .0f
        };

        translateWMatrix = new float[]{
                1.0f, .0f, .0f, .0f, .0f,
                .0f, 1.0f, .0f, .0f, .0f,
                .0f, .0f, 1.0f, .0f, .0f,
                .0f, .0f, .0f, 1.0f, colorShiftSmall
        };
        translateXMatrix = new float[]{
                1.0f, .0f, .0f, .0f, colorOffset,
                .0f, 1.0f, .0f, .0f, colorOffset,
                .0f, .0f, 1.0f, .0f, colorOffset,
                .0f, .0f, .0f, 1.0f, .0f
        };
        translateXRotateMatrix = new float[]{
                1.0f, .0f, .0f, .0f, colorOffset - 90,
                .0f, 1.0f, .0f, .0f, colorOffset - 90,
                .0f, .0f, 1.0f, .0f, colorOffset - 90,
                .0f, .0f, .0f, 1.0f, .0f
        };
        rotateVMatrix = new float[]{
                1.0f, .0f, .0f, .0f, -90f,
                .0f, 1.0f, .0f, .0f, -90f,
                .0f, .0f, 1.0f, .0f, -90f,
                .0f, .0f, .0f, 1.0f, colorShift
        };
        rotateWMatrix = new float[]{
                1.0f, .0f, .0f, .0f, -90f,
                .0f, 1.0f, .0f, .0f, -90f,
                .0f, .0f, 1.0f, .0f, -90f,
                .0f, .0f, .0f, 1.0f, colorShiftSmall
        };
    }

    /**
     * Set only by the constructor; read by updateScaleFactor and copied into largeScreenFlag.
     */
    public static boolean isLargeScreen;
    public static boolean isMediumScreen;
    public static boolean isSupportedModel;

    public static float density;
    public static float scaledDensity;//字体大小适配
    /**
     * Filled in the constructor before screenDiagonal, which depends on it.
     */
    public static int apiLevel;
    public static double screenDiagonal;

    public static String themeDir;
    public static String themeBaseDir;
    public static String themeQDir;
    public static String themeQCustomDir;
    public static String themesDir;
    public static String defaultThemeZip;
    public static String enThemeFile;
    public static int dpUnitPixels;
}
