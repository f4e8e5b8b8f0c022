/*
 * Starts a contacts import or clears the imported list through a bound import service. A tap
 * records which button was pressed in pending; if the service is already bound the request runs at
 * once, otherwise binding starts and onServiceConnected runs it once the link arrives, after
 * registering the result callback. The import button first checks the contacts permission and,
 * when it is missing, asks for it and returns without setting pending.
 */
package com.melvalia.inputmethod.settings.ui;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;

import com.hitap.inputmethod.indic.R;
import com.melvalia.inputmethod.service.IImportService;
import com.melvalia.inputmethod.service.ImportServiceStub;
import com.melvalia.inputmethod.service.MailListImportService;
import com.melvalia.inputmethod.settings.ui.widget.ToastUtils;

/**
 * Import or clear: the import service is bound, then asked; an import needs the contacts
 * permission, asked for first.
 */
final class MailListClickListener implements View.OnClickListener, ServiceConnection {
    final SettingMailListImportActivity activity;
    private final ImportResultCallback callback;
    private IImportService service;
    /**
     * View id of the last tapped button, kept so the request can still run after an asynchronous
     * bind; it stays 0 until a tap gets past the permission check.
     */
    private int pending;

    MailListClickListener(SettingMailListImportActivity activity) {
        this.activity = activity;
        this.callback = new ImportResultCallback(activity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mail_list_import
                && activity.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.show(activity, R.string.mail_list_permission);
            // Request code 1; the click itself is not kept, so this path imports nothing.
            activity.requestPermissions(new String[] {Manifest.permission.READ_CONTACTS}, 1);
            return;
        }
        // Recorded before binding because onServiceConnected reads it to know which request to
        // run.
        pending = v.getId();
        if (service != null) {
            run();
        } else {
            activity.bindService(new Intent(activity, MailListImportService.class), this, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ImportServiceStub.asInterface(binder);
        try {
            // If registration fails, the error is only printed and run() still goes ahead.
            service.registerCallback(callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        run();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Cleared so that the next tap binds again instead of calling a dead interface.
        service = null;
    }

    private void run() {
        try {
            // An id other than the two buttons leaves the service uncalled.
            if (pending == R.id.mail_list_import) {
                service.startImport();
            } else if (pending == R.id.mail_list_clear) {
                service.clearMailList();
                ToastUtils.show(activity, R.string.mail_list_cleared);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
