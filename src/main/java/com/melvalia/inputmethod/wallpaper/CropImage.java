/*
 * Hosts the crop screen for an image file named by the launching intent's data URI. onCreate
 * decodes a bitmap sampled against the smaller screen side and turns the file's EXIF orientation
 * into a rotation in degrees. It then inflates the layout, links the CropImageView back to this
 * activity and hands the rotated bitmap to it through applyCropToView. Back either finishes or,
 * when the goback extra is set, first restarts WallpaperThemePreview with the URI, crop path, crop
 * rectangle and rotation; onDestroy recycles the bitmap.
 */
package com.melvalia.inputmethod.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.hitap.inputmethod.indic.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

public class CropImage extends Activity {
	CropImageView cropView;
	CropHighlight cropHelper;
	Bitmap bitmap;
	Uri imageUri;
	boolean goBack;
	String cropImagePath;
	private Button okButton;
	private Button cancelButton;
	boolean cropped;
	public int cropMode;
	
	public CropImage()
	{
		cropMode = 0;
	}

	// Marks the image as cropped.
	static boolean markCropped(CropImage image) {
		image.cropped = true;
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		cropped = false;
		// The temporary crop path is built from ScreenConfig and is the one passed back to the
		// preview on back.
		cropImagePath = ScreenConfig.cropDirPath+ScreenConfig.cropTmpName;
		// Without intent data nothing is set up: no layout is shown, and cropView, bitmap and the
		// buttons stay null.
		if(getIntent() != null && getIntent().getData() != null) {
			imageUri = this.getIntent().getData();
			goBack = getIntent().getBooleanExtra("goback", false);
			cropRect = getIntent().getIntArrayExtra("cropRect");
			String path = imageUri.getPath();
			File f = new File(path);
			// When the file is missing, bitmap stays null and rotationDegrees keeps its default of
			// 0, but the view is still built and receives the null bitmap.
			if(f.exists()) {
				bitmap = BitmapLoader.decodeSampledBitmap(f, 
						ScreenConfig.computeMinScreenSide(getApplicationContext()));
				ExifInterface exif = null;
				try {
					exif = new ExifInterface(path);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// If EXIF cannot be read, the rotation stays 0. Orientations other than the three
				// plain rotations, mirrored ones included, also give 0.
				if(exif != null) {
					int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_UNDEFINED);
					switch(orientation)
					{
					default:
						rotationDegrees = 0;
						break;
					case ExifInterface.ORIENTATION_ROTATE_90:
						rotationDegrees = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						rotationDegrees = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						rotationDegrees = 270;
						break;
					}
				}
			}
			setContentView(R.layout.wallpaper_cropimage);
			cropView = (CropImageView) findViewById(R.id.crop_image_image);
			// setLayerType is looked up by reflection, and any failure is ignored, which leaves
			// the view's default layer type. When the call succeeds, the view renders in software.
			try {
				Method method = cropView.getClass().getMethod(
						"setLayerType",
						new Class[] { int.class, Paint.class });
				if (method != null) {
					method.invoke(cropView, new Object[] { View.LAYER_TYPE_SOFTWARE, null });
				}
			} catch (Exception e) {
			}
			// The view holds a reference back to this activity, and the activity takes its
			// cropMode from the view.
			cropView.cropImage = this;
			cropMode = cropView.cropMode;
			cancelButton = (Button) findViewById(R.id.crop_image_cancel);
			cancelButton.setOnClickListener(new CropOkClickListener(this));
			okButton = (Button) findViewById(R.id.crop_image_ok);
			okButton.setOnClickListener(new CropSaveClickListener(this));
			applyCropToView();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Only result code 2 closes this screen; other results are ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == 2) {
			finish();
		}
	}
	
	int[] cropRect;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes this activity, and the event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(goBack) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), WallpaperThemePreview.class);
				intent.setData(imageUri);
				intent.putExtra("cropImagePath", cropImagePath);
				intent.putExtra("cropRect", cropRect);
				intent.putExtra("digree", rotationDegrees);
				startActivity(intent);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	int rotationDegrees;
	
	final Handler handler = new CropHandler(this);
	
	/**
	 * Does nothing once the activity is finishing. A view still at scale 1 is fitted to its bounds
	 * before finishAction runs.
	 */
	final void applyCropToView() {
		if(isFinishing())
			return;
		cropView.setImageBitmapRotated(bitmap, rotationDegrees);
		Bitmap b = bitmap;
		if (b != bitmap && b != null) {
			cropView.setImageBitmapRotated(b, rotationDegrees);
			bitmap.recycle();
			bitmap = b;
		}
		if (cropView.getScale() == 1)
			cropView.fitToView();
		finishAction.run();
	}
	
	Runnable finishAction = new ImageMatrixLoader(this);
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Recycling is skipped when the bitmap is null or already recycled; the fields are cleared
    	// afterwards in either case.
    	if(bitmap != null && !bitmap.isRecycled()) {
    		bitmap.recycle();
    	}
    	bitmap = null;
    	finishAction = null;
    	cropHelper = null;
    }

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}
}
