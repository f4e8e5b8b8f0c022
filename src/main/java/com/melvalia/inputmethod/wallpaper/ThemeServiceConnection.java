/*
 * Tracks the binding to the theme service. On connect it wraps the binder as the preview's
 * remoteService and registers the preview's callback. On disconnect it unregisters the callback
 * and clears remoteService. RemoteExceptions are logged and otherwise ignored.
 */
package com.melvalia.inputmethod.wallpaper;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.melvalia.inputmethod.service.ServiceStub;
import com.melvalia.inputmethod.util.Logger;

final class ThemeServiceConnection implements ServiceConnection
{

    final WallpaperThemePreview preview;

    ThemeServiceConnection(WallpaperThemePreview preview)
    {
        this.preview = preview;
    }

    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
        Logger.debug("WallpaperThemePreview", "onServiceConnected");
        // applyTheme hands remoteService to ThemeApplier, so the theme can only reach the service
        // once this has run.
        preview.remoteService = ServiceStub.asInterface(binder);
        try
        {
            preview.remoteService.registerCallback(preview.serviceCallback);
        }
        catch(RemoteException e)
        {
            Logger.error("WallpaperThemePreview", "", e);
        }
    }

    public final void onServiceDisconnected(ComponentName name)
    {
        Logger.debug("WallpaperThemePreview", "onServiceDisconnected");
        try
        {
            preview.remoteService.unregisterCallback(preview.serviceCallback);
        }
        catch(RemoteException e)
        {
            Logger.error("WallpaperThemePreview", "", e);
        }
        preview.remoteService = null;
    }
}
