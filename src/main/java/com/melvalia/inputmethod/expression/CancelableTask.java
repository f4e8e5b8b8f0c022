/*
 * Wraps a Runnable with a cancelled flag read and written under the object's lock, plus two
 * package-visible timestamps; run() only calls the wrapped Runnable.
 */
package com.melvalia.inputmethod.expression;

public final class CancelableTask {
	private boolean cancelled;
	private Runnable task;
	long startTime;
	long endTime;

	public CancelableTask(Runnable task) {
		this.task = task;
	}

	final synchronized boolean isCancelled() {
		return this.cancelled;
	}

	final synchronized void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public final void run() {
		task.run();
	}
}
