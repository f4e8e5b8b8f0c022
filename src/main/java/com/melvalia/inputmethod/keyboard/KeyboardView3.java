package com.melvalia.inputmethod.keyboard;

import com.melvalia.dlibrary.ui.android.library.DLAndroidApplication;
import com.melvalia.inputmethod.AppContext;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.wallpaper.WallpaperThemeManager2;

/**
 * The keyboard view's base: the shown layout, the key bitmap caches, and what the service and the
 * panels call on the keyboard. The keys are drawn in drawBase.
 */
public abstract class KeyboardView3 extends FrameLayout {
    // 弹出窗口是否显示中
    static boolean popupActive;

    protected final Context context;
    protected KeyboardLayout keyboard;
    protected TouchHelper touchHelper;
    // 空格键显示输出文字（语言名）
    protected boolean showSpaceText;
    // 绘制时需要延迟刷新
    protected boolean refreshPending;

    public KeyboardView3(Context context) {
        super(context);
        this.context = context;
        setWillNotDraw(false);
    }

    /**
     * The fast-input prompt's "add": the bar of recent emoji and digits goes over the keys.
     */
    public void onFastInputAdd() {
        setQuickInput(true);
    }

    /**
     * The fast-input prompt's "later": no bar.
     */
    public void onFastInputLater() {
        setQuickInput(false);
    }

    private void setQuickInput(boolean on) {
        ((DLAndroidApplication) AppContext.getInstance().getApplication()).getSettings().quickInputSwitch.setEnabled(on);
        ((FunnyIME) context).showFastInput();
    }

    /**
     * The layout's background (or the wallpaper theme's picture), then the keys.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable background = FunnyIME.wallpaperThemeEnabled
                ? WallpaperThemeManager2.getInstance(context).getScaledDrawable(getWidth(), getHeight())
                : keyboard != null ? keyboard.getBackgroundImage() : null;
        if (background != null) {
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }
        drawBase(canvas);
    }

    public abstract KeyboardLayout getKeyboard();

    public abstract void setKeyboard(KeyboardLayout keyboard, int animationType, boolean setupMode);

    public abstract KeyParams getKey13();

    public abstract KeyParams getKeySwitchLan();

    public abstract void setOnKeyboardActionListener(OnKeyboardActionListener listener);

    public abstract void setIsQwerty(boolean isQwerty);

    public abstract void setProximityCorrectionEnabled(boolean enabled);

    public abstract void drawBase(Canvas canvas);

    public abstract void shutdownTouchHelper();

    public abstract void releaseResources();
}
