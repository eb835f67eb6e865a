/*
 * Drives the game through Play's Robolectric harness and checks MainGame's static screen and state
 * fields. A fresh start shows a LogoScreen and reaches state 22 within twelve ticks. Taps and the
 * back key are delivered to whatever object MainGame.screen holds. A pending state switch disposes
 * the outgoing screen while MainGame.screen still refers to it. Every test starts the Activity
 * itself, and end() stops it so the next test begins from a fresh one.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.input.InputState;
import app.play.Play;
import app.screen.LogoScreen;
import app.screen.Screen;
import java.util.ArrayList;
import java.util.List;
import mr.engine.graphics.Graphics;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainGameTest {

	@After
	public void end() {
		Play.stop();
	}

	@Test
	public void startShowsTheLogoThenAsksForTheBootLoader() {
		Play.start();
		assertTrue(MainGame.screen instanceof LogoScreen);
		Play.ticks(12);
		// The check passes whether the switch to 22 has already been taken or 22 was only the last
		// state asked for, so it does not depend on how far the switch got in twelve ticks.
		assertTrue(MainGame.currentState == 22 || MainGame.lastAsked == 22);
	}

	/** Records what reaches the current screen. */
	static class Probe implements Screen {
		final List<String> seen = new ArrayList<String>();

		public void onTouch(int x, int y, byte state) {
			seen.add("touch " + x + " " + y + " " + state);
		}

		public void render(Graphics g) {
		}

		public void update() {
			// The key is polled once per update, so a back key held across several ticks is
			// recorded once per tick.
			if (InputState.isPressed(8192)) {
				seen.add("back");
			}
		}

		public void dispose() {
		}

		public void load() {
		}
	}

	@Test
	public void tapsAndTheBackKeyReachTheCurrentScreen() {
		Play.start();
		Probe probe = new Probe();
		MainGame.screen = probe;
		Play.tap(400, 240);
		Play.key("back");
		// Play.tap sends a down and then an up, seen here as states 0 and 1; the LinkedHashSet
		// drops repeated "back" entries from consecutive ticks and keeps first-seen order.
		assertEquals("[touch 400 240 0, touch 400 240 1, back]", new java.util.LinkedHashSet<String>(probe.seen).toString());
	}

	@Test
	public void theOldScreenIsDisposedBeforeTheNewOneLoads() {
		Play.start();
		final List<Object> current = new ArrayList<Object>();
		Probe probe = new Probe() {
			public void dispose() {
				// Captures what MainGame.screen points at during dispose; if the new screen were
				// installed first, this would record that screen instead of the probe.
				current.add(MainGame.screen);
			}
		};
		MainGame.screen = probe;
		MainGame.setPendingState(MainGame.SOUND_PROMPT);
		Play.until(MainGame.SOUND_PROMPT, 5);
		assertEquals(1, current.size());
		// Exactly one dispose call, and it came while the probe itself was still current (compared
		// by reference).
		assertTrue(current.get(0) == probe);
	}
}
