/*
 * Shows three keyboard options using the same layout, bean and adapter as the function screen. The
 * first row always shows as selected and opens the voice settings screen. Each tap on either of
 * the other two rows flips emojiFastInput or keyPopup in the app config and redraws the list.
 */
package com.melvalia.inputmethod.settings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.settings.ui.adapter.FunctionAdapter;
import com.melvalia.inputmethod.settings.ui.bean.FunctionBean;
import com.hitap.inputmethod.indic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 键盘设置Activity.
 * 
 * 
 */
public class SettingKeyboardActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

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
	private final int itemCount = 3;

	/**
	 * string ids.
	 */
	private int[] nameResIds = { R.string.setting_name_voice,
			R.string.emoji_fast_input, R.string.setting_key_popup };

	private int[] descResIds = { R.string.setting_descp_voice,
			R.string.keyboard_fast_input_emoji, R.string.empty
	};

	/**
	 * Row 0 is fixed to true; the other two values are read from the config when the activity
	 * object is constructed, in the row order of nameResIds and descResIds.
	 */
	private boolean[] selectedStates = {
			true,
			AppContext.getInstance().getConfig().emojiFastInput.get(),
			AppContext.getInstance().getConfig().keyPopup.get()
};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_function);
		// 设置界面Title
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.headview);
		titleView = (TextView) layout.findViewById(R.id.title);
		titleView.setText(R.string.setting_keyboard);
		// 设置Back按钮监听器
		RelativeLayout rl = (RelativeLayout) layout
				.findViewById(R.id.setting_title_back_ll);
		rl.setOnClickListener(new BackClickListener(this));

		// 初始化数据和Adapter
		listView = (ListView) findViewById(R.id.listview);
		items = new ArrayList<FunctionBean>();
		FunctionBean bean1;
		// An itemCount of 3 matches the length of each of the three arrays; a larger count would
		// run past their ends.
		for (int i = 0; i < itemCount; i++) {
			bean1 = new FunctionBean();
			bean1.nameResId = nameResIds[i];
			bean1.descpResId = descResIds[i];
			bean1.isSelected = selectedStates[i];
			items.add(i, bean1);
		}

		adapter = new FunctionAdapter(SettingKeyboardActivity.this, items);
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

		// The tapped row is flipped before the switch, and each config flag receives the flipped
		// value, so a row showing true sets its flag to false.
		boolean isSelected = items.get(position).isSelected;
		items.get(position).isSelected = !isSelected;
		switch (position) {
		case 0:
			// Row 0 restores its value, so it still shows as selected after the voice screen
			// opens.
			items.get(position).isSelected = isSelected;
			final Intent intent = new Intent(
					"com.melvalia.inputmethod.action.SettingVoice");
			// setPackage keeps the implicit action inside this app.
			intent.setPackage(getPackageName());
			startActivity(intent);
			break;
		case 1:
			AppContext.getInstance().getConfig().emojiFastInput.set(!isSelected);
			break;
		case 2:
			AppContext.getInstance().getConfig().keyPopup.set(!isSelected);
			break;
		default:

			break;
		}
		adapter.notifyDataSetChanged();
	}

}
