package com.melvalia.inputmethod.expression;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Sends a pack image to an app, through the app's file provider: the image lies in the app's own
 * files, which the receiver may read only by the address the provider grants.
 */
public final class ThirdShareHelper {

    /**
     * Nothing to prepare: a content address needs no change to the VM's policy.
     */
    public static void prepare() {
    }

    public static void share(Context context, String packageName, File image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", image));
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
