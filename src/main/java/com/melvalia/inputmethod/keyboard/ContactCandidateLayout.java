/*
 * Shows contact candidates in a list with an insert button, sized to match the owner's keyboard
 * view. setContacts parses "name:number" strings into ContactCandidate entries, marks the entry at
 * input index 0 selected, and hands them to a ContactAdapter that is built on first use and reset
 * on later calls. refreshTheme applies theme colors with resource fallbacks and reloads the insert
 * icon bitmap. An InsertClickListener on the button commits the numbers of the selected entries.
 */
package com.melvalia.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.ui.IconCache;
import com.melvalia.inputmethod.ui.UserColorTheme;
import com.hitap.inputmethod.indic.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class ContactCandidateLayout extends RelativeLayout {

	private Bitmap avatar;

	private Context context;

	private UserColorTheme themeManager;
	private LayoutInflater inflater;
	private ContactAdapter contactAdapter;

	List<ContactCandidate> contacts = new ArrayList<ContactCandidate>();

	final CandidateViewManager owner;

	private View divider;
	private TextView title;
	private ImageView icon;
	private LinearLayout container;
	private ListView contactList;
	private LinearLayout insertButton;

	public ContactCandidateLayout(CandidateViewManager candidateViewManager, Context context) {
		super(context);
		owner = candidateViewManager;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		themeManager = UserColorTheme.getInstance();
		View root = inflater.inflate(R.layout.contact_candidate_list_layout,
				this);
		container = (LinearLayout) root
				.findViewById(R.id.ll_contact_candidate_layout);
		contactList = (ListView) root.findViewById(R.id.lv_contacts);
		contactList.setDivider(null);
		divider = (View) root.findViewById(R.id.line);
		title = (TextView) root.findViewById(R.id.tv_insert);
		icon = (ImageView) root.findViewById(R.id.iv_insert);
		insertButton = (LinearLayout) findViewById(R.id.ll_insert);
		insertButton.setOnClickListener(new InsertClickListener(this));
	}

	/**
	 * The parent's specs are ignored, and the layout is forced to exactly the keyboard view's
	 * current width and height.
	 */
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(owner.keyboardSource.getWidth(),
						MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(owner.keyboardSource.getHeight(),
						MeasureSpec.EXACTLY));
	}

	public final void refreshTheme() {
		int symbolTextColor = UserColorTheme.getInstance().getColor(
				"symbol_text_color");
		// Integer.MIN_VALUE is treated as "no theme color", which selects the resource color
		// instead.
		if (symbolTextColor == Integer.MIN_VALUE)
			symbolTextColor = context.getResources().getColor(
					R.color.symbol_text_color);
		title.setTextColor(symbolTextColor);

		int contactTextColor = themeManager
				.getColor("dialog_text_color");
		if (contactTextColor != Integer.MIN_VALUE)
			divider.setBackgroundColor(contactTextColor);
		else
			divider.setBackgroundColor(context.getResources().getColor(
					R.color.dialog_title));
		final int candidateLayoutColor = themeManager
				.getColor("candidate_layout_color");
		if (candidateLayoutColor != Integer.MIN_VALUE) {
			container.setBackgroundColor(candidateLayoutColor);
		} else {
			container.setBackgroundResource(R.color.candidate_listview_bg);
		}
		// The previous bitmap is recycled before a new one is decoded, so repeated refreshes do
		// not hold on to old bitmaps.
		if (avatar != null) {
			avatar.recycle();
			avatar = null;
		}
		String iconName = IconCache.iconFiles.get(R.drawable.icon_insert_contact);
		// If the icon has no file name mapped yet, the cache is loaded and the lookup is repeated
		// once.
		if(iconName == null){
			IconCache.load();
			iconName = IconCache.iconFiles.get(R.drawable.icon_insert_contact);
		}
		File iconFile = new File(AppContext.getInstance().getFilesDir()
				+ "/icons",iconName);
		// The icon file under files/icons is decoded only for the "common_theme" theme type; any
		// other type, or a missing file, falls back to the bundled drawable.
		if (iconFile.exists() && iconFile.isFile()) {
			AppSettings.getInstance();
			if ("common_theme".equals(AppSettings.getThemeType())) {
				avatar = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
			} else {
				avatar = BitmapFactory.decodeResource(AppContext.getInstance()
						.getResources(), R.drawable.icon_insert_contact);
			}
		} else {
			avatar = BitmapFactory.decodeResource(AppContext.getInstance()
					.getResources(), R.drawable.icon_insert_contact);
		}
		icon.setImageBitmap(avatar);
	}

	public final void updateLayout() {
		int height = owner.keyboardSource.getHeight();
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.width = owner.keyboardSource.getWidth();
		lp.height = height;
		lp.leftMargin = KeyboardSizeConfig.getResizeX();
		lp.rightMargin = KeyboardSizeConfig.getResizeY();
		container.setLayoutParams(lp);
	}

	/**
	 * Example: ["Ann:123", null, "Bob"] yields Ann with number 123 and selected, skips the null,
	 * and yields Bob with a null number and not selected. For "a:b:c" the number is b, and c is
	 * dropped.
	 */
	public final void setContacts(List<String> mContactExtras) {
		// The list is cleared in place, so the adapter receives the same list object on every
		// call.
		contacts.clear();
		for (int i = 0; i < mContactExtras.size(); i++) {
			String poxStr = mContactExtras.get(i);
			if (poxStr == null)
				continue;
			ContactCandidate contact = new ContactCandidate();
			String[] cns = poxStr.split(":");
			contact.name = cns[0];
			if (cns.length > 1) {
				contact.number = cns[1];
			}
			if(i == 0){
				contact.selected = true;
			}
			contacts.add(contact);
		}
		// The adapter is created once; later calls reset it, pass the new contacts and notify the
		// ListView to redraw.
		if (contactAdapter == null) {
			contactAdapter = new ContactAdapter(context,
					contacts, owner.keyboardSource);
			contactList.setAdapter(contactAdapter);
		} else {
			contactAdapter.reset();
			contactAdapter.setContacts(contacts);
			contactAdapter.notifyDataSetChanged();
		}
	}

}
