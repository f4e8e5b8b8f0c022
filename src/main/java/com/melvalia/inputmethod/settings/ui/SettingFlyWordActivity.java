/*
 * Edits four fly-word preferences through check boxes: a master enable box plus the wifi, 3g4g and
 * all boxes. onCreate reads the saved values into the boxes, and onCheckedChanged commits each
 * change while keeping two enable rules. When the master is off, the other three boxes are
 * disabled. When all is checked, wifi and mobile are checked and locked. Listeners are attached
 * before the saved values are applied, so any setChecked call in onCreate that changes a box also
 * runs onCheckedChanged.
 */
package com.melvalia.inputmethod.settings.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hitap.inputmethod.indic.R;

public class SettingFlyWordActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	private CheckBox enableCheck;
	private CheckBox wifiCheck;
	private CheckBox mobileCheck;
	private CheckBox allCheck;
    private SharedPreferences prefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_fly_word_activity);
		
		prefs = PreferenceManager
				.getDefaultSharedPreferences(SettingFlyWordActivity.this);
		
		final ImageView imageView= (ImageView)findViewById(R.id.iv_fly_word_preview);
		imageView.getLayoutParams();

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.headview);
		TextView titleView =(TextView) layout.findViewById(R.id.title);
		titleView.setText(R.string.setting_name_fly_word);
		RelativeLayout rl =(RelativeLayout)layout.findViewById(R.id.setting_title_back_ll);
		rl.setOnClickListener( new BackClickListener(this));
		//title & back 
		
		enableCheck = (CheckBox) findViewById(R.id.cb_enable);
		wifiCheck = (CheckBox) findViewById(R.id.cb_enable_wifi);
		mobileCheck = (CheckBox) findViewById(R.id.cb_enable_3g4g);
		allCheck = (CheckBox) findViewById(R.id.cb_enable_all);
		
		enableCheck.setOnCheckedChangeListener(this);
		wifiCheck.setOnCheckedChangeListener(this);
		mobileCheck.setOnCheckedChangeListener(this);
		allCheck.setOnCheckedChangeListener(this);
		
		// When nothing is saved yet, the master and wifi values default to on, and mobile and all
		// default to off.
		boolean isFlyWordOn = prefs.getBoolean(
				getString(R.string.is_fly_word_enable),true);
		boolean isWifiAvailable = prefs.getBoolean(
				getString(R.string.is_fly_word_on_wifi_available),true);
		boolean isMobileAvailable = prefs.getBoolean(
				getString(R.string.is_fly_word_on_3g4g_available),false);
		boolean isAllAvailable= prefs.getBoolean(
				getString(R.string.is_fly_word_on_all_available),false);
			
		enableCheck.setChecked(isFlyWordOn);
		wifiCheck.setChecked(isWifiAvailable);
		mobileCheck.setChecked(isMobileAvailable);

		// Setting allCheck to true here runs the all case, which also checks and commits the wifi
		// and mobile boxes.
		allCheck.setChecked(isAllAvailable);
		
		// These rules are applied explicitly because setChecked does not call the listener when a
		// box already has that state; the master-off block runs last, so it overrides the all
		// rule.
		if(isAllAvailable) {
			wifiCheck.setEnabled(false);
			mobileCheck.setEnabled(false);
		}
		
		if(!isFlyWordOn) {
			wifiCheck.setEnabled(false);
			mobileCheck.setEnabled(false);
			allCheck.setEnabled(false);
		}
		

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_enable:
			if(!isChecked) {
				wifiCheck.setEnabled(false);
				mobileCheck.setEnabled(false);
				allCheck.setEnabled(false);
			}
			else {			
				// Turning the master back on keeps wifi and mobile locked while all is checked,
				// matching the all case below.
				if(allCheck.isChecked()) {
					wifiCheck.setEnabled(false);
					mobileCheck.setEnabled(false);	
					allCheck.setEnabled(true);
				} else {
					wifiCheck.setEnabled(true);
					mobileCheck.setEnabled(true);	
					allCheck.setEnabled(true);
				}
				
			}
			prefs.edit().putBoolean(
					getString(R.string.is_fly_word_enable),isChecked).commit();
			break;
		case R.id.cb_enable_wifi:
			prefs.edit().putBoolean(
					getString(R.string.is_fly_word_on_wifi_available),isChecked).commit();
			break;
		case R.id.cb_enable_3g4g:
			prefs.edit().putBoolean(
					getString(R.string.is_fly_word_on_3g4g_available),isChecked).commit();
			break;
		case R.id.cb_enable_all:
			if(isChecked) {
				// Checking these two boxes runs their own cases, which commit true for each box
				// that was unchecked.
				wifiCheck.setChecked(true);
				wifiCheck.setEnabled(false);
				mobileCheck.setChecked(true);
				mobileCheck.setEnabled(false);
			} else {
				// Unchecking all unlocks the two boxes but leaves them checked, so their saved
				// values stay true.
				wifiCheck.setEnabled(true);
				mobileCheck.setEnabled(true);
			}
			prefs.edit().putBoolean(
					getString(R.string.is_fly_word_on_all_available),isChecked).commit();
			break;			
			
		}// switch
	}

}
