package com.melvalia.inputmethod;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.imecontrol.KeyboardHost;
import com.melvalia.inputmethod.keyboard.FunctionCandidateView;
import com.melvalia.inputmethod.keyboard.KeyParams;
import com.melvalia.inputmethod.keyboard.KeyboardView3;
import com.melvalia.inputmethod.service.MailListImportService;
import com.melvalia.inputmethod.service.MyNotificationService;
import com.melvalia.inputmethod.service.ThemeInstallService;
import com.melvalia.inputmethod.ui.IconIndex;
import com.melvalia.inputmethod.ui.layouts.CandidateExpander;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.ContentServer;



/**
 * The app's start, with Robolectric as its host: the manifest's Application is created as Android
 * does, then the launcher activity (or the manifest activity named by -Dscreen=SimpleName) opens,
 * and what it shows is saved as target/screens/&lt;name&gt;.png. Then the keyboard service starts on a
 * text field; -Dtouch="x,y x,y~x2,y2 x,y!" touches its input view (a tap, a drag, a held press) and
 * -Dtype="..." types that text by touching the keys; the keyboard is saved as
 * target/screens/keyboard.png with the candidate bar above it. -Dclick="text,text" clicks the views of
 * the opened activity (or of its dialog) showing those texts; an activity of the app that a click
 * or a touch starts opens in turn (each one is saved), a popup a touch opens is saved as popup.png,
 * and the toasts and the download manager's requests that each brought are printed. The field asks
 * for sentence capitals. -Dpicture=file answers the system's image picker with that file. -Dtick
 * runs the background service's daily tasks once, a day on. The content server's stand-in runs
 * unless something already listens on its port. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    // the download manager's requests printed so far
    private static int downloads;

    @Test
    public void start() throws Exception {
        ContentServer server = ContentServer.startIfAbsent();
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        File theme = new File(ScreenConfig.themeQDir);
        System.out.println("Base theme: " + theme + (AppContext.baseConfigReady ? " (ready)" : " (not ready)"));
        for (String dir : new String[]{"layout", "res"}) {
            String[] files = new File(theme, dir).list();
            Arrays.sort(files);
            System.out.println("  " + dir + "/: " + String.join(" ", files));
        }

        String contacts = System.getProperty("contacts", "");
        if (!contacts.isEmpty()) {
            holdContacts(app, contacts);
        }
        String screen = System.getProperty("screen", "");
        Intent intent = screen.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, findActivity(app, screen));
        holdSharedStorage();
        // The system's part: a screen's bindService reaches the theme install service.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, ThemeInstallService.class),
                Robolectric.setupService(ThemeInstallService.class).onBind(null));
        Activity activity = open(intent);
        String picture = System.getProperty("picture", "");
        Intent asked = Shadows.shadowOf(activity).peekNextStartedActivityForResult() != null
                ? Shadows.shadowOf(activity).peekNextStartedActivityForResult().intent : null;
        if (!picture.isEmpty() && asked != null && Intent.ACTION_GET_CONTENT.equals(asked.getAction())) {
            // The system's image picker answers with the picture, as a user who picks it.
            Shadows.shadowOf(activity).receiveResult(asked, Activity.RESULT_OK,
                    new Intent().setData(android.net.Uri.fromFile(new File(picture).getAbsoluteFile())));
            System.out.println("Picked: " + picture);
            activity = follow(activity);
        }
        for (String text : System.getProperty("click", "").split(",")) {
            if (!text.isEmpty()) {
                click(activity, text.trim());
                activity = follow(activity);
            }
        }
        System.out.println("Saved: " + save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName()));

        // The field asks for sentence capitals, as a message field does.
        KeyboardHost host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        System.out.println("Keyboard: " + host.ime.getClass().getName() + " on a text field, layout "
                + host.view.getKeyboard().getKeys().size() + " keys");
        for (String touch : System.getProperty("touch", "").trim().split("\\s+")) {
            if (!touch.isEmpty()) {
                android.widget.PopupWindow before = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
                touch(host, touch);
                System.out.println("  field: \"" + host.text() + "\"");
                report();
                // What the touch opened: a popup over the keyboard, a screen of the app.
                android.widget.PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                if (popup != null && popup != before && popup.isShowing()) {
                    System.out.println("Saved: " + save(popup.getContentView(), "popup"));
                }
                Intent next = started();
                if (next != null) {
                    Activity opened = open(next);
                    System.out.println("Saved: " + save(opened.getWindow().getDecorView(), opened.getClass().getSimpleName()));
                }
            }
        }
        String text = System.getProperty("type", "");
        if (!text.isEmpty()) {
            for (char c : text.toCharArray()) {
                type(host, c);
            }
            System.out.println("Typed: \"" + text + "\" -> field: \"" + host.text() + "\"");
        }
        if (System.getProperty("tick") != null) {
            tick(app);
        }
        System.out.println("Candidates: " + host.ime.scrollCandidateView.getCandidates().items);
        host.layout();
        System.out.println("Saved: " + save(host.input, "keyboard"));
        if (server != null) {
            server.stop();
        }
    }

    /**
     * -Dtick, the host's clock: a day passes (the key counts kept under today's date are
     * yesterday's now), the system starts the background service the app asked for, and its
     * timer's tasks run; prints the notifications shown and what the stand-in received.
     */
    private static void tick(Context app) throws Exception {
        long now = System.currentTimeMillis();
        KeyboardHost.dayPasses();
        Intent asked = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        System.out.println("Tick: " + asked.getComponent().getShortClassName() + " runs its tasks");
        Robolectric.buildService(MyNotificationService.class, asked).create();
        settle();
        settle();
        android.app.NotificationManager notifications = (android.app.NotificationManager) app
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (android.app.Notification shown : Shadows.shadowOf(notifications).getAllNotifications()) {
            System.out.println("  notification: " + shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
        }
        File[] posted = new File(System.getProperty("server.posted", "target/server-posted")).listFiles();
        for (File file : posted != null ? posted : new File[0]) {
            if (file.lastModified() >= now) {
                System.out.println("  server received " + file.getName() + ": "
                        + java.net.URLDecoder.decode(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"), "UTF-8"));
            }
        }
    }

    private static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("Opened: " + activity.getClass().getName());
        settle();
        return activity;
    }

    /**
     * When the activity has started one of the app's own, that one opens (the one before is saved
     * first); else the activity stays.
     */
    private static Activity follow(Activity activity) throws Exception {
        Intent next = started();
        if (next == null) {
            return activity;
        }
        System.out.println("Saved: " + save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName()));
        return open(next);
    }

    /**
     * The next activity started (by any part of the app) if it is one of the app's own, its class
     * resolved as the system would; else null.
     */
    private static Intent started() {
        android.app.Application context = RuntimeEnvironment.getApplication();
        Intent next = Shadows.shadowOf(context).getNextStartedActivity();
        android.content.pm.ResolveInfo resolved = next != null && next.getComponent() == null
                ? context.getPackageManager().resolveActivity(next, 0) : null;
        if (resolved != null) {
            next.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        }
        return next != null && next.getComponent() != null
                && next.getComponent().getPackageName().equals(context.getPackageName()) ? next : null;
    }

    /**
     * The device's part: its shared storage (a fresh folder, Download lies in it) is mounted, and
     * the system's downloads provider is installed.
     */
    public static void holdSharedStorage() throws java.io.IOException {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        java.nio.file.Path storage = java.nio.file.Files.createTempDirectory("storage");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(storage);
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        android.content.pm.PackageInfo provider = new android.content.pm.PackageInfo();
        provider.packageName = "com.android.providers.downloads";
        provider.applicationInfo = new android.content.pm.ApplicationInfo();
        provider.applicationInfo.packageName = provider.packageName;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(provider);
    }

    /**
     * The system's part for -Dcontacts="Name:phone:email;...": its contacts provider holds them, the
     * user has allowed the app to read them, and the import service can be bound.
     */
    private static void holdContacts(Context app, String contacts) {
        HeldContacts.rows = contacts.split(";");
        Robolectric.setupContentProvider(HeldContacts.class, "com.android.contacts");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        // Its own intent: the theme install service answers the others.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, MailListImportService.class),
                new android.content.ComponentName(app, MailListImportService.class),
                Robolectric.setupService(MailListImportService.class).onBind(null));
    }

    /**
     * The contacts provider as the system keeps it, for the rows of -Dcontacts.
     */
    public static final class HeldContacts extends android.content.ContentProvider {
        public static String[] rows = new String[0];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                                             String[] args, String sort) {
            if (uri.getPathSegments().size() == 1) {
                android.database.MatrixCursor ids = new android.database.MatrixCursor(new String[] {"_id"});
                for (int i = 0; i < rows.length; i++) {
                    ids.addRow(new Object[] {i});
                }
                return ids;
            }
            String[] fields = rows[Integer.parseInt(uri.getPathSegments().get(1))].split(":");
            String[] types = {"vnd.android.cursor.item/name", "vnd.android.cursor.item/phone_v2",
                    "vnd.android.cursor.item/email_v2"};
            android.database.MatrixCursor data = new android.database.MatrixCursor(new String[] {"data1", "mimetype"});
            for (int i = 0; i < fields.length && i < types.length; i++) {
                data.addRow(new Object[] {fields[i], types[i]});
            }
            return data;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Lets the app's background work (its threads, the network) deliver to the main thread.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Clicks the view showing the text, in the dialog on top if one shows, else in the activity: the
     * view itself or the list row or clickable view holding it.
     */
    private static void click(Activity activity, String text) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        View view = find(root, text);
        if (view == null) {
            throw new IllegalArgumentException("Nothing shows \"" + text + "\"");
        }
        while (!view.isClickable() && view.getParent() instanceof View
                && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        System.out.println("Clicked: \"" + text + "\"");
        settle();
        report();
    }

    /**
     * Prints what the last click or touch brought: its toast, and what the system's download
     * manager was handed (the address, where it saves).
     */
    private static void report() {
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
            ShadowToast.reset();
        }
        android.app.DownloadManager manager = (android.app.DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        for (; downloads < Shadows.shadowOf(manager).getRequestCount(); downloads++) {
            // its requests are numbered from 0
            android.app.DownloadManager.Request request = Shadows.shadowOf(manager).getRequest(downloads);
            System.out.println("  download: " + Shadows.shadowOf(request).getUri() + " -> " + Shadows.shadowOf(request).getDestination());
        }
    }

    /**
     * The first view under view showing the text (any TextView for null).
     */
    public static View find(View view, String text) {
        if (view instanceof TextView && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Touches the key that types c, switching to the shift, digit or symbol layout as a user would.
     */
    private static void type(KeyboardHost host, char c) {
        for (int attempt = 0; attempt < 4; attempt++) {
            for (KeyParams key : host.layout().getKeys()) {
                if (key.shortLabel != null && key.shortLabel.toString().equals(String.valueOf(Character.toLowerCase(c)))
                        || key.getCode() == c && c == ' ') {
                    // Shift as the letter needs it (the field may have turned it on).
                    if (Character.isLetter(c) && Character.isUpperCase(c) != host.layout().isShiftOn()) {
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

    /**
     * One touch of -Dtouch on the input view: "x,y" a tap, "x,y~x2,y2" a drag, "x,y!" a press held
     * past the long-press time. Prints what is under its start.
     */
    private static void touch(KeyboardHost host, String spec) throws InterruptedException {
        boolean hold = spec.endsWith("!");
        String[] ends = spec.replace("!", "").split("~");
        float[] from = point(ends[0]);
        float[] to = point(ends[ends.length - 1]);
        host.layout();
        // Drawn as the screen shows it before the finger comes.
        host.input.draw(new Canvas(Bitmap.createBitmap(host.input.getWidth(), host.input.getHeight(), Bitmap.Config.ARGB_8888)));
        System.out.println("Touch " + spec + ": " + hit(host.input, from[0], from[1]));
        long down = SystemClock.uptimeMillis();
        send(host.input, down, MotionEvent.ACTION_DOWN, from);
        ShadowLooper.idleMainLooper(hold ? ViewConfiguration.getLongPressTimeout() + 100 : 20, TimeUnit.MILLISECONDS);
        if (ends.length > 1) {
            for (int i = 1; i <= 8; i++) {
                send(host.input, down, MotionEvent.ACTION_MOVE, new float[]{from[0] + (to[0] - from[0]) * i / 8,
                        from[1] + (to[1] - from[1]) * i / 8});
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            }
        }
        send(host.input, down, MotionEvent.ACTION_UP, to);
        // A moment passes before the next touch, as with a hand: what the touch started settles.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        settle();
    }

    private static float[] point(String xy) {
        String[] parts = xy.split(",");
        return new float[]{Float.parseFloat(parts[0]), Float.parseFloat(parts[1])};
    }

    private static void send(View view, long down, int action, float[] at) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * What lies at x,y of the view: a key's label, a function icon, a text, else the view's class.
     */
    private static String hit(View view, float x, float y) {
        if (view instanceof ViewGroup && view.hasOnClickListeners()) {
            View text = find(view, null);
            return view.getClass().getSimpleName() + (text != null ? " \"" + ((TextView) text).getText() + "\"" : "");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            x += group.getScrollX();
            y += group.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()) {
                    String found = hit(child, x - child.getLeft(), y - child.getTop());
                    // A layer that takes no touch (an overlay) lets it through to what lies below.
                    if (!(child instanceof ViewGroup && !child.isClickable()
                            && found.equals(child.getClass().getSimpleName()))) {
                        return found;
                    }
                }
            }
        }
        if (view instanceof KeyboardView3) {
            KeyboardView3 keys = (KeyboardView3) view;
            for (KeyParams key : keys.getKeyboard().getKeys()) {
                float kx = x - keys.getPaddingLeft();
                float ky = y - keys.getPaddingTop();
                if (kx >= key.left && kx < key.left + key.width && ky >= key.top && ky < key.top + key.height) {
                    return "key " + (key.shortLabel != null ? key.shortLabel : String.valueOf(key.getCode()));
                }
            }
        }
        if (view instanceof CandidateExpander && !((CandidateExpander) view).isCandidateShown()) {
            FunctionCandidateView icons = ReflectionHelpers.getField(view, "functionView");
            List<RectF> cells = ReflectionHelpers.getField(icons, "cellRects");
            for (int i = 0; i < cells.size(); i++) {
                if (cells.get(i).contains(x, y)) {
                    return "icon " + iconName(icons.iconKeys[i]);
                }
            }
        }
        if (view instanceof TextView) {
            return view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"";
        }
        return view.getClass().getSimpleName();
    }

    private static String iconName(int index) {
        for (Field field : IconIndex.class.getFields()) {
            if (ReflectionHelpers.getStaticField(field).equals(index)) {
                return field.getName();
            }
        }
        return String.valueOf(index);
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
