package com.melvalia.inputmethod.imecontrol;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.hitap.inputmethod.indic.R;
import com.melvalia.dlibrary.ui.android.library.DLAndroidApplication;
import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.candidatesetting.CanSettingView;
import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.engine.IMECoreInterface;
import com.melvalia.inputmethod.expression.ExpressionView;
import com.melvalia.inputmethod.expression.MyViewPager;
import com.melvalia.inputmethod.expression.emoji.EmojiManager;
import com.melvalia.inputmethod.fastinput.FastInputAdapter;
import com.melvalia.inputmethod.fastinput2.FastInputPopup;
import com.melvalia.inputmethod.keyboard.CandidateCallback;
import com.melvalia.inputmethod.keyboard.CandidateList;
import com.melvalia.inputmethod.keyboard.CandidateViewManager;
import com.melvalia.inputmethod.keyboard.CloudSearchPopup;
import com.melvalia.inputmethod.keyboard.KeyParams;
import com.melvalia.inputmethod.keyboard.KeyboardLayout;
import com.melvalia.inputmethod.keyboard.KeyboardLoader;
import com.melvalia.inputmethod.keyboard.KeyboardSizeConfig;
import com.melvalia.inputmethod.keyboard.KeyboardStateHolder;
import com.melvalia.inputmethod.keyboard.KeyboardView;
import com.melvalia.inputmethod.keyboard.KeyboardView3;
import com.melvalia.inputmethod.keyboard.LayoutConfig;
import com.melvalia.inputmethod.keyboard.NoviceGuideView;
import com.melvalia.inputmethod.keyboard.OnKeyboardActionListener;
import com.melvalia.inputmethod.keyboard.PanelType;
import com.melvalia.inputmethod.keyboard.ScrollDirection;
import com.melvalia.inputmethod.keyboard.theme.ThemeDownloadDialog;
import com.melvalia.inputmethod.keyboard.theme.ThemeSelectorView;
import com.melvalia.inputmethod.service.IService;
import com.melvalia.inputmethod.service.ServiceStub;
import com.melvalia.inputmethod.service.ThemeInstallService;
import com.melvalia.inputmethod.report.DailyCounter;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.wallpaper.WallpaperThemeManager2;
import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;
import com.melvalia.inputmethod.ui.IconIndex;
import com.melvalia.inputmethod.ui.KeyboardResizeView;
import com.melvalia.inputmethod.ui.layouts.CandidateExpander;
import com.melvalia.inputmethod.ui.layouts.ResourceManager;
import com.melvalia.inputmethod.ui.layouts.SkinManager;
import com.melvalia.inputmethod.ui.layouts.ThemeManager;
import com.melvalia.inputmethod.util.IniConfig;
import com.melvalia.inputmethod.util.IniFiles;
import com.melvalia.inputmethod.util.UnicodeTextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 输入法服务
 */
public class FunnyIME extends InputMethodService implements OnKeyboardActionListener, CandidateCallback {

    public static FunnyIME instance;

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

    static final String LETTERS = "qwerty.ini";
    static final String DIGITS = "digit_qwerty.ini";
    static final String SYMBOLS = "symbol_qwerty.ini";

    // 0 小写，1 大写一个字母，2 大写锁定
    static final int SHIFT_OFF = 0;
    static final int SHIFT_ON = 1;
    static final int SHIFT_LOCKED = 2;

    private static final int MSG_REFRESH = 1;
    private static final int MSG_SHOW_RESIZE = 2;
    private static final int MSG_RELOAD = 3;
    private static final int MSG_FAST_INPUT_TIP = 4;
    private static final int MSG_GUIDE = 5;
    private static final int MSG_CONTACT = 6;
    private static final long REFRESH_DELAY = 100;
    // 候选栏的箭头：展开或收起
    private static final int ARROW_INDEX = 10000;
    private static final int MAX_PREDICTION_CHARS = 32;

    // 键盘上方的候选栏
    public CandidateExpander scrollCandidateView;
    // 候选栏、快捷输入栏与其下方的键盘（或代替键盘的面板）
    private LinearLayout inputContainer;
    private ViewPager fastInputBar;
    private FastInputAdapter fastInputAdapter;
    // 首次启动时询问是否加快捷输入栏
    private FastInputPopup fastInputPopup;
    // 新手引导，盖在候选栏与键盘上
    private NoviceGuideView guideView;
    // 云搜索结果的弹窗
    CloudSearchPopup cloudSearchPopup;
    // 输入视图：inputContainer，调整键盘大小时其上盖着 resizeView
    private FrameLayout inputRoot;
    private KeyboardResizeView resizeView;
    // 代替键盘的设置面板、表情面板
    private CanSettingView settingView;
    private ExpressionView expressionView;
    // 主题选择面板，及其上在线主题的下载框
    private ThemeSelectorView themeSelectorView;
    private ThemeDownloadDialog themeDialog;
    private final CandidateList candidateList = new CandidateList();
    // 词库已交给引擎的语言
    private String engineLanguage;

    private KeyboardView keyboardView;
    // 主题安装服务
    private IService themeService;
    private final ServiceConnection themeConnection = new ThemeServiceConnection(this);
    private final LayoutConfig layoutConfig = new LayoutConfig();
    private final Map<String, KeyboardLayout> layouts = new HashMap<String, KeyboardLayout>();
    private String layoutName;
    private final StringBuilder composing = new StringBuilder();
    private int shiftState = SHIFT_OFF;
    private SoundPool soundPool;
    private final Map<String, Integer> soundIds = new HashMap<String, Integer>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH && keyboardView != null) {
                keyboardView.invalidateAllKeys();
            } else if (msg.what == MSG_SHOW_RESIZE) {
                showKeyboardResize();
            } else if (msg.what == MSG_RELOAD) {
                resetKeyboardView();
            } else if (msg.what == MSG_GUIDE) {
                showNoviceGuide();
            } else if (msg.what == MSG_CONTACT) {
                CandidateViewManager.getInstance(FunnyIME.this, keyboardView)
                        .showSuggestions((List<String>) msg.obj, keyboardView);
                KeyboardStateHolder.getInstance().currentPanel = PanelType.SYMBOL_VIEW_SHOWN;
            } else if (msg.what == MSG_FAST_INPUT_TIP) {
                fastInputPopup = new FastInputPopup(FunnyIME.this, scrollCandidateView, keyboardView);
                fastInputPopup.show();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ScreenConfig.getInstance(this);
        SkinManager.getInstance(this);
        KeyboardSizeConfig.getInstance(this);
        // The key voices of the theme in use.
        ThemeManager.applyKeyVoicesFromPrefs();
        bindService(new Intent(this, ThemeInstallService.class), themeConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        if (keyboardView != null) {
            keyboardView.shutdownTouchHelper();
        }
        if (instance == this) {
            instance = null;
        }
        unbindService(themeConnection);
        releaseSounds();
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        scrollCandidateView = new CandidateExpander(this);
        keyboardView = new KeyboardView(this);
        keyboardView.setOnKeyboardActionListener(this);
        keyboardView.setProximityCorrectionEnabled(true);
        layouts.clear();
        updateWallpaperTheme();
        applyKeyboardSize();
        resizeView = null;
        guideView = null;
        inputContainer = new LinearLayout(this);
        inputContainer.setOrientation(LinearLayout.VERTICAL);
        inputContainer.addView(scrollCandidateView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        fastInputBar = new ViewPager(this);
        fastInputBar.setVisibility(View.GONE);
        fastInputAdapter = null;
        inputContainer.addView(fastInputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        inputContainer.addView(keyboardView);
        KeyboardStateHolder.getInstance().currentPanel = PanelType.KEYBOARD_VIEW_SHOWN;
        cloudSearchPopup = new CloudSearchPopup(this, this, getCoreInterface(), scrollCandidateView);
        inputRoot = new FrameLayout(this);
        inputRoot.addView(inputContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return inputRoot;
    }

    /**
     * A panel (the expanded candidates, the keyboard itself) takes the keyboard's place under the
     * candidate bar.
     */
    @Override
    public void setInputView(View view) {
        if (inputContainer == null || view == inputRoot) {
            super.setInputView(view);
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        while (inputContainer.getChildCount() > 2) {
            inputContainer.removeViewAt(2);
        }
        fastInputBar.setVisibility(View.GONE);
        inputContainer.addView(view);
    }

    /**
     * The keyboard comes back in place of any panel.
     */
    public void resetKeyboardView() {
        KeyboardStateHolder.getInstance().currentPanel = PanelType.KEYBOARD_VIEW_SHOWN;
        if (settingView != null) {
            settingView.release();
            settingView = null;
        }
        if (expressionView != null) {
            expressionView.release();
            expressionView = null;
            refreshFunctionIcons();
        }
        if (themeSelectorView != null) {
            themeSelectorView.setVisiable(false);
            themeSelectorView.release();
            themeSelectorView = null;
        }
        dismissThemeDialog();
        if (keyboardView != null && keyboardView.getParent() != inputContainer) {
            setInputView(keyboardView);
        }
        showFastInput();
    }

    /**
     * Closes the panel in the keyboard's place once the panel's own handler is done: the keys come
     * back.
     */
    public void reloadKeyboardSafe() {
        handler.sendEmptyMessage(MSG_RELOAD);
    }

    /**
     * The resize frame shows once the keys are back in place.
     */
    public void scheduleFinishCheck() {
        handler.sendEmptyMessage(MSG_SHOW_RESIZE);
    }

    /**
     * Lays the resize frame over the candidate bar and the keyboard; its edges set the keyboard's
     * side margins and height.
     */
    public void showKeyboardResize() {
        if (inputRoot == null || keyboardView == null || keyboardView.getKeyboard() == null) {
            return;
        }
        if (resizeView == null) {
            resizeView = new KeyboardResizeView(this);
            resizeView.setService(this);
            inputRoot.addView(resizeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDisplayMetrics().heightPixels, Gravity.BOTTOM));
        }
        int barHeight = scrollCandidateView.getCandidateViewHeight();
        int keysHeight = keyboardView.getKeyboard().getLayoutHeight();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int bottom = resizeView.getLayoutParams().height;
        resizeView.configure(keysHeight, screenWidth - KeyboardSizeConfig.getResizeX() - KeyboardSizeConfig.getResizeY(),
                barHeight);
        resizeView.setRectSize(new Rect(KeyboardSizeConfig.getResizeX(), bottom - barHeight - keysHeight,
                screenWidth - KeyboardSizeConfig.getResizeY(), bottom));
        resizeView.invalidate();
    }

    /**
     * Takes the resize frame away; reload loads the keyboard again with the kept size.
     */
    public void dismissKeyboardResize(boolean reload) {
        AppContext.getInstance().getLibrary().keyboardAdjust.setEnabled(false);
        if (resizeView != null) {
            inputRoot.removeView(resizeView);
            resizeView = null;
        }
        if (reload) {
            refreshKeyboardLayout();
        }
    }

    /**
     * The resize frame's new bounds: the side margins, the height of the bar with the keys under
     * it, and the frame's top. The size is kept for this orientation.
     */
    public void setKeyboardOffsets(int left, int right, int height, int top) {
        KeyboardSizeConfig.setResizeX(left);
        KeyboardSizeConfig.setResizeY(right);
        KeyboardSizeConfig.setResizeScale(height - scrollCandidateView.getCandidateViewHeight());
        KeyboardSizeConfig.sliderGap = top;
        KeyboardSizeConfig.screenWidth = layoutConfig.adjustedHeight;
        KeyboardSizeConfig.saveToPreferences(this, onLandscapeLayout());
        refreshKeyboardLayout();
    }

    /**
     * Loads the shown layout again at the size KeyboardSizeConfig keeps.
     */
    public void refreshKeyboardLayout() {
        updateWallpaperTheme();
        applyKeyboardSize();
        layouts.clear();
        if (layoutName != null) {
            showLayout(layoutName);
        }
        if (resizeView != null) {
            showKeyboardResize();
        }
    }

    /**
     * The wallpaper theme is on while it is the theme in use and its picture is there; the
     * picture and its settings are read afresh.
     */
    private void updateWallpaperTheme() {
        wallpaperThemeEnabled = ".wallpaper".equals(AppSettings.getCurrentTheme()) && WallpaperThemeManager2.hasThemeFile();
        WallpaperThemeManager2.getInstance(this).recycleBitmaps();
    }

    private void applyKeyboardSize() {
        layoutConfig.leftInset = KeyboardSizeConfig.getResizeX();
        layoutConfig.rightInset = KeyboardSizeConfig.getResizeY();
        layoutConfig.useHeightOverride = true;
        layoutConfig.heightOverride = KeyboardSizeConfig.getResizeScale();
    }

    /**
     * The fast-input bar over the keys (recent emoji, then the digits) while quick input and the
     * keyboard screen's emoji fast input are on; the first start offers it.
     */
    public void showFastInput() {
        if (fastInputBar == null || keyboardView == null || keyboardView.getKeyboard() == null) {
            return;
        }
        if (fastInputPopup == null && AppContext.getInstance().getUiLibrary().fastInputTip.isEnabled()
                && !handler.hasMessages(MSG_FAST_INPUT_TIP)) {
            handler.sendEmptyMessage(MSG_FAST_INPUT_TIP);
        }
        boolean on = ((DLAndroidApplication) getApplication()).getSettings().quickInputSwitch.isEnabled()
                && AppContext.getInstance().getConfig().emojiFastInput.get();
        if (on && fastInputAdapter == null) {
            fastInputAdapter = new FastInputAdapter(this, this, keyboardView);
            fastInputBar.setAdapter(fastInputAdapter);
        } else if (on) {
            fastInputAdapter.refreshData();
        }
        fastInputBar.getLayoutParams().height = (int) (keyboardView.getKeyboard().getLayoutHeight() / 4 * 0.8);
        fastInputBar.setVisibility(on && keyboardView.getParent() == inputContainer ? View.VISIBLE : View.GONE);
    }

    /**
     * A cell of the fast-input bar: an emoji by its hex code (type 1), else text as it is.
     */
    public void commitSuggestion(String unified, int type) {
        if (type == 1) {
            commitEmojiText(unified);
        } else {
            onText(unified);
        }
    }

    public void collapseCandidates() {
        if (scrollCandidateView != null) {
            scrollCandidateView.collapse();
        }
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        composing.setLength(0);
        shiftState = SHIFT_OFF;
        int inputClass = info.inputType & InputType.TYPE_MASK_CLASS;
        boolean numeric = inputClass == InputType.TYPE_CLASS_NUMBER || inputClass == InputType.TYPE_CLASS_PHONE
                || inputClass == InputType.TYPE_CLASS_DATETIME;
        showLayout(numeric ? DIGITS : languageLayout());
        updateShiftState();
        startEngine();
        resetKeyboardView();
        updateCandidates();
        handler.sendEmptyMessage(MSG_GUIDE);
    }

    /**
     * The first times the keyboard shows, a tip covers it: first, the offer to add a language, or
     * with two languages on how to switch them; the next time, the slide for a key's second sign.
     */
    private void showNoviceGuide() {
        if (guideView != null || inputRoot == null || keyboardView.getKeyboard() == null) {
            return;
        }
        AppSettings.getInstance();
        int tip;
        if (AppSettings.getBooleanByResId(R.string.is_first_show_keyboard, true)) {
            AppSettings.setBooleanByResId(R.string.is_first_show_keyboard, false);
            tip = AppSettings.getLanEnabled() > 1 ? 1 : 0;
            if (tip == 1) {
                AppSettings.setBooleanByResId(R.string.pref_first_show_switch_lan_tip, false);
            }
        } else if (AppSettings.getBooleanByResId(R.string.pref_first_show_slip_tip, true)) {
            AppSettings.setBooleanByResId(R.string.pref_first_show_slip_tip, false);
            tip = 2;
        } else {
            return;
        }
        guideView = new NoviceGuideView(this, keyboardView, scrollCandidateView);
        guideView.setTipType(tip);
        inputRoot.addView(guideView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hideTipPopup() {
        if (guideView != null) {
            inputRoot.removeView(guideView);
            guideView = null;
        }
    }

    /**
     * Hands the current language's word list to the engine, once per language.
     */
    private void startEngine() {
        AppSettings.getInstance();
        String language = AppSettings.getCurLanguage();
        if (!language.equals(engineLanguage) && IMECoreInterface.hasLibrary(language)) {
            getCoreInterface().setInputMethod(language, new String[]{IMECoreInterface.getLibraryPath(language)});
            engineLanguage = language;
        }
    }

    /**
     * The engine's words for the word being typed go to the candidate bar.
     */
    private void updateCandidates() {
        candidateList.reset();
        if (composing.length() > 0 && engineLanguage != null) {
            List<String> predictions = new ArrayList<String>();
            String word = composing.toString();
            getCoreInterface().getPredictions(word, word.length(), MAX_PREDICTION_CHARS, 0, predictions);
            candidateList.items.addAll(predictions);
        }
        if (scrollCandidateView != null) {
            scrollCandidateView.setCandidates(candidateList);
        }
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        composing.setLength(0);
    }

    public KeyboardView3 getKeyboardView() {
        return keyboardView;
    }

    /**
     * The letter layout of the current language: qwerty.ini for English, else
     * &lt;language&gt;_qwerty.ini when the theme has it.
     */
    private String languageLayout() {
        AppSettings.getInstance();
        String language = AppSettings.getCurLanguage();
        String name = language + "_" + LETTERS;
        if ("en".equals(language) || !new File(ResourceManager.getResourceDir() + name).isFile()) {
            name = LETTERS;
        }
        return name;
    }

    /**
     * Loads the layout file of the theme in use (once) and shows it.
     */
    void showLayout(String name) {
        if (keyboardView == null) {
            return;
        }
        KeyboardLayout layout = layouts.get(name);
        if (layout == null) {
            IniConfig config = IniFiles.load(ResourceManager.getResourceDir() + name);
            if (config == null) {
                return;
            }
            KeyboardLoader loader = KeyboardLoader.getInstance(
                    IniFiles.load(ResourceManager.getResourceDir() + "template.ini"));
            layout = new KeyboardLayout(this, config, loader, layoutConfig);
            layouts.put(name, layout);
        }
        layoutName = name;
        layout.setShiftState(shiftState);
        layout.setEnterKeyLabel(0, getString(enterLabel(getCurrentInputEditorInfo())));
        keyboardView.setKeyboard(layout, 0, false);
    }

    /**
     * The enter key's word: the field's action, else "enter".
     */
    private static int enterLabel(EditorInfo info) {
        if (info == null || (info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            return R.string.key_enter;
        }
        switch (info.imeOptions & EditorInfo.IME_MASK_ACTION) {
            case EditorInfo.IME_ACTION_GO:
                return R.string.ime_action_go;
            case EditorInfo.IME_ACTION_SEARCH:
                return R.string.ime_action_search;
            case EditorInfo.IME_ACTION_SEND:
                return R.string.ime_action_send;
            case EditorInfo.IME_ACTION_NEXT:
                return R.string.ime_action_next;
            case EditorInfo.IME_ACTION_DONE:
                return R.string.ime_action_done;
            default:
                return R.string.key_enter;
        }
    }

    @Override
    public void onPress(int primaryCode, int extra) {
        playKeySound(primaryCode);
    }

    @Override
    public void onKey(int primaryCode, CharSequence text) {
        DailyCounter.getInstance().incrementCount();
        InputConnection ic = getCurrentInputConnection();
        switch (primaryCode) {
            case -5:
                handleDelete(ic);
                break;
            case -1:
                toggleShift(false);
                break;
            case 10:
                handleEnter(ic);
                break;
            case -20:
                finishComposing();
                showLayout(LETTERS.equals(layoutName) || languageLayout().equals(layoutName) ? DIGITS : languageLayout());
                break;
            case -29:
                finishComposing();
                showLayout(SYMBOLS.equals(layoutName) ? DIGITS : SYMBOLS);
                break;
            case -23:
                switchInputLanguage(ScrollDirection.RIGHT_SCROLL);
                break;
            case 61808:
            case 61809:
                finishComposing();
                sendDownUpKeyEvents(primaryCode == 61808 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT);
                break;
            case 32:
                onText(" ");
                break;
            default:
                // The key's label comes along: a label of several characters is typed as it is,
                // a single character by its code (so shift applies).
                if (text != null && text.length() > 1) {
                    onText(text);
                } else if (primaryCode > 0) {
                    handleCharacter(ic, primaryCode);
                }
                break;
        }
    }

    @Override
    public void onText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            commitComposing(ic);
            ic.commitText(text, 1);
            updateShiftState();
        }
    }

    /**
     * A sentence starts here (the field asks for sentence capitals): shift turns on for its first
     * letter, where the layout and the typing screen's capitals switch allow it.
     */
    private void updateShiftState() {
        InputConnection ic = getCurrentInputConnection();
        KeyboardLayout layout = keyboardView != null ? keyboardView.getKeyboard() : null;
        if (ic == null || layout == null || shiftState == SHIFT_LOCKED || !layout.isNeedAutoCaps()
                || !AppSettings.isAutoUpperSentenceInitial()) {
            return;
        }
        boolean caps = ic.getCursorCapsMode(getCurrentInputEditorInfo().inputType) != 0;
        if (caps != (shiftState == SHIFT_ON)) {
            setShiftState(caps ? SHIFT_ON : SHIFT_OFF);
        }
    }

    /**
     * A key's KEYBOARD value names the layout it opens.
     */
    @Override
    public void onCommand(CharSequence command) {
        finishComposing();
        showLayout(command + ".ini");
    }

    @Override
    public void onSlideCode(int primaryCode) {
        if (keyboardView != null) {
            keyboardView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
    }

    @Override
    public void onCombinationStarted() {
        finishComposing();
    }

    private void handleCharacter(InputConnection ic, int code) {
        if (ic == null) {
            return;
        }
        String character = new String(Character.toChars(code));
        if (shiftState != SHIFT_OFF) {
            character = character.toUpperCase();
        }
        if (Character.isLetter(code)) {
            composing.append(character);
            ic.setComposingText(composing, 1);
            updateCandidates();
        } else {
            commitComposing(ic);
            ic.commitText(character, 1);
            updateShiftState();
        }
        if (shiftState == SHIFT_ON && Character.isLetter(code)) {
            setShiftState(SHIFT_OFF);
        }
    }

    private void handleDelete(InputConnection ic) {
        if (ic == null) {
            return;
        }
        if (composing.length() > 0) {
            composing.setLength(composing.length() - 1);
            ic.setComposingText(composing, 1);
            updateCandidates();
        } else if (!TextUtils.isEmpty(ic.getSelectedText(0))) {
            ic.commitText("", 1);
        } else {
            // A character outside the BMP (an emoji) is two chars.
            CharSequence before = ic.getTextBeforeCursor(2, 0);
            boolean pair = before != null && before.length() == 2
                    && Character.isSurrogatePair(before.charAt(0), before.charAt(1));
            ic.deleteSurroundingText(pair ? 2 : 1, 0);
        }
    }

    private void handleEnter(InputConnection ic) {
        if (ic == null) {
            return;
        }
        commitComposing(ic);
        EditorInfo info = getCurrentInputEditorInfo();
        int action = info.imeOptions & EditorInfo.IME_MASK_ACTION;
        boolean multiLine = (info.inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0;
        if (!multiLine && (info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0
                && action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED) {
            ic.performEditorAction(action);
        } else {
            ic.commitText("\n", 1);
        }
    }

    private void commitComposing(InputConnection ic) {
        if (composing.length() > 0) {
            ic.commitText(composing, 1);
            composing.setLength(0);
            updateCandidates();
        }
    }

    @Override
    public boolean isReady() {
        return getCurrentInputConnection() != null;
    }

    /**
     * A function icon of the bar: settings opens the settings panel in the keyboard's place, the
     * expression icons the expression panel on emoji, symbols or the image pack; the icon of what
     * shows brings the keys back.
     */
    @Override
    public boolean commitIndex(int selectedPos) {
        int icon = scrollCandidateView.getFunctionIcon(selectedPos);
        if (icon == IconIndex.EXPRESSION_FIRST || icon == IconIndex.EXPRESSION_SECOND
                || icon == IconIndex.EXPRESSION_THIRD) {
            int tab = icon == IconIndex.EXPRESSION_SECOND ? 1 : icon == IconIndex.EXPRESSION_THIRD ? 2 : 0;
            if (expressionView != null && MyViewPager.index == tab) {
                resetKeyboardView();
            } else {
                if (expressionView == null) {
                    resetKeyboardView();
                    finishComposing();
                    expressionView = new ExpressionView(this, keyboardView);
                    setInputView(expressionView);
                    KeyboardStateHolder.getInstance().currentPanel = PanelType.EXPRESSION_VIEW_SHOWN;
                    refreshFunctionIcons();
                }
                expressionView.showTab(tab);
            }
            scrollCandidateView.invalidate();
            return true;
        }
        if (icon == IconIndex.SKINS) {
            if (themeSelectorView != null) {
                resetKeyboardView();
            } else {
                resetKeyboardView();
                finishComposing();
                themeSelectorView = new ThemeSelectorView(this, keyboardView);
                themeSelectorView.setService(this);
                themeSelectorView.setVisiable(true);
                setInputView(themeSelectorView);
                KeyboardStateHolder.getInstance().currentPanel = PanelType.SKINS_VIEW_SHOWN;
            }
            scrollCandidateView.invalidate();
            return true;
        }
        if (icon != IconIndex.SETTINGS) {
            return false;
        }
        if (settingView != null) {
            resetKeyboardView();
        } else {
            finishComposing();
            settingView = new CanSettingView(this, keyboardView);
            setInputView(settingView);
            KeyboardStateHolder.getInstance().currentPanel = PanelType.SETTING_VIEW_SHOWN;
        }
        scrollCandidateView.invalidate();
        return true;
    }

    /**
     * The bar takes the icons of the panel now shown (the expression panel has its own).
     */
    private void refreshFunctionIcons() {
        SkinManager.getInstance(this).getFunctionIcons().release();
        scrollCandidateView.invalidate();
    }

    /**
     * A theme starts to install; the keyboard redraws in it when the service is done.
     */
    public void showInstallPopup() {
        Toast.makeText(this, R.string.theme_dialog_start_install_text, Toast.LENGTH_SHORT).show();
    }

    public void dismissThemeDialog() {
        if (themeDialog != null) {
            themeDialog.dismiss();
            themeDialog = null;
        }
    }

    /**
     * An online theme's download dialog over the keyboard.
     */
    public void showThemeDialog(ThemeBean theme) {
        themeDialog = new ThemeDownloadDialog(this, theme);
        inputRoot.addView(themeDialog, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public IService getThemeService() {
        return themeService;
    }

    void setThemeService(IBinder binder) {
        themeService = ServiceStub.asInterface(binder);
    }

    /**
     * An emoji of the expression panel, as its hex code points joined by "::".
     */
    public void commitEmojiText(String unified) {
        onText(EmojiManager.hexToEmoji(unified));
    }

    /**
     * A cell of a panel that stands for a key (the emoji panel's delete cell gives -5).
     */
    public void commitCandidate(int primaryCode, CharSequence text) {
        onKey(primaryCode, text);
    }

    /**
     * Back closes the settings panel's innermost layer, then the panel.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && settingView != null) {
            if (!settingView.handleBackPressed()) {
                resetKeyboardView();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A tapped candidate: the arrow (ARROW_INDEX, "true" while the bar is collapsed) expands or
     * collapses the bar; a contact goes through changeInputMode; a word is committed.
     */
    @Override
    public boolean commitText(int index, CharSequence text) {
        if (index == ARROW_INDEX) {
            if (Boolean.parseBoolean(text.toString())) {
                scrollCandidateView.expand();
            } else {
                scrollCandidateView.collapse();
            }
        } else if (isCoreCodeValid(index)) {
            changeInputMode(index, text.toString());
        } else {
            switchLanguage(text.toString());
        }
        return true;
    }

    @Override
    public boolean clearComposing() {
        return false;
    }

    @Override
    public boolean hasSuggestions() {
        return !candidateList.isEmpty();
    }

    /**
     * The candidate is a contact.
     */
    public boolean isCoreCodeValid(int index) {
        return getCoreInterface().isLearnable(index);
    }

    /**
     * The candidate is an emoji, written as its hex code.
     */
    public boolean isCoreCodeSupported(int index) {
        CharSequence item = candidateList.getItem(index);
        return item != null && !item.toString().equals(UnicodeTextUtil.toEmojiText(item.toString()));
    }

    /**
     * Candidates to show: the word strip takes the bar.
     */
    public void toggleCandidateView() {
        if (scrollCandidateView != null) {
            scrollCandidateView.showRegion(true);
        }
    }

    /**
     * No candidates: the function icons take the bar.
     */
    public void showCandidateBar() {
        if (scrollCandidateView != null) {
            scrollCandidateView.showRegion(false);
        }
    }

    /**
     * A contact chosen from the candidates: its numbers and e-mail take the keyboard's place (once
     * the tap's own handler is done, as the spread list's puts the keys back), and the chosen ones
     * replace the word being typed.
     */
    public void changeInputMode(int index, String text) {
        List<String> entries = new ArrayList<String>();
        InputConnection ic = getCurrentInputConnection();
        if (ic == null || !getCoreInterface().getContactInfo(index, entries) || entries.isEmpty()) {
            commitCandidate(text, false);
            return;
        }
        composing.setLength(0);
        ic.setComposingText("", 1);
        updateCandidates();
        handler.obtainMessage(MSG_CONTACT, entries).sendToTarget();
    }

    /**
     * A word chosen from the candidates replaces the word being typed (with a space after it when
     * auto space is on); the engine learns it.
     */
    public void switchLanguage(String word) {
        commitCandidate(word, true);
    }

    private void commitCandidate(String word, boolean learn) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        IMECoreInterface core = getCoreInterface();
        composing.setLength(0);
        ic.commitText(core.isBreakBySpace() && AppSettings.isAutoSpace() ? word + " " : word, 1);
        if (learn) {
            core.confirmWord(word);
        }
        updateCandidates();
    }

    /**
     * Commits text as it is, after the word being typed.
     */
    public void commitRawText(String text) {
        onText(text);
    }

    /**
     * Commits the word being typed, or text in its place; a space follows when asked.
     */
    public void commitComposingWord(String text, boolean space) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        if (text != null) {
            composing.setLength(0);
            composing.append(text);
        }
        commitComposing(ic);
        if (space) {
            ic.commitText(" ", 1);
        }
    }

    /**
     * A dragged function bar moves the floating keyboard window; this keyboard is docked.
     */
    public void sendUiMessage(int x, int y) {
    }

    /**
     * Commits the word being composed.
     */
    public static void finishComposing() {
        if (instance != null && instance.getCurrentInputConnection() != null) {
            instance.commitComposing(instance.getCurrentInputConnection());
        }
    }

    /**
     * Commits the alternative chosen from a key's popup: its text, else its label.
     */
    public static void commitPopupKey(KeyParams key) {
        if (instance == null || key == null) {
            return;
        }
        CharSequence text = key.labelText != null ? key.labelText : key.shortLabel;
        if (!TextUtils.isEmpty(text)) {
            instance.onText(instance.shiftState != SHIFT_OFF ? text.toString().toUpperCase() : text);
        } else if (key.getCode() > 0) {
            instance.onKey(key.getCode(), null);
        }
    }

    /**
     * Shift key: off turns it on for one letter, on or locked turns it off; doubleTap locks it.
     * Returns whether it was handled.
     */
    public boolean toggleShift(boolean doubleTap) {
        if (doubleTap) {
            setShiftState(SHIFT_LOCKED);
        } else {
            setShiftState(shiftState == SHIFT_OFF ? SHIFT_ON : SHIFT_OFF);
        }
        return true;
    }

    private void setShiftState(int state) {
        shiftState = state;
        KeyboardLayout layout = keyboardView != null ? keyboardView.getKeyboard() : null;
        if (layout != null) {
            layout.setShiftState(state);
            if (layout.getShiftKey() != null) {
                layout.getShiftKey().toggled = state == SHIFT_LOCKED;
            }
            keyboardView.invalidateAllKeys();
        }
    }

    /**
     * A second space right after the first: the space becomes ". ". Returns whether it did.
     */
    public boolean insertPeriodSpace() {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return false;
        }
        commitComposing(ic);
        CharSequence before = ic.getTextBeforeCursor(2, 0);
        if (before == null || before.length() < 2 || before.charAt(1) != ' '
                || !Character.isLetterOrDigit(before.charAt(0))) {
            return false;
        }
        ic.deleteSurroundingText(1, 0);
        ic.commitText(". ", 1);
        return true;
    }

    /**
     * Deletes the word before the cursor (and the spaces after it).
     */
    public void deleteWord() {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        if (composing.length() > 0) {
            composing.setLength(0);
            ic.setComposingText("", 1);
            return;
        }
        CharSequence before = ic.getTextBeforeCursor(64, 0);
        if (TextUtils.isEmpty(before)) {
            return;
        }
        int end = before.length();
        int start = end;
        while (start > 0 && Character.isWhitespace(before.charAt(start - 1))) {
            start--;
        }
        while (start > 0 && !Character.isWhitespace(before.charAt(start - 1))) {
            start--;
        }
        ic.deleteSurroundingText(end - start, 0);
    }

    /**
     * Moves to the next (RIGHT_SCROLL) or previous enabled language and shows its layout. Returns
     * whether there was another language.
     */
    public boolean switchInputLanguage(ScrollDirection direction) {
        AppSettings settings = AppSettings.getInstance();
        String[] languages = TextUtils.isEmpty(settings.getActiveLanguages()) ? new String[0]
                : settings.getActiveLanguages().split(",");
        if (languages.length < 2) {
            return false;
        }
        int index = java.util.Arrays.asList(languages).indexOf(AppSettings.getCurLanguage());
        int step = direction == ScrollDirection.LEFT_SCROLL ? languages.length - 1 : 1;
        AppSettings.setCurLanguage(languages[(Math.max(index, 0) + step) % languages.length]);
        finishComposing();
        showLayout(languageLayout());
        startEngine();
        return true;
    }

    public IMECoreInterface getCoreInterface() {
        return IMECoreInterface.getInstance(this);
    }

    /**
     * The keys are redrawn shortly after the keyboard asks, unless a key press cancels it first.
     */
    public void scheduleDeferredRefresh(int action) {
        handler.removeMessages(MSG_REFRESH);
        handler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_DELAY);
    }

    public void cancelDeferredRefresh(int keyCode) {
        handler.removeMessages(MSG_REFRESH);
    }

    /**
     * The keyboard has drawn its keys: the pending redraw is done.
     */
    public void onKeyboardRedrawn() {
        handler.removeMessages(MSG_REFRESH);
    }

    /**
     * This keyboard has no swipe bar: slides over it move the cursor by direction.
     */
    public boolean isSwipeBarEnabled() {
        return false;
    }

    public static boolean isHardwareKeyboard() {
        Configuration config = instance != null ? instance.getResources().getConfiguration() : null;
        return config != null && config.keyboard != Configuration.KEYBOARD_NOKEYS
                && config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
    }

    public static boolean onLandscapeLayout() {
        return instance != null
                && instance.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Plays the skin's default key voice when it has one, else the system's key click for this key.
     */
    public void playKeySound(int primaryCode) {
        String voice = defaultKeyVoice != null ? keyVoices.get(defaultKeyVoice) : null;
        if (voice != null) {
            if (soundPool == null) {
                soundPool = new SoundPool.Builder().setMaxStreams(2).build();
                soundPool.setOnLoadCompleteListener(new KeyVoiceLoadListener());
            }
            Integer sound = soundIds.get(voice);
            if (sound == null) {
                sound = soundPool.load(voice, 1);
                soundIds.put(voice, sound);
                return;
            }
            soundPool.play(sound, 1f, 1f, 0, 0, 1f);
            return;
        }
        AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        int effect = primaryCode == -5 ? AudioManager.FX_KEYPRESS_DELETE
                : primaryCode == 32 ? AudioManager.FX_KEYPRESS_SPACEBAR
                : primaryCode == 10 ? AudioManager.FX_KEYPRESS_RETURN : AudioManager.FX_KEYPRESS_STANDARD;
        audio.playSoundEffect(effect);
    }

    /**
     * A new theme comes: the old one's key voices and the sounds loaded from them go.
     */
    public static void clearSounds() {
        clearKeyVoices();
        if (instance != null) {
            instance.releaseSounds();
        }
    }

    private void releaseSounds() {
        soundIds.clear();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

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

    public static String getDefaultKeyVoice() {
        return defaultKeyVoice;
    }

    public static List<String> getKeyVoiceNames() {
        return new ArrayList<String>(keyVoices.keySet());
    }
}
