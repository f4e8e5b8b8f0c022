/*
 * Downloads theme packages over HTTP from the content server the tests start, installs them
 * through the keyboard's theme service, and checks the key sound and the handling of a broken
 * package. download fetches a package into the download folder, install sends it to the service
 * and waits for the answer delivered to a registered callback, and keyColour samples a drawn key;
 * the picker tests reuse all three. Each test stops the server in finally when it started one.
 */
package com.melvalia.inputmethod.imecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.hitap.inputmethod.indic.R;
import com.melvalia.inputmethod.db.DbManager;
import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.http.UrlBuilder;
import com.melvalia.inputmethod.keyboard.KeyParams;
import com.melvalia.inputmethod.keyboard.theme.ThemeDownloadDialog;
import com.melvalia.inputmethod.keyboard.theme.ThemeSelectorView;
import com.melvalia.inputmethod.service.CallbackStub;
import com.melvalia.inputmethod.service.Params;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.settings.data.ThemeRepository;
import com.melvalia.inputmethod.settings.ui.ThemeApplier;
import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;
import com.melvalia.inputmethod.settings.ui.widget.HorizontalListView;
import com.melvalia.inputmethod.ui.IconIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeInstallTest {

    /**
     * The colour the keyboard draws just inside the q key's corner.
     */
    static int keyColour(KeyboardHost host) {
        // Layout first so the keyboard view has a size; the sample point adds the view's padding
        // because key coordinates are counted inside it, and sits 4 px in from q's top-left
        // corner.
        host.layout();
        Bitmap bitmap = Bitmap.createBitmap(host.view.getWidth(), host.view.getHeight(), Bitmap.Config.ARGB_8888);
        host.view.draw(new Canvas(bitmap));
        KeyParams q = host.key('q');
        return bitmap.getPixel(host.view.getPaddingLeft() + (int) q.left + 4, host.view.getPaddingTop() + (int) q.top + 4);
    }

    /**
     * The stand-in's theme package, downloaded as the picker's dialog does.
     */
    static File download(String theme) throws Exception {
        final File mobi = new File(ScreenConfig.downDir, theme + ".mobi");
        mobi.getParentFile().mkdirs();
        // The callbacks are left empty; completion is detected by the file on disk instead.
        ThemeRepository.downloadFile(UrlBuilder.BASE_URL + "files/themes/" + theme + ".zip", mobi.getPath(),
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
        // Returns as soon as the file holds any bytes, or once the host's wait runs out, in which
        // case the file may be empty.
        KeyboardHost.waitFor(() -> mobi.length() > 0);
        return mobi;
    }

    /**
     * Downloads the stand-in's theme package and applies it through the install service, as the
     * picker does; returns the service's answer.
     */
    static Params install(KeyboardHost host, String theme) throws Exception {
        return install(host, download(theme));
    }

    static Params install(KeyboardHost host, File mobi) throws Exception {
        ThemeBean bean = new ThemeBean();
        bean.themeType = 1;
        bean.themePath = mobi.getPath();
        bean.showName = mobi.getName();
        // A one-element array lets the anonymous callback hand the answer back to this method.
        final Params[] result = new Params[1];
        host.ime.getThemeService().registerCallback(new CallbackStub() {
            @Override
            public void onResult(Params params) {
                result[0] = params;
            }
        });
        ThemeApplier.prepare();
        ThemeApplier.applyTheme(host.ime.getThemeService(), bean, "keyboard_theme", true);
        // Returns null when no answer arrives within the wait.
        KeyboardHost.waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void aThemesKeyVoicePlaysOnAKeyPressWhereTheDefaultThemeHasNone() throws Exception {
        // startIfAbsent may hand back null, so only a server it returned is stopped.
        ContentServer server = ContentServer.startIfAbsent();
        try {
            KeyboardHost host = KeyboardHost.start();
            String voice = ScreenConfig.themeQCustomDir + "/res/click.wav";
            host.tap('q');
            assertFalse("the default theme: the system click", Shadows.shadowOf(soundPool(host)).wasPathPlayed(voice));
            install(host, "forest");
            // A new host is started to pick up the installed theme, and its first q press is the
            // one checked.
            KeyboardHost again = KeyboardHost.start();
            again.tap('q');
            // The first press loads the voice, which plays once it is loaded.
            assertFalse(Shadows.shadowOf(soundPool(again)).wasPathPlayed(voice));
            // The load completes only when the shadow pool is told so, and the play follows from
            // that notification.
            Shadows.shadowOf(soundPool(again)).notifyPathLoaded(voice, true);
            assertTrue(Shadows.shadowOf(soundPool(again)).wasPathPlayed(voice));
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    @Test
    public void aPackageCutOffInTheMiddleIsRefusedAndTheThemeInUseStays() throws Exception {
        ContentServer server = ContentServer.startIfAbsent();
        try {
            KeyboardHost host = KeyboardHost.start();
            File mobi = download("forest");
            try (RandomAccessFile file = new RandomAccessFile(mobi, "rw")) {
                // Halving the length cuts the package off in the middle, so install answers with
                // status 2 and the current theme stays Q.
                file.setLength(file.length() / 2);
            }
            assertEquals(2, install(host, mobi).status);
            assertEquals("Q", AppSettings.getCurrentTheme());
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    private static SoundPool soundPool(KeyboardHost host) {
        SoundPool pool = ReflectionHelpers.getField(host.ime, "soundPool");
        // With no pool created yet, a fresh empty pool is returned so the played-path checks read
        // false instead of failing on null.
        return pool != null ? pool : new SoundPool.Builder().build();
    }
}
