/*
 * Lists two feedback options from string resources and acts on taps by list position. The first
 * option marks feedback in AppSettings and opens the market page for this package. The second
 * records the email choice and opens an email composer prefilled with a subject and device
 * details. getAppVersionName supplies the app version line for that email body.
 */
package com.melvalia.inputmethod.settings.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.settings.ui.adapter.FeedbackAdapter;
import com.melvalia.inputmethod.settings.ui.widget.ToastUtils;
import com.melvalia.inputmethod.util.AppUtils;
import com.hitap.inputmethod.indic.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 用户反馈界面.
 * 
 */
public class SettingFeedbackActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	/**
	 * Title TextView.
	 */
    private TextView titleView;

	/**
	 * Feedback.
	 */
    private ListView listView;

    /**
     * Holds the string ids copied from optionNames in the same order, so a list position maps
     * directly to a case in onItemClick.
     */
    private List<Integer> feedbackOptions;

    /**
     * feedbackAdapter.
     */
    private FeedbackAdapter optionAdapter;
	/**
	 * option ids.
	 */
    private int[] optionNames = {
    		R.string.setting_feedback_name_good,
    		R.string.setting_feedback_name_bad,
    		};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_feedback_activity);
		// 设置界面Title
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.headview);
		titleView = (TextView) layout.findViewById(R.id.title);
		titleView.setText(R.string.setting_name_feedback);
		// 设置Back按钮监听器
		RelativeLayout rl =(RelativeLayout)layout.findViewById(R.id.setting_title_back_ll);
		rl.setOnClickListener(new BackClickListener(this));
		
		//初始化数据和Adapter
		listView = (ListView) findViewById(R.id.listview);
		feedbackOptions = new ArrayList<Integer>();
		// Copying by index keeps the first option at position 0 and the second at position 1,
		// matching the switch below.
		for (int i = 0; i < optionNames.length; i++) {
			feedbackOptions.add(i, optionNames[i]);
		}
		 // 创建adapter
		optionAdapter = new FeedbackAdapter(SettingFeedbackActivity.this,feedbackOptions);
		listView.setAdapter(optionAdapter);
		listView.setOnItemClickListener(this);
	

	}
	/**
	 * Item点击事件监听.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Returns early if the list was never built or is empty.
		if (feedbackOptions == null || feedbackOptions.size() <= 0) {
			return;
		}
		 switch(position){
		       case 0:
		    	   AppSettings.getInstance().markFeedback();
		    	   AppUtils.openMarket(this, getPackageName());
		    	   break;
		    //用户反馈
		       case 1:
		    	   AppSettings.getInstance().setFeedbackEmail(true);
		    	   // ACTION_SENDTO with a mailto URI offers only apps that handle email addresses.
		    	   Intent i=new Intent(Intent.ACTION_SENDTO);
		    		i.setData(Uri.parse("mailto:feedback@support.example"));
		    		i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.setting_feedback_subject));
		    		// The body starts with five empty lines, followed by one labelled line each
		    		// for country, brand, model, app version, display language and OS release.
		    		i.putExtra(Intent.EXTRA_TEXT,"\n\n\n\n\n"+
        		    		getResources().getString(R.string.setting_feedback_country)+Locale.getDefault().getCountry()+"\n"+
        		    		getResources().getString(R.string.setting_feedback_mobilebrand)+android.os.Build.BRAND+"\n"+
        		    		getResources().getString(R.string.setting_feedback_mobilemodel)+android.os.Build.MODEL+"\n"+
        		    		getResources().getString(R.string.setting_feedback_appVersion)+getAppVersionName()+"\n"+
        		    		getResources().getString(R.string.setting_feedback_mobilelanguage)+Locale.getDefault().getDisplayLanguage()+"\n"+
        		    		getResources().getString(R.string.setting_feedback_mobileversion)+android.os.Build.VERSION.RELEASE);
		    		// startActivity throws when no installed app handles the intent; the catch
		    		// turns that into a toast instead of a crash.
		    		try{
		    		startActivity(i);
		    		}catch(Exception e){
		    			//如果用户未安装邮箱，显示下面的提示框
		    			ToastUtils.show(SettingFeedbackActivity.this, R.string.feedback_nouse_email);
		    			
		    		}
		    		break;
				default:
					break;
		 }
	}
	    /**
	     * 获取应用version信息.
	     * @return VersionName
	     */
		private String getAppVersionName() {
	    	// Starts as an empty string, which is what the method returns if the package lookup
	    	// throws NameNotFoundException.
	    	String versionName = "";
	    	PackageManager pm = getPackageManager();
	    	try {
	    	PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
	    	versionName = pi.versionName;
	    	} catch (PackageManager.NameNotFoundException e) {
	    	e.printStackTrace();
	    	}
	    	return versionName ;
	    }
	    
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
