package com.melvalia.inputmethod.report;

import android.content.Context;

import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.settings.AppSettings;

/**
 * The daily statistics, while the usage statistics switch is on: the app is active, the keys typed yesterday in the current language (then
 * the old counts go), and the reports that could not be sent before.
 */
public final class ReportScheduler {

    public static void reportAll() {
        if (!AppSettings.isUpload()) {
            return;
        }
        Context context = AppContext.getInstance();
        ActiveStatistics.getInstance(context).reportStep(1);
        DailyCounter counter = DailyCounter.getInstance();
        int typed = counter.getYesterdayCount();
        if (typed > 0) {
            KeyboardStatistics.getInstance(context).uploadDaily(AppSettings.getCurLanguage(), typed);
        }
        counter.clearOldCounts();
        ActiveStatistics.getInstance(context).uploadPendingReports();
        KeyboardStatistics.getInstance(context).uploadPendingReports();
        FaceBarStatistics.getInstance(context).uploadPendingReports();
    }
}
