/*
 * Waits 200 ms, then runs the task repeatedly for as long as isCancelled() returns true. Each run
 * must start more than 80 ms after the last one, tracked through the task's startTime and endTime.
 */
package com.melvalia.inputmethod.expression;

final class RefreshThread extends Thread {
	final CancelableTask host;

	RefreshThread(CancelableTask task) {
		super();
		this.host = task;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(200L);

			while (host.isCancelled()) {
				host.startTime = System.currentTimeMillis();
				if (host.startTime - host.endTime > 80L) {
					host.endTime = host.startTime;
					host.run();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
}
