/*
 * Timer task whose only work on each run is to call ReportScheduler.reportAll().
 */
package com.melvalia.inputmethod.service;

import java.util.TimerTask;

import com.melvalia.inputmethod.report.ReportScheduler;

final class StatsTask extends TimerTask {
    
    final MyNotificationService service;

    StatsTask(MyNotificationService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        ReportScheduler.reportAll();
    }
}
