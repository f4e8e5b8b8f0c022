/*
 * Shows seven function toggles as a list and saves each tap through AppSettings. Three parallel
 * arrays hold, for each row, the name string, the description string and the current value.
 * onCreate combines them into FunctionBean rows for FunctionAdapter. onItemClick flips the tapped
 * row, saves the new value through the matching AppSettings setter and redraws the list. The first
 * row is the exception: it keeps its state and opens the predictive settings screen instead.
 */
package com.melvalia.inputmethod.settings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvalia.dlibrary.ui.android.library.AppConfig;
import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.settings.ui.adapter.FunctionAdapter;
import com.melvalia.inputmethod.settings.ui.bean.FunctionBean;
import com.hitap.inputmethod.indic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能项Activity.
 * 
 */
public class SettingFunctionActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * AppConfig
	 */
	private AppConfig appConfig;

	/**
	 * Title TextView.
	 */
	private TextView titleView;

	/**
	 * Function.
	 */
	private ListView listView;
	/**
	 * List.
	 */
	private List<FunctionBean> items;

	/**
	 * Adapter.
	 */
	private FunctionAdapter adapter;

	/**
	 * 列表项个数.
	 */
	private final int itemCount = 7;

	/**
	 * string ids.
	 */
	private int[] nameResIds = { R.string.setting_function_name_relevance,
			R.string.setting_function_name_correct,
			R.string.setting_function_name_highlight,
			R.string.setting_function_name_auto_upper_sentence_initial,
			R.string.setting_function_name_auto_space,
			R.string.setting_function_name_shortcut,
			R.string.setting_function_name_upload };

	/**
	 * Indexed like nameResIds; both id arrays and selectedStates must stay in the same order as
	 * the cases in onItemClick.
	 */
	private int[] descResIds = { R.string.setting_function_descp_relevance,
			R.string.setting_function_descp_correct,
			R.string.setting_function_descp_highlight,
			R.string.setting_function_descp_auto_upper_sentence_initial,
			R.string.setting_function_descp_auto_space,
			R.string.setting_function_descp_shortcut,
			R.string.setting_function_descp_upload };
	
	/**
	 * Read from AppSettings when the activity object is constructed, so each new instance starts
	 * from the saved values.
	 */
	private boolean[] selectedStates = {AppSettings.getInstance().isAssoc(),
										AppSettings.getInstance().isCapacityError(),
										AppSettings.getInstance().isHighlight(),
										AppSettings.getInstance().isAutoUpperSentenceInitial(),
										AppSettings.getInstance().isAutoSpace(),
										AppSettings.getInstance().isFpoint(),
										AppSettings.getInstance().isUpload()
};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_function);
		appConfig=AppContext.getInstance().getConfig();
		// 设置界面Title
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.headview);
		titleView = (TextView) layout.findViewById(R.id.title);
		titleView.setText(R.string.setting_name_function);
		// 设置Back按钮监听器
		RelativeLayout rl = (RelativeLayout) layout
				.findViewById(R.id.setting_title_back_ll);
		rl.setOnClickListener(new BackClickListener(this));

		// 初始化数据和Adapter
		listView = (ListView) findViewById(R.id.listview);
		items = new ArrayList<FunctionBean>();
		FunctionBean bean1;
		// itemCount must not exceed the length of any of the three arrays, or this loop throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < itemCount; i++) {
			bean1 = new FunctionBean();
			bean1.nameResId = nameResIds[i];
			bean1.descpResId = descResIds[i];
			bean1.isSelected = selectedStates[i];
			items.add(i, bean1);
		}

		adapter = new FunctionAdapter(SettingFunctionActivity.this, items);
		// 设置adapter
		listView.setAdapter(adapter);
		// 设置listner
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (items == null || items.size() <= 0) {
			return;
		}

		// The row is flipped first and the setting receives the flipped value; for example,
		// tapping position 2 while it shows true sets the bean to false and calls
		// setHighlight(false).
		boolean isSelected = items.get(position).isSelected;
		items.get(position).isSelected = !isSelected;
		switch (position) {
		case 0:
			// Row 0 restores its old value, so opening the predictive screen does not toggle it.
			items.get(position).isSelected = isSelected;
			final Intent intent = new Intent(
					"com.melvalia.inputmethod.action.SettingPredictiveActivity");
			// setPackage limits the implicit action to this app's own activities.
			intent.setPackage(getPackageName());
			startActivity(intent);
			break;
		case 1:
			AppSettings.getInstance().setCapacityError(!isSelected);
			break;
		case 2:
			AppSettings.getInstance().setHighlight(!isSelected);
			break;
		case 3:
			AppSettings.getInstance().setAutoUpperSentenceInitial(!isSelected);
			break;
		case 4:
			AppSettings.getInstance().setAutoSpace(!isSelected);
			break;
		case 5:
			AppSettings.getInstance().setFpoint(!isSelected);
			break;
		case 6:
			AppSettings.getInstance().setUpload(!isSelected);
			break;
		default:

			break;
		}
		// Redraws the rows so the flipped check state becomes visible.
		adapter.notifyDataSetChanged();
	}

}
