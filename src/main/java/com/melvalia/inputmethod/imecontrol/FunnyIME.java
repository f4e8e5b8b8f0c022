package com.melvalia.inputmethod.imecontrol;

import android.inputmethodservice.InputMethodService;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 输入法服务
 */
public class FunnyIME extends InputMethodService {

    // 壁纸主题是否启用
    public static boolean wallpaperThemeEnabled = false;

    // 输入暂停时键盘变暗
    public static boolean inputPaused = false;

    // 是否裁剪壁纸图片作为键盘背景
    public static boolean bitmapCutEnabled = false;

    // 皮肤按键音：名称 -> 文件路径
    static final Map<String, String> keyVoices = new LinkedHashMap<String, String>();

    // 默认按键音名称
    static String defaultKeyVoice;

    public static void clearKeyVoices() {
        keyVoices.clear();
        defaultKeyVoice = null;
    }

    public static void addKeyVoice(String path, String name) {
        keyVoices.put(name, path);
    }

    public static void setDefaultKeyVoice(String name) {
        defaultKeyVoice = name;
    }
}
