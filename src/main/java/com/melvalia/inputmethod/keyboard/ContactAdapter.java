/*
 * Adapts a list of ContactCandidate to check-box rows. getCount treats a null list, as left by
 * reset, as empty, but getItem and getView index the list directly. A row is reused when
 * convertView is already a CheckBox, and ticking it writes back into that contact's selected flag
 * through a fresh ContactCheckListener.
 */
package com.melvalia.inputmethod.keyboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.List;

/**
 * Rows of the contact panel: one check box each, "name number", ticked while the contact is
 * selected for insertion.
 */
final class ContactAdapter extends BaseAdapter {
	private final Context context;
	private List<ContactCandidate> contacts;

	ContactAdapter(Context context, List<ContactCandidate> contacts, KeyboardView3 keyboardView) {
		this.context = context;
		this.contacts = contacts;
	}

	public final void reset() {
		contacts = null;
	}

	public final void setContacts(List<ContactCandidate> contacts) {
		this.contacts = contacts;
	}

	@Override
	public final int getCount() {
		return contacts != null ? contacts.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CheckBox row = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
		ContactCandidate contact = contacts.get(position);
		// The previous listener is detached first, so setChecked on a reused row cannot flip the
		// contact that row showed before.
		row.setOnCheckedChangeListener(null);
		// A null number shows the name alone; otherwise name and number are joined by one space,
		// e.g. "Ann 555".
		row.setText(contact.number != null ? contact.name + " " + contact.number : contact.name);
		row.setChecked(contact.selected);
		row.setOnCheckedChangeListener(new ContactCheckListener(contact));
		return row;
	}
}
