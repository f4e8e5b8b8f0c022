package com.melvalia.inputmethod.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.hitap.inputmethod.indic.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Recolours a skin's icon images (PNG files named without extension) in place or into another
 * directory. tintFiles paints the icon's shape in one colour; tintFilesAlt keeps its shading.
 */
public final class IconCache {
    // 高亮图标（大写锁定等）
    public static final String[] topIconNames = {"icon_shift_on", "icon_caps_lock"};
    // 候选栏功能图标
    public static final String[] functionIconNames = {"function_expression", "function_symbol",
            "function_skins", "function_settings", "function_third"};
    // 弹出层图标
    public static final String[] popupIconNames = {"popup_delete", "popup_close"};
    // 按下状态图标
    public static final String[] pressedIconNames = {"icon_shift_p", "icon_delete_p", "icon_enter_p",
            "icon_language_p", "icon_space_p"};
    // 按键图标
    static final String[] keyIconNames = {"icon_shift", "icon_delete", "icon_enter", "icon_language",
            "icon_space", "icon_symbol"};
    // 可被主题替换的内置图标：资源id -> files/icons 下的文件名
    public static final Map<Integer, String> iconFiles = new HashMap<Integer, String>();

    public static void load() {
        iconFiles.put(R.drawable.icon_contact, "icon_contact.png");
        iconFiles.put(R.drawable.icon_insert_contact, "icon_insert_contact.png");
    }

    /**
     * Paints each named icon of srcDir in rgb (its alpha kept) and saves it under dstDir.
     *
     * @throws FileNotFoundException when a named icon of srcDir can't be read
     */
    public static void tintFiles(String srcDir, String dstDir, String[] names, int rgb) throws FileNotFoundException {
        tint(srcDir, dstDir, names, rgb, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Like tintFiles, but multiplies the colour in so the picture's light and shade stay.
     */
    public static void tintFilesAlt(String srcDir, String dstDir, String[] names, int rgb) throws FileNotFoundException {
        tint(srcDir, dstDir, names, rgb, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Paints every key icon found in dir in rgb.
     */
    public static void tintDirectory(String dir, int rgb) throws FileNotFoundException {
        for (String name : keyIconNames) {
            if (new File(dir, name + ".png").isFile()) {
                tintFiles(dir, dir, new String[]{name}, rgb);
            }
        }
    }

    /**
     * Drops the cached images, so icons recoloured on disk are read again.
     */
    public static void resetTint() {
        ImageCache.getInstance().clear();
    }

    /**
     * Paints the pressed icons of the app's icon directory (files/icons) in rgb.
     */
    public static void tintForContext(Context context, int rgb) throws FileNotFoundException {
        String dir = new File(context.getFilesDir(), "icons").getPath() + "/";
        for (String name : pressedIconNames) {
            if (new File(dir, name + ".png").isFile()) {
                tintFiles(dir, dir, new String[]{name}, rgb);
            }
        }
    }

    private static void tint(String srcDir, String dstDir, String[] names, int rgb, PorterDuff.Mode mode)
            throws FileNotFoundException {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(0xff000000 | rgb, mode));
        for (String name : names) {
            File src = new File(srcDir, name + ".png");
            if (!src.isFile()) {
                // The skin has no such icon: nothing to paint.
                continue;
            }
            Bitmap source = BitmapFactory.decodeFile(src.getPath());
            if (source == null) {
                throw new FileNotFoundException(src.getPath());
            }
            Bitmap tinted = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(tinted).drawBitmap(source, 0, 0, paint);
            source.recycle();
            FileOutputStream out = new FileOutputStream(new File(dstDir, name + ".png"));
            try {
                tinted.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignored
                }
                tinted.recycle();
            }
        }
    }
}
