/*
 * Hosts the theme store page and keeps a binding to ThemeInstallService for it. onCreate adds
 * RecommendThemeFragment and starts the bind; ThemeStoreConnection stores the service in
 * themeService and registers serviceCallback, through which install results reach the fragment.
 * Until that connection arrives, themeService is null and installs requested from the page send
 * nothing. onDestroy unregisters the callback before unbinding.
 */
package com.melvalia.inputmethod.settings.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.TextView;

import com.melvalia.inputmethod.service.ICallback;
import com.melvalia.inputmethod.service.IService;
import com.melvalia.inputmethod.service.ThemeInstallService;
import com.hitap.inputmethod.indic.R;

/**
 * The theme store: the server's themes (RecommendThemeFragment); a tap downloads and installs one
 * through the theme install service, whose results go back to the page.
 */
public class SettingThemeActivity extends BaseActivity {
    RecommendThemeFragment fragment;
    /**
     * Set and cleared by ThemeStoreConnection; read by ThemeStoreDownloadCallback.apply.
     */
    IService themeService;
    /**
     * The same instance has to be passed to both registerCallback and unregisterCallback, so it is
     * created once per activity.
     */
    final ICallback serviceCallback = new ThemeEventCallback(this);
    private final ThemeStoreConnection connection = new ThemeStoreConnection(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_theme_activity);
        ((TextView) findViewById(R.id.title)).setText(R.string.setting_name_theme);
        findViewById(R.id.setting_title_back_ll).setOnClickListener(new BackClickListener(this));
        fragment = new RecommendThemeFragment();
        getFragmentManager().beginTransaction().add(R.id.theme_fragment, fragment).commit();
        bindService(new Intent(this, ThemeInstallService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * An install this page asked for has ended.
     */
    final void onThemeEvent() {
        fragment.progressView.setVisibility(android.view.View.GONE);
    }

    @Override
    protected void onDestroy() {
        if (themeService != null) {
            // A RemoteException here is only printed; unbinding still follows.
            try {
                themeService.unregisterCallback(serviceCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        unbindService(connection);
        super.onDestroy();
    }
}
