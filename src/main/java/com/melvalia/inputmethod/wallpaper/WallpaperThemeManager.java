package com.melvalia.inputmethod.wallpaper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Starts a wallpaper theme: asks the system for a picture, then crops it (CropImage).
 */
public class WallpaperThemeManager extends Activity {
    private static final int PICK_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, PICK_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // CropImage reads a file path: a content:// answer becomes the picture's file.
            String path = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                    ? MediaPathUtils.getDataPath(this, uri, null, null) : uri.getPath();
            if (path != null) {
                Intent crop = new Intent(this, CropImage.class);
                crop.setData(Uri.fromFile(new File(path)));
                startActivity(crop);
            }
        }
        finish();
    }
}
