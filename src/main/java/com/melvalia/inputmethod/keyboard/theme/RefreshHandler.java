/*
 * Handler that rebuilds the owning selector's theme list when it receives message 1.
 * ThemeListCallback sends that message once the online themes have been merged.
 */
package com.melvalia.inputmethod.keyboard.theme;

import android.os.Handler;
import android.os.Message;

/**
 * <p>
 * 刷新主题界面的Handler
 * <p>
 */
final class RefreshHandler extends Handler {
	final ThemeSelectorView owner;

	RefreshHandler(ThemeSelectorView owner) {
		this.owner = owner;
	}

	@Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Dropping other queued 1 messages collapses repeated requests into a single
                // rebuild. The case then falls through to return.
                removeMessages(1);
                owner.refreshThemeList();
            default:
                return;
        }
    }
}
