package com.melvalia.inputmethod.imecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.http.UrlBuilder;
import com.melvalia.inputmethod.keyboard.KeyParams;
import com.melvalia.inputmethod.service.CallbackStub;
import com.melvalia.inputmethod.service.Params;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.settings.data.ThemeRepository;
import com.melvalia.inputmethod.settings.ui.ThemeApplier;
import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeInstallTest {

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * The colour the screen shows just inside the q key's corner.
     */
    private static int keyColour(KeyboardHost host) {
        host.layout();
        Bitmap bitmap = Bitmap.createBitmap(host.input.getWidth(), host.input.getHeight(), Bitmap.Config.ARGB_8888);
        host.input.draw(new Canvas(bitmap));
        KeyParams q = host.key('q');
        int[] at = new int[2];
        host.view.getLocationInWindow(at);
        int[] root = new int[2];
        host.input.getLocationInWindow(root);
        return bitmap.getPixel(at[0] - root[0] + host.view.getPaddingLeft() + (int) q.left + 4,
                at[1] - root[1] + host.view.getPaddingTop() + (int) q.top + 4);
    }

    @Test
    public void aThemeAppliedThroughTheServiceColoursTheKeysAndStaysAfterARestart() throws Exception {
        ContentServer server = ContentServer.startIfAbsent();
        try {
            KeyboardHost host = KeyboardHost.start();
            int base = keyColour(host);
            final File mobi = new File(ScreenConfig.downDir, "ocean.mobi");
            mobi.getParentFile().mkdirs();
            ThemeRepository.downloadFile(UrlBuilder.BASE_URL + "files/themes/ocean.zip", mobi.getPath(),
                    new RequestCallBack<File>() {
                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                        }
                    });
            waitFor(() -> mobi.length() > 0);
            ThemeBean ocean = new ThemeBean();
            ocean.themeType = 1;
            ocean.themePath = mobi.getPath();
            ocean.showName = "Ocean";
            final Params[] result = new Params[1];
            host.ime.getThemeService().registerCallback(new CallbackStub() {
                @Override
                public void onResult(Params params) {
                    result[0] = params;
                }
            });
            ThemeApplier.prepare();
            ThemeApplier.applyTheme(host.ime.getThemeService(), ocean, "keyboard_theme", true);
            waitFor(() -> result[0] != null);
            assertEquals("installed", 1, result[0].status);
            assertEquals("ocean", AppSettings.getCurrentTheme());
            int themed = keyColour(host);
            assertNotEquals(base, themed);
            assertEquals(0xFFBBDEFB, themed);
            assertEquals("kept when the keyboard starts again", 0xFFBBDEFB, keyColour(KeyboardHost.start()));
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }
}
