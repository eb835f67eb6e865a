/*
 * Robolectric tests of AdManager. Each test starts the Activity, removes the ads its create set
 * up, and drives the manager the way the boot, splash and menu do. Results are checked through
 * ShadowLog entries, the content view and the Intents the Activity starts. endAdLayer must follow
 * every startAdLayer so that the ad chain and the tick time do not carry over into the next test.
 */
package app.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.garsario.adunion.mix.JoyAdSupportContainter;
import java.util.function.BooleanSupplier;
import mr.midlet.MonkeyLengendAd.MonkeyLengend_GooglePlay;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The ad jobs as the boot loader, the splash and the menu call them. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
	private ActivityController<MonkeyLengend_GooglePlay> ctl;
	private MonkeyLengend_GooglePlay act;

	@Before
	public void setUp() {
		ctl = startAdLayer();
		act = ctl.get();
		// Cleared after create so that boot and getInstance build a fresh manager in every test
		// instead of reusing an earlier one.
		AdManager.instance = null;
	}

	@After
	public void tearDown() {
		endAdLayer(ctl);
	}

	/** The Activity with the ad layer alone: the game's own boot would set up ads of its own. */
	public static ActivityController<MonkeyLengend_GooglePlay> startAdLayer() {
		ShadowLog.stream = System.out;
		// MainGame.tickTime stays at 1 << 30 for the length of the test, and endAdLayer puts it
		// back to 50.
		MainGame.tickTime = 1 << 30;
		ActivityController<MonkeyLengend_GooglePlay> ctl = Robolectric.buildActivity(MonkeyLengend_GooglePlay.class).create();
		// Drops the ads the Activity's create set up, so only those the test's AdManager adds
		// remain.
		JoyAdSupportContainter.getInstance().releaseAd();
		return ctl;
	}

	public static void endAdLayer(ActivityController<MonkeyLengend_GooglePlay> ctl) {
		if (AdManager.instance != null)
			AdManager.instance.release(); // ends its chain, so the next test's ads are its own
		MainGame.onPause();
		MainGame.tickTime = 50;
		ctl.destroy();
	}

	public static boolean logged(String tag, String text) {
		// Matches on a substring of the message, within the given tag only.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.contains(text))
				return true;
		return false;
	}

	/** Runs posted UI work until the condition holds (the ad chain runs on JoyAd's own thread). */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Runs up to 250 rounds. Each round advances the main looper's clock by 20 ms and sleeps
		// 20 ms, so the wait gives up after about 5 seconds of each. The final idle runs anything
		// posted during the last round before the assert.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	/** Boot step 15 on the loader thread: the manager is made, the chain runs, the banner is placed and shown. */
	private AdManager boot() throws Exception {
		// getInstance and initBanner run on another thread, which is then joined, as on the boot's
		// loader thread. The chain continues by itself, and the wait ends when its final init
		// failure is logged.
		Thread loader = new Thread(() -> AdManager.getInstance(MonkeyLengend_GooglePlay.instance).initBanner());
		loader.start();
		loader.join();
		waitFor(() -> logged("JoyAd", "init ad failed, type :maxtype"));
		return AdManager.instance;
	}

	@Test
	public void bootSetsUpChainAndShowsBanner() throws Exception {
		AdManager ads = boot();
		waitFor(() -> ads.bannerShown);
		assertNull(ads.thread);
		assertTrue(logged("JoyBannerAd", "banner set up at POS_RIGHT_TOP"));
		assertTrue(logged("JoyAd", "init ad ok, type :inmobi"));
		assertTrue(logged("JoyAd", "init ad failed, type :airpush"));
		// The banner is taken as the last child of the content view, the one added most recently.
		View banner = ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(
				((ViewGroup) act.findViewById(android.R.id.content)).getChildCount() - 1);
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void gamestartAsksThePriorityNetworkAndHidesBanner() throws Exception {
		AdManager ads = boot();
		waitFor(() -> ads.bannerShown);
		// Once a gamestart interstitial is asked for, the banner stays hidden. The logged request
		// failure marks the end of that attempt.
		ads.showInterstitial(true, "gamestart");
		waitFor(() -> logged("JoyAdInmobi", "onAdRequestFailed"));
		assertFalse(ads.bannerShown);
		assertTrue(logged("JoyAd", "adPoint:gamestart"));
		assertTrue(logged("JoyAnalytics", "event showAdinmobi x1"));
		assertTrue(logged("JoyAnalyticsFlurry", "event gameshowAdinmobi"));
	}

	@Test
	public void gameexitSkipsUnsupportedAirpushForInmobi() throws Exception {
		AdManager ads = boot();
		ads.showInterstitial(true, "gameexit");
		waitFor(() -> logged("JoyAdInmobi", "onAdRequestFailed"));
		assertTrue(logged("JoyAd", "adPoint:gameexit"));
	}

	@Test
	public void gamedefaultAndGamedetailOpenTheirPages() throws Exception {
		// No boot is needed here: these two points start a page Intent rather than asking an ad
		// network, and each Intent is read back right after its call.
		AdManager ads = AdManager.getInstance(act);
		ads.showInterstitial(true, "gamedefault");
		Intent catalog = shadowOf(act).getNextStartedActivity();
		assertEquals("http://list.gamecatalog.example/android?language=en&tag=catalog", catalog.getDataString());
		ads.showInterstitial(true, "gamedetail");
		// The detail page is built from the Activity's own package name.
		assertEquals("http://play.google.com/store/apps/details?id=" + act.getPackageName(),
				shadowOf(act).getNextStartedActivity().getDataString());
	}
}
