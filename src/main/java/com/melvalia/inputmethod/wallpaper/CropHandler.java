/*
 * Routes messages to the crop activity: what 1 makes cropImage apply the crop to its view, and
 * every other what is ignored.
 */
package com.melvalia.inputmethod.wallpaper;

import android.os.Handler;
import android.os.Message;

final class CropHandler extends Handler
{

    CropHandler(CropImage cropImage)
    {
        super();
        this.cropImage = cropImage;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 1:
        {
            cropImage.applyCropToView();
            break;
        }
        }
    }

    final CropImage cropImage;
}
