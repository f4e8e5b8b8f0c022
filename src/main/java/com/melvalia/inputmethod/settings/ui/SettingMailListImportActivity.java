/*
 * Settings screen with a title, a back button, and import and clear buttons that share one click
 * listener.
 */
package com.melvalia.inputmethod.settings.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hitap.inputmethod.indic.R;

public class SettingMailListImportActivity extends BaseActivity{
	
	private TextView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_mail_list_import);
		RelativeLayout headView = (RelativeLayout)findViewById(R.id.headview);
		titleView = (TextView)headView.findViewById(R.id.title);
		titleView.setText(R.string.setting_name_mail_list);
		RelativeLayout backLayout = (RelativeLayout)headView.findViewById(R.id.setting_title_back_ll);
		backLayout.setOnClickListener(new BackClickListener(this));
		View importButton = findViewById(R.id.mail_list_import);
		importButton.setOnClickListener(clickListener);
		View clearButton = findViewById(R.id.mail_list_clear);
		clearButton.setOnClickListener(clickListener);
	}
	
	/**
	 * The field initializer runs during construction, before onCreate, so the listener already
	 * exists when both buttons receive it.
	 */
	private View.OnClickListener clickListener = new MailListClickListener(this);

}
