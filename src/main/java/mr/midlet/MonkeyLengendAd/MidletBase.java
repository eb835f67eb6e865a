/*
 * The hosting Activity drives the MIDlet life cycle through start, pause and destroy.
 * notifyDestroyed finishes that Activity on the UI thread, so any thread may call it, and it does
 * nothing when no Activity exists or it is already finishing.
 */
package mr.midlet.MonkeyLengendAd;

/**
 * The MIDlet life cycle on Android: the Activity calls start, pause and destroy.
 */
public abstract class MidletBase {

	public abstract void start();

	public abstract void pause();

	public abstract void destroy();

	/** Ends the program: finishes the Activity. */
	public void notifyDestroyed() {
		final MonkeyLengend_GooglePlay activity = MonkeyLengend_GooglePlay.instance;
		if (activity != null && !activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.finish();
				}
			});
		}
	}
}
