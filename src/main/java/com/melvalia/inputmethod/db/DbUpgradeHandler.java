/*
 * When DbUtils reports an upgrade, passes LanBean with table "Language" and ThemeBean with table
 * "Theme" to DbTableUpdater.addMissingColumns.
 */
package com.melvalia.inputmethod.db;

import com.melvalia.inputmethod.settings.ui.bean.LanBean;
import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;
import com.melvalia.inputmethod.util.DbTableUpdater;
import com.lidroid.xutils.DbUtils;

/**
 * Handler to deal with the database upgrades.
 */
final class DbUpgradeHandler implements DbUtils.DbUpgradeListener {
	final DbManager manager;

	// 构造方法
	DbUpgradeHandler(DbManager manager) {
		this.manager = manager;
	}

	@Override
	public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
		// Both tables are handled on every upgrade, whatever oldVersion and newVersion are.
		DbTableUpdater.addMissingColumns(dbUtils, LanBean.class, "Language");
		DbTableUpdater.addMissingColumns(dbUtils, ThemeBean.class, "Theme");
	}
}
