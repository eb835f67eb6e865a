/*
 * Hosts the game. onCreate publishes the Activity in the static instance and starts a GameMidlet,
 * key presses go to MainGame first, onPause saves progress, and onDestroy tears the midlet down.
 * instance is set before the midlet starts because Display and MidletBase read it.
 */
package mr.midlet.MonkeyLengendAd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import app.game.GameMidlet;
import app.game.MainGame;

/**
 * The Android Activity that hosts the game.
 */
public class MonkeyLengend_GooglePlay extends Activity {

	public static MonkeyLengend_GooglePlay instance;
	public Handler handler;
	private GameMidlet midlet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// The handler is bound to the main looper, so work that openUrl posts runs on the UI
		// thread whichever thread calls it.
		handler = new Handler(Looper.getMainLooper());
		midlet = new GameMidlet();
		midlet.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The game is left (Home, or a quit): the player's progress is saved.
		if (MainGame.player != null) {
			MainGame.savePayData();
		}
		// The game's pause quits it, so it only follows a pause that ends the Activity.
		if (midlet != null && GameMidlet.game != null && isFinishing()) {
			midlet.pause();
		}
	}

	@Override
	protected void onDestroy() {
		// Only the midlet that is still GameMidlet.instance is destroyed, and MainGame.onPause
		// runs before its destroy.
		if (midlet != null && GameMidlet.instance == midlet) {
			MainGame.onPause();
			midlet.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// MainGame.keyEvent sees each key first, and the Activity's default handling runs only
		// when it returns false.
		return MainGame.keyEvent(keyCode, true) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return MainGame.keyEvent(keyCode, false) || super.onKeyUp(keyCode, event);
	}

	/** Opens a web page; safe to call from the game thread. */
	public void openUrl(final String url) {
		handler.post(new Runnable() {
			public void run() {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}

	/** Boot step 13: nothing runs in the background on this platform. */
	public void prepareServices() {
	}

	/** Boot step 14. */
	public void startServices() {
	}
}
