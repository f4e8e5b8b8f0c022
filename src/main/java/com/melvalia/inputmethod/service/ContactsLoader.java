package com.melvalia.inputmethod.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.engine.ContactInfo;
import com.melvalia.inputmethod.engine.IMECoreInterface;

/**
 * Loads every contact's name, phone and email rows, passes the array to the IME core, then reports
 * the count and finishes the import.
 */
final class ContactsLoader implements Runnable {
    
    final MailListImportService service;

    ContactsLoader(MailListImportService paramMailListImportService) {
        this.service = paramMailListImportService;
    }

    @Override
    public final void run() {
        Context localContext = AppContext.getInstance().getContext();
        Uri localUri = Uri.parse("content://com.android.contacts/contacts");
        ContentResolver localContentResolver = localContext.getContentResolver();
        Cursor localCursor = localContentResolver.query(localUri, new String[] { "_id" }, null, null, null);
        // The array is sized from the cursor count up front. The same count goes to importContacts
        // and sendImportResult.
        int i = localCursor.getCount();
        ContactInfo[] contacts = new ContactInfo[i];
        int j = 0;
        while (localCursor.moveToNext()) {
            ContactInfo contact = new ContactInfo();
            localUri = Uri.parse("content://com.android.contacts/contacts/" + (contact.id = localCursor.getInt(0)) + "/data");
            Cursor localCursor2 = localContentResolver.query(localUri, new String[] { "data1", "mimetype" }, null, null, null);
            while (localCursor2.moveToNext()) {
                String str2 = localCursor2.getString(localCursor2.getColumnIndex("data1"));
                // The first name row fills name and the second fills secondName; any later ones
                // are ignored. Phones follow the same rule.
                if (localCursor2.getString(localCursor2.getColumnIndex("mimetype")).equals("vnd.android.cursor.item/name")) {
                    if (TextUtils.isEmpty(contact.name)) {
                        contact.name = str2;
                    } else if (TextUtils.isEmpty(contact.secondName)) {
                        contact.secondName = str2;
                    }
                } else if (localCursor2.getString(localCursor2.getColumnIndex("mimetype")).equals("vnd.android.cursor.item/phone_v2")) {
                    if (TextUtils.isEmpty(contact.phone)) {
                        contact.phone = str2;
                    } else if (TextUtils.isEmpty(contact.phone2)) {
                        contact.phone2 = str2;
                    }
                } else if (localCursor2.getString(localCursor2.getColumnIndex("mimetype")).equals("vnd.android.cursor.item/email_v2")) {
                    // Each email row overwrites the previous one, so the last row wins.
                    contact.email = str2;
                }
            }
            localCursor2.close();
            contacts[j] = contact;
            j += 1;
        }
        localCursor.close();
        // The core import runs before the result is reported and before finishImport.
        IMECoreInterface.getInstance(localContext).importContacts(contacts, i);
        this.service.sendImportResult(i);
        this.service.finishImport();
    }
}
