/*
 * Starts one listening round for OfflineActivity unless it was destroyed: marks it ready, starts
 * the recognizer and then a SilenceTimer with 3500 ms and 2000 ms.
 */
package de.caltalin.smstalkvc_offline;

class ListenRunnable implements Runnable {
	final OfflineActivity activity;
	
	ListenRunnable(OfflineActivity activity) {
		
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.destroyed)
			return;

		activity.setReady();
		activity.recognizer.start();
		

		new SilenceTimer(this, 3500, 2000).start();
	}
}
