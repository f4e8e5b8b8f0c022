package com.melvalia.inputmethod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.imecontrol.KeyboardHost;
import com.melvalia.inputmethod.keyboard.KeyParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;



/**
 * The app's start, with Robolectric as its host: the manifest's Application is created as Android
 * does, then the launcher activity (or the manifest activity named by -Dscreen=SimpleName) opens,
 * and what it shows is saved as target/screens/&lt;name&gt;.png. Then the keyboard service starts on a
 * text field; -Dtype="..." types that text by touching the keys, and the keyboard is saved as
 * target/screens/keyboard.png with the candidate bar above it. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        File theme = new File(ScreenConfig.themeQDir);
        System.out.println("Base theme: " + theme + (AppContext.baseConfigReady ? " (ready)" : " (not ready)"));
        for (String dir : new String[]{"layout", "res"}) {
            String[] files = new File(theme, dir).list();
            Arrays.sort(files);
            System.out.println("  " + dir + "/: " + String.join(" ", files));
        }

        String screen = System.getProperty("screen", "");
        Intent intent;
        String name;
        if (screen.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            name = "setup";
        } else {
            intent = new Intent().setClassName(app, findActivity(app, screen));
            name = screen;
        }
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("Opened: " + activity.getClass().getName());
        System.out.println("Saved: " + save(activity.getWindow().getDecorView(), name));

        KeyboardHost host = KeyboardHost.start();
        System.out.println("Keyboard: " + host.ime.getClass().getName() + " on a text field, layout "
                + host.view.getKeyboard().getKeys().size() + " keys");
        String text = System.getProperty("type", "");
        if (!text.isEmpty()) {
            for (char c : text.toCharArray()) {
                type(host, c);
            }
            System.out.println("Typed: \"" + text + "\" -> field: \"" + host.text() + "\"");
        }
        System.out.println("Candidates: " + host.ime.scrollCandidateView.getCandidates().items);
        host.layout();
        System.out.println("Saved: " + save(host.input, "keyboard"));
    }

    /**
     * Touches the key that types c, switching to the shift, digit or symbol layout as a user would.
     */
    private static void type(KeyboardHost host, char c) {
        for (int attempt = 0; attempt < 4; attempt++) {
            for (KeyParams key : host.layout().getKeys()) {
                if (key.shortLabel != null && key.shortLabel.toString().equals(String.valueOf(Character.toLowerCase(c)))
                        || key.getCode() == c && c == ' ') {
                    if (Character.isUpperCase(c) && !host.layout().isShiftOn()) {
                        host.tap(-1);
                    }
                    host.touch(key, 20);
                    return;
                }
            }
            // Not on this layout: the 123 key, then the symbol key, then back to the letters.
            host.tap(attempt == 1 ? -29 : -20);
        }
        throw new IllegalArgumentException("No key types '" + c + "'");
    }

    private static String findActivity(Context app, String simpleName) throws Exception {
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.endsWith("." + simpleName)) {
                return info.name;
            }
        }
        throw new IllegalArgumentException("No activity " + simpleName + " in the manifest");
    }

    static String save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
