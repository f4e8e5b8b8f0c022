package com.melvalia.inputmethod.imecontrol;

import android.app.Activity;
import android.content.ComponentName;
import android.inputmethodservice.InputMethodService;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melvalia.inputmethod.keyboard.BasePopup;
import com.melvalia.inputmethod.keyboard.KeyParams;
import com.melvalia.inputmethod.keyboard.KeyboardLayout;
import com.melvalia.inputmethod.keyboard.KeyboardView3;
import com.melvalia.inputmethod.service.ThemeInstallService;
import com.melvalia.inputmethod.ui.layouts.CandidateExpander;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * Test host: an activity with a text field, and the keyboard service started on it the way the
 * system starts an input method; its input view sits under the field.
 */
public final class KeyboardHost {
    public final Activity activity;
    public final EditText field;
    public final FunnyIME ime;
    public final KeyboardView3 view;
    // the input view: the candidate bar with the keyboard (or what takes its place) under it
    public final View input;

    private KeyboardHost(int inputType) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        field = new EditText(activity);
        field.setInputType(inputType);
        // The system's part: the keyboard's bindService reaches the theme install service.
        Shadows.shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity.getApplication(), ThemeInstallService.class),
                Robolectric.setupService(ThemeInstallService.class).onBind(null));
        ime = Robolectric.setupService(FunnyIME.class);
        input = ime.onCreateInputView();
        view = ime.getKeyboardView();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(field);
        root.addView(input);
        activity.setContentView(root);
        field.requestFocus();
        EditorInfo info = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(info);
        ReflectionHelpers.callInstanceMethod(InputMethodService.class, ime, "doStartInput",
                ClassParameter.from(InputConnection.class, connection),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        ime.onStartInputView(info, false);
        layout();
    }

    public static KeyboardHost start() {
        return new KeyboardHost(InputType.TYPE_CLASS_TEXT);
    }

    public static KeyboardHost start(int inputType) {
        return new KeyboardHost(inputType);
    }

    public KeyboardLayout layout() {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        input.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        input.layout(0, 0, input.getMeasuredWidth(), input.getMeasuredHeight());
        ShadowLooper.idleMainLooper();
        return view.getKeyboard();
    }

    /**
     * The key of the shown layout with this code, or null.
     */
    public KeyParams key(int code) {
        for (KeyParams key : layout().getKeys()) {
            if (key.getCode() == code) {
                return key;
            }
        }
        return null;
    }

    /**
     * Touches the key's centre: down, then up after holdMillis.
     */
    public void touch(KeyParams key, long holdMillis) {
        float x = key.left + key.width / 2f + view.getPaddingLeft();
        float y = key.top + key.height / 2f + view.getPaddingTop();
        long down = SystemClock.uptimeMillis();
        send(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(holdMillis, java.util.concurrent.TimeUnit.MILLISECONDS);
        send(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lays the input view out and draws it as the screen shows it.
     */
    public void draw() {
        layout();
        input.draw(new Canvas(Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Taps the candidate bar at x, halfway down.
     */
    public void tapBar(float x) {
        CandidateExpander bar = ime.scrollCandidateView;
        float y = bar.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The cells of the candidates the bar shows, as last drawn.
     */
    public List<RectF> candidateCells() {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(ime.scrollCandidateView, "candidateView"),
                "candidateRects");
    }

    /**
     * Draws the bar, then taps the candidate at index.
     */
    public void tapCandidate(int index) {
        draw();
        tapBar(candidateCells().get(index).centerX());
    }

    /**
     * Taps the function bar's icon (an IconIndex), drawn first as the screen shows it.
     */
    public void tapFunctionIcon(int icon) {
        draw();
        CandidateExpander bar = ime.scrollCandidateView;
        List<RectF> cells = ReflectionHelpers.getField(ReflectionHelpers.getField(bar, "functionView"), "cellRects");
        int cell = 0;
        while (bar.getFunctionIcon(cell) != icon) {
            cell++;
        }
        tapBar(cells.get(cell).centerX());
        layout();
    }

    /**
     * Lets the app's threads and the network deliver to the main thread until done (5 s at most).
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * A day passes on the host's clock for the keyboard's key counts: today's count file (the
     * counter names it by the GMT date) becomes yesterday's, which is returned.
     */
    public static File dayPasses() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        long now = System.currentTimeMillis();
        File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
        File yesterday = new File(filesDir, "count-" + day.format(new Date(now - 24L * 60 * 60 * 1000)) + ".count");
        new File(filesDir, "count-" + day.format(new Date(now)) + ".count").renameTo(yesterday);
        return yesterday;
    }

    /**
     * The first view of the type under view, or null.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void tap(int code) {
        touch(key(code), 20);
    }

    private void send(MotionEvent event) {
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The items the key preview offers, or "" when it isn't showing.
     */
    public String previewItems() {
        return preview() != null && preview().isShowing() && preview().getContentView().getCurrentMode() == 1
                ? ReflectionHelpers.getField(preview().getContentView(), "itemChars").toString() : "";
    }

    /**
     * Draws the key preview as the screen would.
     */
    public void drawPreview() {
        View content = preview().getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        content.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, content.getWidth()), Math.max(1, content.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    private BasePopup preview() {
        return ReflectionHelpers.getField(view, "previewPopup");
    }

    public String text() {
        return field.getText().toString();
    }
}
