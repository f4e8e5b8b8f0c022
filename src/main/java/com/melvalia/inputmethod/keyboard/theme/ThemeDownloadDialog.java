/*
 * Inflates the dialog layout into itself, sets the theme name, starts loading the preview and
 * wires the download button. startDownload saves the package as the theme id plus ".mobi" in
 * ScreenConfig.downDir. install runs when the handler receives message 1: it shows the install
 * popup, prepares and applies the theme through the keyboard's theme service binder, then
 * dismisses. dismiss drops pending handler messages before taking the view off its parent.
 */
package com.melvalia.inputmethod.keyboard.theme;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.settings.data.ThemeRepository;
import com.melvalia.inputmethod.settings.ui.ThemeApplier;
import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;
import com.hitap.inputmethod.indic.R;

import java.io.File;

/**
 * An online theme over the keyboard: its preview and name; Download fetches the package, then the
 * theme installs and the dialog closes.
 */
public final class ThemeDownloadDialog extends FrameLayout {
    final FunnyIME context;
    final ThemeBean theme;
    final ProgressBar progressBar;
    final TextView messageText;
    final ImageView previewImage;
    final ThemeDialogHandler handler = new ThemeDialogHandler(this);

    public ThemeDownloadDialog(FunnyIME service, ThemeBean theme) {
        super(service);
        this.context = service;
        this.theme = theme;
        LayoutInflater.from(service).inflate(R.layout.theme_download_dialog, this);
        setOnTouchListener(new ConsumeTouchListener(this));
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        messageText = (TextView) findViewById(R.id.message);
        previewImage = (ImageView) findViewById(R.id.theme_preview);
        ((TextView) findViewById(R.id.theme_name)).setText(theme.showName);
        findViewById(R.id.theme_download_button).setOnClickListener(new ThemeDownloadClickListener(this));
        new ThemeImageCallback(this).load(previewImage, theme.previewUrl);
    }

    void startDownload(ThemeBean theme) {
        // The directory is created first. The target is plain concatenation, so downDir must end
        // with a separator: a downDir ending in "/" and theme id 12 give ".../12.mobi".
        new File(ScreenConfig.downDir).mkdirs();
        ThemeRepository.downloadFile(theme.packageDownloadUrl, ScreenConfig.downDir + theme.themeId + ".mobi",
                new ThemeDownloadRequest(theme, new ThemeDownloadCallback(this)));
    }

    void install() {
        context.showInstallPopup();
        ThemeApplier.prepare();
        ThemeApplier.applyTheme(context.getThemeService(), theme, "keyboard_theme", true);
        dismiss();
    }

    public void dismiss() {
        // Dropping queued messages first stops a pending message 1 from installing after the
        // dialog is gone, and the parent check makes a second dismiss do nothing.
        handler.removeCallbacksAndMessages(null);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
