/*
 * Settings screen where the user picks input languages and starts their downloads. onCreate builds
 * the header and list views and submits a LoadLanguagesTask to a cached thread pool. loadLanguages
 * shows the local languages first, then asks the server for its list through a Volley request.
 * onLanListLoaded merges the server list into the local one and sorts the result by state.
 * Selecting or deselecting a language updates the active list and enabled count in AppSettings and
 * saves the bean through DbManager, and lexicon downloads are queued in LexiconManager. The static
 * helpers take the activity as a parameter so the separate listener and task classes can use its
 * state.
 */
package com.melvalia.inputmethod.settings.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvalia.inputmethod.ApiUrls;
import com.melvalia.inputmethod.FeatureFlags;
import com.melvalia.inputmethod.ImeLanguages;
import com.melvalia.inputmethod.db.DbManager;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.settings.data.LanDataManager;
import com.melvalia.inputmethod.settings.data.LanResultParser;
import com.melvalia.inputmethod.settings.callback.JsonCallback;
import com.melvalia.inputmethod.settings.data.ShareErrorListener;
import com.melvalia.inputmethod.settings.data.ShareResponseListener;
import com.melvalia.inputmethod.settings.download.DownloadListener;
import com.melvalia.inputmethod.settings.download.LexiconManager;
import com.melvalia.inputmethod.settings.network.RequestQueueHolder;
import com.melvalia.inputmethod.settings.ui.adapter.DownloadLanAdapter;
import com.melvalia.inputmethod.settings.ui.adapter.LanAdapterListener;
import com.melvalia.inputmethod.settings.ui.adapter.SelectLanAdapter;
import com.melvalia.inputmethod.settings.ui.bean.LanBean;
import com.melvalia.inputmethod.settings.ui.bean.LanResult;
import com.melvalia.inputmethod.settings.ui.widget.DialogBuilder;
import com.melvalia.inputmethod.settings.ui.widget.LinearListView;
import com.melvalia.inputmethod.settings.ui.widget.ToastUtils;
import com.melvalia.inputmethod.settings.util.StringUtils;
import com.melvalia.inputmethod.util.AppUtils;
import com.melvalia.inputmethod.util.LanguageUtils;
import com.melvalia.inputmethod.util.Logger;
import com.melvalia.inputmethod.util.NetworkUtils;
import com.melvalia.inputmethod.util.ThreadPools;
import com.hitap.inputmethod.indic.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class SettingLanActivity extends BaseActivity {
	
	LanNameComparator lanNameComparator;
	
	LanStateComparator lanStateComparator;
	
	private TextView titleView;
	
	private RelativeLayout backLayout;
	
	private TextView completeButton;
	
	private Button nextButton;
	
	/**
	 * Set from the "lanSetting" extra. When true, the header's Next text replaces the bottom
	 * button, and the saved IME languages are auto-selected by applySavedSelection.
	 */
	boolean lanSettingMode;
	
	/**
	 * Read once when the class loads. It caps additions in toggleLanguage and the direct selection
	 * in startLanguageDownload.
	 */
	private static final int maxSelectedLanCount = FeatureFlags.getInstance().getMaxLanguageCount();
	
	Context context;
	
	ListView downloadLanguagesList;
	
	DownloadLanAdapter downloadAdapter;
	
	LinearListView selectLanguagesView;
		
		SelectLanAdapter selectAdapter;
	
	List<LanBean> languageList;
	
	/**
	 * Set only when the server result has code 0; otherwise the earlier value is kept.
	 */
	List<LanBean> mergedLanList;
	
	List<LanBean> serverLanList;
	
	LanResult lanResult;
	
	DbManager dataStore;
	
	LexiconManager lexiconManager;
	
	/**
	 * Abbreviation taken from the "downloadlexicon" extra. It stays set when no bean matches or
	 * the bean is in state 1 or 3, so a later call can try again.
	 */
	private String pendingLexiconAbbr;
	
	View networkTipsLayout;
	
	View networkTipsView;
	
	ProgressBar progressBar;
	
	/**
	 * 加载本地语言列表, 再请求服务器语言列表 (有缓存时先用缓存)
	 */
	static void loadLanguages(SettingLanActivity activity) {
		activity.languageList = LanDataManager.getLocalLanguages();
		Logger.debug("SettingLanActivity", "toSelectLanguageList size = " + activity.languageList.size());
		// Marks the self-no-lexicon languages and syncs download states before sorting, so the
		// first display already shows the right states.
		LanguageUtils.updateSelfNoLexicon(activity.languageList);
		activity.lexiconManager.updateStates(activity.languageList);
		// Restricted builds keep the local order instead of sorting by name.
		if (!AppUtils.isRestrictedBuild()) {
			if (activity.lanNameComparator == null) {
				activity.lanNameComparator = new LanNameComparator(activity);
			}
			Collections.sort(activity.languageList, activity.lanNameComparator);
		}
		activity.refreshList();
		// With displace true, saved IME languages that match are toggled on directly and are never
		// downloaded.
		activity.applySavedSelection(activity.languageList, true);
		activity.progressBar.setVisibility(View.VISIBLE);
		JsonCallback<JSONObject> callback = new LanListCallback(activity);
		String url = ApiUrls.lanListUrl;
		// Method 0 is a Volley GET with no request body.
		com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(0, url, (org.json.JSONObject) null, new ShareResponseListener(callback),
				new ShareErrorListener(callback));
		RequestQueueHolder.getInstance();
		RequestQueueHolder.addRequest(request);
		// A cached response is passed to the callback at once, so the list fills before the
		// network answers; the network reply can then run onLanListLoaded a second time.
		JSONObject cached = LanDataManager.getCachedResponse(request);
		if (cached != null) {
			callback.onSuccess(cached);
		}
	}
	
	static void downloadLanguage(SettingLanActivity activity, LanBean lanBean) {
		activity.startLanguageDownload(lanBean);
	}
	
	/**
	 * 处理服务器返回的语言列表
	 */
	static void onLanListLoaded(SettingLanActivity activity, JSONObject object) {
		if (object != null) {
			AppSettings.getInstance();
			// The raw response is cached before parsing, whatever its result code is.
			AppSettings.saveLanListCache(object.toString());
			activity.lanResult = LanResultParser.parse(object);
			if (activity.lanResult.code == 0) {
				activity.serverLanList = activity.lanResult.lanList;
				activity.mergedLanList = LanDataManager.mergeLanguages(activity.languageList, activity.serverLanList);
				if (activity.lanStateComparator == null) {
					activity.lanStateComparator = new LanStateComparator(activity);
				}
				Collections.sort(activity.mergedLanList, activity.lanStateComparator);
			}
			// The list is refreshed even for a nonzero code, and then it shows the data it already
			// had.
			activity.refreshList();
			if (activity.lanSettingMode) {
				// With displace false, unused matches are added locally and downloaded, but only
				// when the network is available.
				activity.applySavedSelection(activity.mergedLanList, false);
			}
		}
	}
	
	static void updateAdapters(SettingLanActivity activity, boolean requestFocus) {
		activity.notifyAdapter(requestFocus);
	}
	
	static void toggleWithPrompt(SettingLanActivity activity, LanBean lanBean) {
		activity.toggleLanguage(lanBean, true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.debug("SettingLanActivity", "---------------------------onCreate-------------------------------------");
		setContentView(R.layout.setting_lan_activity);
		context = this;
		lanSettingMode = getIntent().getBooleanExtra("lanSetting", false);
		lexiconManager = LexiconManager.getInstance();
		dataStore = DbManager.getInstance();
		// The header is inflated without a parent and attached as a list header, so the
		// selected-languages view scrolls together with the download list.
		View header = getLayoutInflater().inflate(R.layout.setting_lan_activity_header, null);
		RelativeLayout headerView = (RelativeLayout) findViewById(R.id.headview);
		titleView = (TextView) headerView.findViewById(R.id.title);
		backLayout = (RelativeLayout) headerView.findViewById(R.id.setting_title_back_ll);
		completeButton = (TextView) findViewById(R.id.complete);
		nextButton = (Button) findViewById(R.id.bt);
		if (lanSettingMode) {
			nextButton.setVisibility(View.GONE);
			completeButton.setVisibility(View.VISIBLE);
			completeButton.setText(R.string.next);
			completeButton.setOnClickListener(new LanNextClickListener(this));
		} else {
			backLayout.setOnClickListener(new BackClickListener(this));
		}
		titleView.setText(R.string.setting_name_choose_lan);
		selectLanguagesView = (LinearListView) header.findViewById(R.id.select_languages);

		downloadLanguagesList = (ListView) findViewById(R.id.download_languages);
		downloadLanguagesList.addHeaderView(header);
		
		networkTipsLayout = getLayoutInflater().inflate(R.layout.network_tips, null);
		networkTipsView = networkTipsLayout.findViewById(R.id.network_tips);
		progressBar = (ProgressBar) networkTipsLayout.findViewById(R.id.progressBar);
		// Only records the abbreviation here; onNewIntent both records it and handles it.
		readPendingLexicon(getIntent());
		ThreadPools.submitCachedPool(new LoadLanguagesTask(this));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Logger.debug("SettingLanActivity", "---------------------------onStart-------------------------------------");
		AppSettings.getInstance();
		// Recounts the enabled languages from storage on each start, since toggles only adjust the
		// count by plus or minus one.
		AppSettings.setLanEnabled(LanDataManager.getEnabledLanguages().size());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (selectAdapter != null) {
			selectAdapter = null;
		}
		if (downloadAdapter != null) {
			downloadAdapter = null;
		}
		LexiconManager.getInstance().release();
		downloadStateListener = null;
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		readPendingLexicon(intent);
		handlePendingLexicon();
	}
	
	private void readPendingLexicon(Intent intent) {
		pendingLexiconAbbr = intent.getStringExtra("downloadlexicon");
	}
	
	/**
	 * Example: for a lexicon bean in state 0, it moves the bean to the end of the local list,
	 * queues its download and clears the pending abbreviation.
	 */
	final void handlePendingLexicon() {
		if (pendingLexiconAbbr != null) {
			LanBean lanBean = LanDataManager.findLanguage(pendingLexiconAbbr);
			if (lanBean != null) {
				if (!lanBean.isLexicon) {
					pendingLexiconAbbr = null;
					return;
				}
				switch (lanBean.state) {
				case 1:
				case 3:
					break;
				default:
					if (languageList == null) {
						languageList = LanDataManager.getLocalLanguages();
					}
					// Removing the bean before adding it keeps it from appearing twice in the
					// list.
					languageList.remove(lanBean);
					languageList.add(lanBean);
					startLanguageDownload(lanBean);
					pendingLexiconAbbr = null;
					break;
				}
			}
		}
	}
	
	ListView.OnItemClickListener itemClickListener = new LanItemClickListener(this);
	
	/** 
	 * 选中输入法语言列表中的语言 
	 * 
	 * @param list
	 * @param displace 为true时直接选中, 否则在有网络时下载
	 */
	private synchronized void applySavedSelection(List<LanBean> list, boolean displace) {
		// Returns unless sync is enabled, the list has items and the screen is in setting mode.
		if (!FeatureFlags.syncImeLanguages || list == null || list.size() == 0 || !lanSettingMode) {
			return;
		}
		List<String> imeLanList = ImeLanguages.getInstance().languages;;
		if (imeLanList != null) {
			for (String imeLan : imeLanList) {
				if(TextUtils.isEmpty(imeLan) || list == null || list.size() == 0) {
					continue;
				}
				LanBean lanBean = null;
				for (LanBean lb : list) {
					if (imeLan.equals(lb.abbreviation)) {
						lanBean = lb;
						break;
					}
				}
				if (lanBean != null) {
					// Lexicon languages not in the active list are forced to unused so they go
					// through toggle or download.
					if (lanBean.isLexicon && !Arrays.asList(AppSettings.getInstance().getActiveLanguages().split(",")).contains(lanBean.getAbbreviation())) {
						lanBean.isUsed = false;
					}
					// Each match is skipped if it is already used, toggled if displace is set, or
					// skipped when offline or in a restricted build. Otherwise it is added locally
					// and downloaded.
					if (lanBean.isUsed) {
						continue;
					} else if (displace) {
						toggleLanguage(lanBean, false);
						continue;
					} else if (!NetworkUtils.isNetworkAvailable(context) || AppUtils.isRestrictedBuild()) {
						continue;
					} else {
						LanDataManager.addLocalLanguage(lanBean);
						startLanguageDownload(lanBean);
					}
					// Reached only from the download branch; it moves the bean from the merged
					// list into the local list.
					languageList.add(lanBean);
					mergedLanList.remove(lanBean);
					notifyAdapter(true);
				}
			}
		}
	}
	
	LanAdapterListener adapterListener = new LanAdapterActionListener(this);
	
	final void refreshList() {
		runOnUiThread(new RefreshLanListRunnable(this));
	}
	
	DownloadListener downloadStateListener = new LanDownloadListener(this);
	
	/**
	 * isAutoSelected true asks the user before a lexicon download; false downloads without asking
	 * when online.
	 */
	private void toggleLanguage(LanBean lanBean, boolean isAutoSelected) {
		// 1: 下载中, 3: 排队中
		if (lanBean.state == 1 || lanBean.state == 3) {
			return;
		}
		if (lanBean.downloadIncrementSuccess) {
			// Clears the increment-success flag on any toggle.
			lanBean.downloadIncrementSuccess = false;
		}
		if (lanBean.isUsed) {
			// Refuses to deselect when this would leave no enabled language.
			if (AppSettings.getInstance().getLanEnabled() <= 1) {
				ToastUtils.show(SettingLanActivity.this, R.string.setting_lan_limit_down);
				return;
			}
			lanBean.isUsed = false;
			AppSettings.getInstance().removeActiveLanguage(lanBean.getAbbreviation());
			// If the removed language was the current one, the first remaining active language
			// becomes current. Splitting an empty string gives [""], so the current language is
			// left unchanged in that case.
			if (AppSettings.getInstance().getCurLanguage().equals(lanBean.abbreviation)) {
				String as[] = AppSettings.getInstance().getActiveLanguages().split(",");
				if (!as[0].equals("")) {
					AppSettings.getInstance().setCurLanguage(as[0]);
				}
			}
			AppSettings.getInstance().setLanEnabled(AppSettings.getInstance().getLanEnabled() - 1);
			ToastUtils.show(SettingLanActivity.this, R.string.setting_lan_download_no_selected);
		} else {
			// A bean in state 4 can be selected only if it is a lexicon language.
			if (lanBean.state == 4 && !lanBean.isLexicon) {
				return;
			}
			// Example: with a cap of 3 and 3 enabled, a toast shows the number 3 and nothing
			// changes.
			if (AppSettings.getInstance().getLanEnabled() >= maxSelectedLanCount) {
				ToastUtils.show(this, String.format(getResources().getString(R.string.setting_lan_limit_up), maxSelectedLanCount));
				return;
			}
			// The language is marked used even when its lexicon is still missing or its download
			// is declined.
			if (!lanBean.isSelfNoLexicon && lanBean.isLexicon && !LexiconManager.getInstance().hasLexicon(lanBean)) {
				if (isAutoSelected) {
					DialogBuilder builder = new DialogBuilder(this);
					builder.setMessage(R.string.lexicon_download_tip).setPositiveButton(R.string.download, new ConfirmDownloadClickListener(this, lanBean)).setNegativeButton(R.string.cancel, new CancelDownloadClickListener(this)).show();
				} else if (NetworkUtils.isNetworkAvailable(context)) {
					startLanguageDownload(lanBean);
				}
			}
			lanBean.isUsed = true;
			AppSettings.getInstance().addActiveLanguage(lanBean.getAbbreviation());
			AppSettings.getInstance().setLanEnabled(AppSettings.getInstance().getLanEnabled() + 1);
			ToastUtils.show(this, R.string.setting_lan_download_selected);
		}                                   
		notifyAdapter(false);
		
		// A failed save is only printed, so the in-memory selection stays as it is.
		try {
			DbManager.getInstance().saveLanguage(lanBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Beans with no URL that are not lexicon languages are never downloaded. Source 2 beans are
	 * selected directly; any other source is marked state 4 as a failure. Self-no-lexicon beans do
	 * nothing here.
	 */
	private void startLanguageDownload(LanBean mLanBean) {
		if (mLanBean != null) {
			if (StringUtils.isEmpty(mLanBean.downloadUrl) && !mLanBean.isLexicon) {
				if (mLanBean.source == 2){
					// Over the cap, the bean is saved without being selected.
					if (AppSettings.getInstance().getLanEnabled() < maxSelectedLanCount) {
						mLanBean.isUsed = true;
						AppSettings.getInstance().setLanEnabled(AppSettings.getInstance().getLanEnabled() + 1);
						AppSettings.getInstance().addActiveLanguage(mLanBean.getAbbreviation());
					}
					DbManager.getInstance().saveLanguage(mLanBean);
				} else {
					mLanBean.state = 4;
					ToastUtils.show(SettingLanActivity.this, R.string.setting_lan_download_failure);
				}
			} else if (!mLanBean.isSelfNoLexicon) {
				if (mLanBean.state == 1) {
					ToastUtils.show(this, R.string.setting_lan_downloading_toast);
				} else if (mLanBean.state == 3) {
					ToastUtils.show(this, R.string.setting_lan_inqueueing_no_click);
				} else if (mLanBean.state == 5) {
					ToastUtils.show(this, R.string.setting_lan_downloaded_toast);
				} else {
					// Any other state is set to 3 (queued) and saved before it is handed to the
					// download queue.
					ToastUtils.show(SettingLanActivity.this, R.string.setting_lan_download_inqueueed);
					mLanBean.state = 3;
					DbManager.getInstance().saveLanguage(mLanBean);
					LexiconManager.getInstance().enqueue(mLanBean);
				}
			}
		} else {
			ToastUtils.show(this, R.string.setting_lan_download_failure);
		}
	}
	
	private void notifyAdapter(final boolean requestFocus) {
		// Adapter updates go through the UI thread, because the callers also run from the loader
		// task and the network callbacks.
		runOnUiThread(new NotifyLanAdapterRunnable(this, requestFocus)); 
	}
	
}
