/*
 * Switches the content view to the home view once; viewShown turns later queued runs into no-ops.
 */
package cn.jalvovio.wcpm.activity;

class DelayedShowViewsTask implements Runnable {

	final WcpmActivity activity;

	DelayedShowViewsTask(WcpmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.viewShown) {
			activity.viewShown = true;
			activity.setContentView(WcpmActivity.homeView.getView());
		}
	}
}
