/*
 * Reads every contact and its data rows from the contacts provider on a worker thread, folds each
 * into a ContactInfo, hands the array to the IME core, and then reports the count back through the
 * service. The service must be ready to receive sendImportResult before finishImport is called,
 * because that is the order used here.
 */
package com.melvalia.inputmethod.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.engine.ContactInfo;
import com.melvalia.inputmethod.engine.IMECoreInterface;

final class ContactsLoader implements Runnable {
    
    final MailListImportService service;

    ContactsLoader(MailListImportService mailListImportService) {
        this.service = mailListImportService;
    }

    @Override
    public final void run() {
        Context context = AppContext.getInstance().getContext();
        Uri uri = Uri.parse("content://com.android.contacts/contacts");
        ContentResolver resolver = context.getContentResolver();
        Cursor contactCursor = resolver.query(uri, new String[] { "_id" }, null, null, null);
        // The array is sized from the row count up front, and j fills it in cursor order.
        int i = contactCursor.getCount();
        ContactInfo[] contacts = new ContactInfo[i];
        int j = 0;
        while (contactCursor.moveToNext()) {
            ContactInfo contact = new ContactInfo();
            // The contact id is stored into the ContactInfo and also used to build the per-contact
            // data URI, for example id 12 gives ".../contacts/12/data".
            uri = Uri.parse("content://com.android.contacts/contacts/" + (contact.id = contactCursor.getInt(0)) + "/data");
            Cursor dataCursor = resolver.query(uri, new String[] { "data1", "mimetype" }, null, null, null);
            while (dataCursor.moveToNext()) {
                String value = dataCursor.getString(dataCursor.getColumnIndex("data1"));
                // The first name row fills name, the second fills secondName, and any later name
                // rows are dropped.
                if (dataCursor.getString(dataCursor.getColumnIndex("mimetype")).equals("vnd.android.cursor.item/name")) {
                    if (TextUtils.isEmpty(contact.name)) {
                        contact.name = value;
                    } else if (TextUtils.isEmpty(contact.secondName)) {
                        contact.secondName = value;
                    }
                } else if (dataCursor.getString(dataCursor.getColumnIndex("mimetype")).equals("vnd.android.cursor.item/phone_v2")) {
                    // Phones follow the same first-two rule: a contact with three phone rows keeps
                    // the first two and drops the third.
                    if (TextUtils.isEmpty(contact.phone)) {
                        contact.phone = value;
                    } else if (TextUtils.isEmpty(contact.phone2)) {
                        contact.phone2 = value;
                    }
                } else if (dataCursor.getString(dataCursor.getColumnIndex("mimetype")).equals("vnd.android.cursor.item/email_v2")) {
                    // Each email row overwrites the last one, so the last row returned wins.
                    contact.email = value;
                }
            }
            dataCursor.close();
            contacts[j] = contact;
            j += 1;
        }
        contactCursor.close();
        // The count passed is the cursor's row count i, not the fill index j.
        IMECoreInterface.getInstance(context).importContacts(contacts, i);
        this.service.sendImportResult(i);
        this.service.finishImport();
    }
}
