/*
 * Runs the game's Activity under Robolectric and feeds it input, either from a script file through
 * play() or from tests calling the static helpers. start() builds the Activity and captures
 * uncaught exceptions from any thread into error. idle() runs the main looper, prints what
 * appeared (selected log lines, the game's end, toasts, dialogs, started intents) and rethrows a
 * captured error. Input helpers scale an 800x480 frame to the view, and each event is followed by
 * ticks(), which waits in real time for MainGame.tickCount to advance. stop() pauses the game,
 * tears down the Activity and waits for loader threads.
 */
package app.play;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import app.game.Debug;
import app.game.MainGame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.List;
import mr.midlet.MonkeyLengendAd.MonkeyLengend_GooglePlay;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start for a user here: runs the Activity in Robolectric and plays a script of taps and
 * keys against it (wait N, tap X Y, drag X1 Y1 X2 Y2, key back|ok|up|down|left|right,
 * dialog N, shot NAME, restart; level N sets up the bag's first piece at upgrade level N, which no
 * short play reaches), printing each state switch, toast, dialog and started intent.
 * The helpers also serve the tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	/**
	 * Set from whichever thread failed, hence volatile; idle turns it into an AssertionError on
	 * the test thread.
	 */
	static volatile Throwable error;
	static ActivityController<MonkeyLengend_GooglePlay> controller;
	/**
	 * The last toast and dialog already printed; report compares by identity, so each is printed
	 * once.
	 */
	private static Object lastToast, lastDialog;
	private static boolean ended;
	/**
	 * Index of the first ShadowLog entry not yet scanned; start() resets it to 0.
	 */
	private static int logsSeen;
	/** The intents the program started, in order. */
	public static final List<Intent> intents = new java.util.ArrayList<Intent>();

	public static void main(String[] args) {
		// The sandbox loads this class anew, so the script travels as a property.
		System.setProperty("play.script", args[0]);
		Result r = JUnitCore.runClasses(Play.class);
		for (Failure f : r.getFailures()) {
			System.out.println("error: " + f.getMessage());
			f.getException().printStackTrace(System.out);
		}
		// Exits with 1 also when no test ran at all, not only on a failure.
		System.exit(r.wasSuccessful() && r.getRunCount() > 0 ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		Debug.traceEnabled = true;
		start();
		BufferedReader in = new BufferedReader(new FileReader(System.getProperty("play.script")));
		for (String line; (line = in.readLine()) != null;) {
			// Words are split on whitespace, so "tap 400 240" calls tap(400, 240). A missing
			// argument throws ArrayIndexOutOfBoundsException, and an unknown word throws
			// IllegalArgumentException.
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#")) {
				continue;
			}
			System.out.println("> " + line.trim());
			switch (w[0]) {
			case "wait": ticks(num(w[1])); break;
			case "tap": tap(num(w[1]), num(w[2])); break;
			case "drag": drag(num(w[1]), num(w[2]), num(w[3]), num(w[4])); break;
			case "key": key(w[1]); break;
			case "dialog": dialog(num(w[1])); break;
			case "shot": shot(w[1]); break;
			case "restart": stop(); start(); break;
			// Throws NullPointerException if bag cell 0,0 is empty.
			case "level": app.game.model.Settings.itemGrid[0][0][0].setUpgradeLevel((byte) num(w[1])); break;
			default: throw new IllegalArgumentException("unknown command: " + line);
			}
		}
		in.close();
		stop();
	}

	private static int num(String s) {
		// A word that is not a plain integer throws NumberFormatException and ends the run.
		return Integer.parseInt(s);
	}

	/** Starts the Activity with the game in it. */
	public static MonkeyLengend_GooglePlay start() {
		// Per-run state is reset so that a restart reports afresh.
		error = null;
		ended = false;
		logsSeen = 0;
		// Exceptions on the game's own threads would otherwise never reach JUnit; the handler
		// keeps the last one for idle to rethrow.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> error = e);
		controller = Robolectric.buildActivity(MonkeyLengend_GooglePlay.class).setup();
		idle();
		return controller.get();
	}

	/** Ends the game and the Activity, and lets a loader the game started finish its steps. */
	public static void stop() {
		// The game is paused and the looper run before the Activity goes through pause, stop and
		// destroy.
		MainGame.onPause();
		idle();
		controller.pause().stop().destroy();
		idle();
		// Any thread whose class name starts with "app.screen.Load" is given up to 30 seconds to
		// end before stop returns.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().startsWith("app.screen.Load")) {
				try {
					t.join(30000);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	/** Runs the main thread's queue and reports what the program showed. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		report();
		if (error != null) {
			throw new AssertionError("the program threw " + error, error);
		}
	}

	/** Lets n game ticks pass (fewer when the game ends). */
	public static void ticks(int n) {
		int target = MainGame.tickCount + n;
		// Real-time deadline of 60 s plus 1 s per tick; for example, 12 ticks allow 72 s.
		long end = System.currentTimeMillis() + 60000 + n * 1000L;
		while (MainGame.tickCount < target && MainGame.running && System.currentTimeMillis() < end) {
			idle();
			pause(2);
		}
		// When the game has ended, the Activity finishes once the loop thread has stopped.
		for (int i = 0; i < 100 && !MainGame.running && !controller.get().isFinishing(); i++) {
			pause(20);
			idle();
		}
		idle();
		// Only a game still running that missed the target counts as stalled; a game that stopped
		// returns without error.
		if (MainGame.tickCount < target && MainGame.running) {
			throw new AssertionError("the game loop stalled at tick " + MainGame.tickCount);
		}
	}

	/** Lets ticks pass until the game is in the state, failing after max ticks. */
	public static void until(int state, int max) {
		// The state is checked before each tick, so a game already in the state returns without
		// ticking; max 0 fails unless it is.
		for (int i = 0; i < max && MainGame.currentState != state; i++) {
			ticks(1);
		}
		if (MainGame.currentState != state) {
			throw new AssertionError("state " + MainGame.currentState + ", not " + state);
		}
	}

	/** Real time for the game's threads (SystemClock only moves Robolectric's clock). */
	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private static void touch(int action, int x, int y) {
		View v = MainGame.instance;
		// Float scaling from the 800x480 frame; on a 1600x960 view, (400, 240) becomes (800, 480).
		float sx = x * v.getWidth() / 800f, sy = y * v.getHeight() / 480f;
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, sx, sy, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Each event is followed by two ticks: the tick running when it came may be past its input. */
	public static void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		ticks(2);
		touch(MotionEvent.ACTION_UP, x, y);
		ticks(2);
	}

	public static void drag(int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		ticks(2);
		for (int i = 1; i <= 5; i++) {
			// Five evenly spaced moves with integer division; a drag from x 600 to 150 moves
			// through 510, 420, 330, 240 and 150.
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
			ticks(2);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		ticks(2);
	}

	public static void key(String name) {
		// Any name not listed maps to DPAD_RIGHT.
		int code = name.equals("back") ? KeyEvent.KEYCODE_BACK : name.equals("ok") ? KeyEvent.KEYCODE_DPAD_CENTER
				: name.equals("up") ? KeyEvent.KEYCODE_DPAD_UP : name.equals("down") ? KeyEvent.KEYCODE_DPAD_DOWN
				: name.equals("left") ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		ticks(2);
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		ticks(2);
	}

	/** Presses button n (0 positive, 1 neutral, 2 negative) of the dialog on screen. */
	public static void dialog(int n) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d == null || !d.isShowing()) {
			throw new AssertionError("no dialog on screen");
		}
		// Any n other than 0 or 1 presses the negative button.
		d.getButton(n == 0 ? AlertDialog.BUTTON_POSITIVE : n == 1 ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_NEGATIVE).performClick();
		// The looper runs before ticking so that work the click posts is done first.
		idle();
		ticks(2);
	}

	public static Bitmap shot(String name) throws Exception {
		Bitmap b = MainGame.instance.snapshot();
		// The path is relative to the working directory, and a shot with the same name replaces
		// the earlier file.
		File f = new File("target/play/" + name + ".png");
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("shot " + f.getPath());
		return b;
	}

	private static void report() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logsSeen < logs.size(); logsSeen++) {
			ShadowLog.LogItem l = logs.get(logsSeen);
			// Every entry is scanned once, but only those with these message prefixes or this tag
			// prefix are printed.
			if (l.msg != null && (l.msg.startsWith("adPoint:") || l.msg.startsWith("banner") || l.msg.startsWith("Show ") || l.tag.startsWith("JoyAnalytics"))) {
				System.out.println("ad: " + l.tag + " " + l.msg);
			}
		}
		if (!MainGame.running && !ended && controller != null) {
			ended = true;
			System.out.println("the game has ended; the Activity is finishing: " + controller.get().isFinishing());
		}
		Toast t = ShadowToast.getLatestToast();
		if (t != null && t != lastToast) {
			lastToast = t;
			String text = ShadowToast.getTextOfLatestToast();
			// A toast that carries a view prints the texts of its TextViews instead of the toast
			// text.
			System.out.println("toast: " + (t.getView() != null ? texts(t.getView()) : text));
		}
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d != null && d != lastDialog) {
			lastDialog = d;
			ShadowAlertDialog s = shadowOf(d);
			StringBuilder b = new StringBuilder("dialog: " + s.getMessage());
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE }) {
				// Only visible buttons are listed.
				if (d.getButton(which) != null && d.getButton(which).getVisibility() == View.VISIBLE) {
					b.append(" [").append(d.getButton(which).getText()).append(']');
				}
			}
			System.out.println(b);
		}
		// Drains the started-activity queue so each intent is printed and recorded exactly once.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			System.out.println("intent: " + i.getAction() + " " + i.getDataString());
			intents.add(i);
		}
	}

	private static String texts(View v) {
		// Depth-first: each TextView adds its trimmed text and a space, and other leaf views add
		// nothing.
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString().trim() + " ";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

}
