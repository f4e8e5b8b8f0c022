package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

/**
 * Plain stand-in for the Facebook SDK's lifecycle helper (a sign-in and sharing service, not
 * rebuilt here): it takes the activity's lifecycle calls and keeps no session.
 */
public class UiLifecycleHelper {

    public UiLifecycleHelper(Activity activity, Object statusCallback) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
    }

    public void onDestroy() {
    }
}
