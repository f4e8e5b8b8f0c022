/*
 * Activity that previews a picked image as the keyboard wallpaper and saves it as a theme.
 * onCreate loads and crops the image named by the intent and cuts it to the preview's fixed
 * aspect. It also wires transparency and brightness bars, a key-text colour picker, and OK, Cancel
 * and recrop actions. The listener classes for these read and write this activity's
 * package-private fields. The activity binds to ThemeInstallService, so that after
 * WallpaperSaveTask writes the file, applyTheme can pass the theme to remoteService. The result
 * returns through PreviewResultListener to the handler.
 */
package com.melvalia.inputmethod.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.display.ScreenScale;
import com.melvalia.inputmethod.service.CallbackStub;
import com.melvalia.inputmethod.service.IService;
import com.melvalia.inputmethod.service.ThemeInstallService;
import com.melvalia.inputmethod.settings.ui.ThemeApplier;
import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;
import com.melvalia.inputmethod.util.Logger;
import com.hitap.inputmethod.indic.R;

import java.io.File;

public class WallpaperThemePreview extends Activity {

    /**
     * Key background drawable whose alpha follows the transparency bar; it is drawn behind the
     * preview image.
     */
    Drawable backgroundDrawable = null;
    /**
     * Key-glyph drawable shown in previewImage and tinted by ColorChangeListener.
     */
    Drawable previewDrawable = null;
    /**
     * Wallpaper drawable built from croppedBitmap with the brightness filter; it stays null when
     * the image could not be loaded.
     */
    Drawable adjustedDrawable = null;
    /**
     * The loaded, cropped and rotated image. On save it is passed to WallpaperSaveTask, which
     * recycles it.
     */
    Bitmap sourceBitmap;

    LinearLayout backgroundLayout;
    ImageView previewImage;
    View overlayView;
    PopupWindow overlayPopup;
    PopupWindow progressPopup;
    private TextView setDefaultText;
    ColorPickerView colorPicker;
    /**
     * Starting opacity of 180 of 255, matching the transparency bar's initial progress.
     */
    int alpha = 0xB4;
    /**
     * Reset to true in onCreate and cleared by AlphaSeekListener when the user first touches the
     * transparency bar.
     */
    boolean canAdjustAlpha = true;
    /**
     * Holds 128 until onCreate calls applyBrightness, which overwrites it with the offset
     * brightnessValue - 128, here 0.
     */
    int brightness = 0x80;
    boolean canAdjustBrightness = true;

    private Button okButton;
    private Button cancelButton;
    private SeekBar transparencySeekBar;
    private SeekBar brightnessSeekBar;

    private Rect cropRect;
    private int rotationDegree;
    private String cropImagePath;

    /**
     * Centre cut of sourceBitmap at the preview's aspect ratio, backing adjustedDrawable; it is
     * recycled in finish and onDestroy.
     */
    private Bitmap croppedBitmap = null;
    private int targetHeight = 0;
    private int targetWidth = 0;

    IService remoteService;
    CallbackStub serviceCallback;

    /**
     * Set by SaveClickListener. While it is true, OK and Cancel do nothing.
     */
    boolean isSaving;
    Thread saveThread;

    /**
     * PreviewHandler created in the constructor. It gets message 1 when saving starts, and
     * messages 2 and 3 after a successful apply or when the user leaves.
     */
    final Handler handler;

    private ValueListener colorChangeListener;
    private ServiceConnection serviceConnection;

    private SeekBar.OnSeekBarChangeListener noOpSeekListener;
    private SeekBar.OnSeekBarChangeListener alphaSeekListener;
    private SeekBar.OnSeekBarChangeListener brightnessSeekListener;

    /**
     * Every listener is built once here with a reference to this activity, before onCreate runs,
     * so onCreate can attach them to views.
     */
    public WallpaperThemePreview() {
        handler = new PreviewHandler(this);
        serviceCallback = new PreviewResultListener(this);
        serviceConnection = new ThemeServiceConnection(this);
        colorChangeListener = new ColorChangeListener(this);
        noOpSeekListener = new NoOpSeekListener(this);
        alphaSeekListener = new AlphaSeekListener(this);
        brightnessSeekListener = new BrightnessSeekListener(this);
    }

    protected void onCreate(Bundle bundle) {
        int rectValues[];
        super.onCreate(bundle);
        Logger.debug("WallpaperThemePreview", "onCreate");
        requestWindowFeature(1);
        setContentView(R.layout.wallpaper_theme_preview);
        isSaving = false;
        canAdjustAlpha = true;
        canAdjustBrightness = true;
        try {
            setDefaultText = (TextView) findViewById(R.id.wallpaper_setDefault);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        /**
         *透明度
         */
        transparencySeekBar = (SeekBar) findViewById(R.id.wallpaper_transparent);
        /**
         * 亮度
         */
        brightnessSeekBar = (SeekBar) findViewById(R.id.wallpaper_brightness);

        /**
         * 确定and取消
         */
        okButton = (Button) findViewById(R.id.wallpaper_ok);
        cancelButton = (Button) findViewById(R.id.wallpaper_cancel);

        /**
         * 预览
         */
        previewImage = (ImageView) findViewById(R.id.wallpaper_image_preview);
        backgroundLayout = (LinearLayout) findViewById(R.id.wallpaper_img_bg);
        // Both bars cover 0 to 255, the range that Drawable.setAlpha takes.
        transparencySeekBar.setMax(255);
        brightnessSeekBar.setMax(255);

        transparencySeekBar.setOnSeekBarChangeListener(alphaSeekListener);
        brightnessSeekBar.setOnSeekBarChangeListener(brightnessSeekListener);
        setDefaultText.getPaint().setFlags(8);

        backgroundDrawable = getResources().getDrawable(
                R.drawable.wallpaper_kb_bg);
        previewDrawable = getResources().getDrawable(
                R.drawable.wallpaper_kb_src);

        colorPicker = (ColorPickerView) findViewById(R.id.wallpaper_color_picker);
        colorPicker.setOnColorChangedListener(colorChangeListener);

        LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) backgroundLayout
                .getLayoutParams();
        // Both sides are scaled with scaleWidth, so the preview area keeps a 1000:700 aspect
        // ratio.
        targetWidth = ScreenScale.getInstance(getApplicationContext())
                .scaleWidth(1000);
        targetHeight = ScreenScale.getInstance(getApplicationContext())
                .scaleWidth(700);
        layoutparams.width = targetWidth;
        layoutparams.height = targetHeight;
        Uri uri = getIntent().getData();
        // The launching intent must carry extras; a null getExtras() would throw here.
        cropImagePath = getIntent().getExtras().getString("cropImagePath");
        rectValues = getIntent().getIntArrayExtra("cropRect");
        // Rotation in degrees, read from the "digree" extra; 0 means no rotation.
        rotationDegree = getIntent().getIntExtra("digree", 0);
        // The four values are read as left, top, right and bottom.
        if (rectValues != null)
            cropRect = new Rect(rectValues[0], rectValues[1], rectValues[2], rectValues[3]);
        sourceBitmap = loadCroppedBitmap(uri, cropRect);
        if (sourceBitmap != null) {
            // cut the centre of the image to the aspect ratio of the preview
            int width = sourceBitmap.getWidth();
            int height = sourceBitmap.getHeight();
            int cropWidth;
            int cropHeight;
            // Cross-multiplying compares aspect ratios without dividing. Example: with a 1000x700
            // target and a 1200x700 source, 840000 > 700000, so the source is wider. cropWidth
            // becomes 1000 and cropHeight 700, and left becomes 100.
            if (width * targetHeight > height * targetWidth) {
                cropWidth = (int) ((float) targetWidth * height / targetHeight + 0.5);
                cropHeight = height;
            } else {
                cropHeight = (int) ((float) targetHeight * width / targetWidth + 0.5);
                cropWidth = width;
            }
            // The crop never exceeds the source, so these offsets centre the cut.
            int left = Math.abs(width - cropWidth) / 2;
            int top = Math.abs(height - cropHeight) / 2;
            Rect rect = new Rect(left, top, cropWidth + left, cropHeight + top);
            Bitmap bitmap = Bitmap.createBitmap(sourceBitmap, rect.left, rect.top,
                    rect.width(), rect.height());
            croppedBitmap = bitmap;
            adjustedDrawable = new BitmapDrawable(getResources(),
                    croppedBitmap);

        }
        // This also runs when no image loaded. applyBrightness then returns null, and the
        // background layout gets no drawable.
        adjustedDrawable = applyBrightness(adjustedDrawable, brightness);
        backgroundLayout.setBackgroundDrawable(adjustedDrawable);
        backgroundDrawable.setAlpha(alpha);
        previewImage.setBackgroundDrawable(backgroundDrawable);
        previewImage.setImageDrawable(previewDrawable);
        // Setting progress after the listeners are attached fires their onProgressChanged, so
        // these start values pass through the same code as user moves.
        transparencySeekBar.setProgress(180);
        brightnessSeekBar.setProgress(128);
        setDefaultText.setOnClickListener(new CropClickListener(this, uri, rectValues));

        okButton.setOnClickListener(new SaveClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        Intent intent = new Intent(this, ThemeInstallService.class);
        // The connection fills remoteService asynchronously; onDestroy undoes this binding.
        bindService(intent, serviceConnection, 1);
    }

    /**
     * Resolves the URI to a file path, using the MediaStore DATA column for content URIs and the
     * path for file URIs. It decodes the file so its sides stay at least the screen's smallest
     * side, copies the rect region into a new bitmap of rect's size, and then rotates by
     * rotationDegree about the centre. Returns null when the file does not exist or fails to
     * decode.
     */
    private Bitmap loadCroppedBitmap(Uri uri, Rect rect) {
        String imagePath = null;
        Bitmap theBitmap = null;

        // get the real path
        if (uri.toString().startsWith("content://")) {
            Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            imagePath = cursor.getString(column_index);
        } else if (uri.toString().startsWith("file://")) {
            imagePath = uri.getPath();
        }

        // crop
        File file = new File(imagePath);
        if (file.exists()) {
            Bitmap fullBitmap = BitmapLoader.decodeSampledBitmap(file, ScreenConfig.computeMinScreenSide(getApplicationContext()));

            if (fullBitmap != null) {
                // create a new bitmap use the rect of cropping
                int width = rect.width();
                int height = rect.height();

                // RGB_565 keeps no alpha and uses two bytes per pixel.
                theBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(theBitmap);
                // The source rect and destination have the same size, so this is a plain copy of
                // the region.
                canvas.drawBitmap(fullBitmap, rect, new Rect(0, 0, width, height), null);

                // The full decoded image is freed as soon as its region has been copied.
                fullBitmap.recycle();
                if (rotationDegree != 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(this.rotationDegree, ((float) theBitmap.getWidth()) / 2, ((float) theBitmap.getHeight()) / 2);
                    Bitmap rotated = null;
                    try {
                        rotated = Bitmap.createBitmap(theBitmap, 0, 0, theBitmap.getWidth(), theBitmap.getHeight(), matrix, true);
                    } catch (OutOfMemoryError oomError) {
                        return theBitmap;
                    }
                    // createBitmap may return its source unchanged. Recycling it in that case
                    // would destroy the result, so the old bitmap is freed only when a new one was
                    // made.
                    if (rotated != theBitmap) {
                        try {
                            theBitmap.recycle();
                            theBitmap = rotated;
                        } catch (OutOfMemoryError oomError) {
                            theBitmap = rotated;
                        }
                    }
                }
            }
        }

        return theBitmap;
    }

    /**
     * Adds brightnessValue - 128 to each of the red, green and blue channels and leaves alpha
     * alone. For example, 128 changes nothing, 200 adds 72 and 0 subtracts 128. The offset is also
     * stored in the brightness field. Returns null for a null drawable.
     */
    Drawable applyBrightness(Drawable drawable, int brightnessValue) {
        brightness = brightnessValue - 128;

        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(new float[]{
                1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0});

        if (drawable == null) {
            return null;
        } else {
            // Replaces any earlier filter on this drawable.
            drawable.clearColorFilter();
            drawable.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }

        return drawable;
    }

    // dims the screen and shows the saving progress window
    final void showSavingPopups() {
        // The overlay is created or re-shown only when it does not exist yet or is hidden.
        if (overlayView == null || overlayView != null && !overlayPopup.isShowing()) {
            if (overlayPopup == null) {
                overlayView = new View(this);
                overlayView.setBackgroundDrawable(null);
                overlayView.setOnTouchListener(null);
                overlayPopup = new PopupWindow(overlayView, -1, -1);
                overlayPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.theme_preview_overlay));
                overlayPopup.setClippingEnabled(false);
                overlayPopup.setOutsideTouchable(false);
                // The overlay takes neither touches nor focus.
                overlayPopup.setTouchable(false);
                overlayPopup.setFocusable(false);
            }
            if (overlayPopup != null) {
                DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
                // The overlay is sized to the current display metrics on each call.
                overlayPopup.setWidth(displayMetrics.widthPixels);
                overlayPopup.setHeight(displayMetrics.heightPixels);
                if (overlayPopup != null && !overlayPopup.isShowing()) {
                    overlayPopup.showAtLocation(previewImage, 0, 0, 0);
                }
                overlayPopup.update();
            }
        }
        // The progress window is created once and reused. Its 180x70 dp size is converted through
        // density, so a density of 2 gives 360x140 pixels.
        if (progressPopup == null) {
            View view = ((LayoutInflater) getSystemService("layout_inflater"))
                    .inflate(R.layout.wallpaper_save_process_window_layout, null, true);
            progressPopup = new PopupWindow(view, -1, -1, true);
            progressPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popupwindow_background));
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int popupWidth = (int) (180.0F * displayMetrics.density);
            int popupHeight = (int) (displayMetrics.density * 70.0F);
            progressPopup.setWidth(popupWidth);
            progressPopup.setHeight(popupHeight);
            progressPopup.setFocusable(false);
            progressPopup.setOutsideTouchable(false);
            progressPopup.update();
        }
        if (progressPopup != null) {
            if (progressPopup != null) {
                progressPopup.showAtLocation(previewImage, 17, 0, 0);
            }
            progressPopup.update();
        }
    }

    //激活主题
    public final void applyTheme() {
        ThemeBean themeBean = new ThemeBean();
        themeBean.themeType = 2;
        themeBean.themeId = "wallpaper";
        themeBean.themePath = ScreenConfig.wallpaperDir + ScreenConfig.wallpaperBgName;
        themeBean.showName = getString(R.string.wallpaper_theme_name);
        ThemeApplier.applyTheme(remoteService, themeBean, WallpaperThemePreview.class.getSimpleName(), true);
    }

    /**
     * Posts message 2. The activity finishes at once only when no save thread is alive; during a
     * save it stays open.
     */
    protected void onUserLeaveHint() {
        handler.sendEmptyMessage(2);
        if (saveThread == null || !saveThread.isAlive())
            finish();
        super.onUserLeaveHint();
    }

    /**
     * 销毁
     */
    protected void onDestroy() {
        // The windows are dismissed before they are released further down.
        dismissPopups();
        // The isRecycled checks skip bitmaps that finish has already recycled.
        if (croppedBitmap != null && !croppedBitmap.isRecycled())
            croppedBitmap.recycle();
        croppedBitmap = null;
        if (sourceBitmap != null && !sourceBitmap.isRecycled())
            sourceBitmap.recycle();
        sourceBitmap = null;
        // Removes the tint set by ColorChangeListener.
        previewDrawable.clearColorFilter();
        if (overlayView != null)
            ScreenConfig.releaseView(overlayView);
        if (overlayPopup != null)
            ScreenConfig.releasePopupWindow(overlayPopup);
        if (progressPopup != null)
            ScreenConfig.releasePopupWindow(progressPopup);
        // remoteService is null when the connection never completed or was lost.
        if (remoteService != null) {
            try {
                remoteService.unregisterCallback(serviceCallback);
            } catch (RemoteException e) {
                Logger.error("WallpaperThemePreview", "", e);
            }
        }
        // Matches the bindService call in onCreate.
        unbindService(serviceConnection);
        super.onDestroy();
    }

    /**
     * Frees both bitmaps and releases the overlay view and popups before the activity finishes.
     * Cancel, the recrop link and onUserLeaveHint all reach this method.
     */
    public void finish() {
        if (croppedBitmap != null && !croppedBitmap.isRecycled())
            croppedBitmap.recycle();

        croppedBitmap = null;

        if (sourceBitmap != null && !sourceBitmap.isRecycled())
            sourceBitmap.recycle();

        sourceBitmap = null;

        if (overlayView != null)
            ScreenConfig.releaseView(overlayView);

        if (overlayPopup != null)
            ScreenConfig.releasePopupWindow(overlayPopup);

        if (progressPopup != null)
            ScreenConfig.releasePopupWindow(progressPopup);

        super.finish();
    }

    /**
     * Dismisses the progress window and then the dimming overlay, each only if it is currently
     * showing.
     */
    final void dismissPopups() {

        if (progressPopup != null && progressPopup.isShowing()) {
            progressPopup.dismiss();
        }

        if (overlayPopup != null && overlayPopup.isShowing()) {
            overlayPopup.dismiss();
        }
    }


}
