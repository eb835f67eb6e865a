/*
 * Drives JoyAd through ad-point requests on an activity that AdManagerTest.startAdLayer starts and
 * endAdLayer ends around each test. Results are checked by counting exact ShadowLog lines and by
 * writing the "ad" SharedPreferences table that picks networks per ad point. initAd finishes
 * set-up asynchronously, as mIsInitCompleted is still false right after it, so tests wait on that
 * flag before relying on set-up. The networks are stubs: InMobi always answers no fill, so a
 * logged onAdRequestFailed under JoyAdInmobi shows that InMobi was asked.
 */
package com.garsario.adunion;

import static app.game.AdManagerTest.endAdLayer;
import static app.game.AdManagerTest.logged;
import static app.game.AdManagerTest.startAdLayer;
import static app.game.AdManagerTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import com.garsario.adunion.mix.JoyAdProperty;
import com.garsario.adunion.mix.JoyAdSupportContainter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Properties;
import mr.midlet.MonkeyLengendAd.MonkeyLengend_GooglePlay;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The rules JoyAd's jobs rest on: the queue before set-up, the ifshow_ gate, the release, the spinner, the chain's end, the table. */
@RunWith(RobolectricTestRunner.class)
public class JoyAdTest {
	private ActivityController<MonkeyLengend_GooglePlay> ctl;
	private MonkeyLengend_GooglePlay act;
	private JoyAd ad;

	@Before
	public void setUp() {
		ctl = startAdLayer();
		act = ctl.get();
		ad = new JoyAd();
	}

	@After
	public void tearDown() {
		endAdLayer(ctl);
	}

	/**
	 * Counts exact matches only, so a point logged twice, such as adPoint:gameexit, is told apart
	 * by number.
	 */
	private static int count(String tag, String text) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.equals(text))
				n++;
		return n;
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE. Values must be committed here before the initAd or showAd
	 * that should see them.
	 */
	private SharedPreferences table() {
		return act.getSharedPreferences("ad", 0);
	}

	private void setUpDone() throws Exception {
		waitFor(() -> ad.mIsInitCompleted);
	}

	@Test
	public void pointsAskedBeforeSetUpKeepOnlyTheLatest() throws Exception {
		// Two points are asked before set-up ends. gamestart is logged once and gameexit twice, so
		// only the latest queued point is asked again after set-up.
		ad.initAd(act);
		ad.showAd("gamestart");
		ad.showAd("gameexit");
		assertFalse(ad.mIsInitCompleted);
		setUpDone();
		waitFor(() -> count("JoyAd", "adPoint:gameexit") == 2);
		assertEquals(1, count("JoyAd", "adPoint:gamestart"));
	}

	@Test
	public void ifshowGateSkipsThePoint() throws Exception {
		ad.initAd(act);
		setUpDone();
		// Reflection reaches JoyAdProperty's private static sProps, so changing an ifshow_ value
		// takes effect without reloading.
		Field f = JoyAdProperty.class.getDeclaredField("sProps");
		f.setAccessible(true);
		Properties props = (Properties) f.get(null);
		// With "0" the gamestart point draws no InMobi request; with "100" it does.
		props.setProperty("ifshow_gamestart", "0");
		ad.showAd("gamestart");
		waitFor(() -> true);
		assertFalse(logged("JoyAdInmobi", "onAdRequestFailed"));
		props.setProperty("ifshow_gamestart", "100");
		ad.showAd("gamestart");
		waitFor(() -> logged("JoyAdInmobi", "onAdRequestFailed"));
	}

	@Test
	public void destroyAfterAPageOpenReleasesTheNetworks() throws Exception {
		ad.initAd(act);
		setUpDone();
		ad.showAd("gamedefault");
		ad.destroyAd();
		// After destroyAd, the container holds no support for gamestart.
		assertNull(JoyAdSupportContainter.getInstance().getSupport("gamestart"));
	}

	@Test
	public void adaptersSpinnerClosesWhenItsTimeIsUp() throws Exception {
		// The permissions and the Airpush app id and key in the manifest metadata are set before
		// initAd. The table then sends gamepause to airpush, which is expected to open a spinner
		// dialog.
		PackageInfo info = shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName());
		info.requestedPermissions = new String[] {"android.permission.INTERNET",
				"android.permission.ACCESS_NETWORK_STATE", "android.permission.READ_PHONE_STATE"};
		info.applicationInfo.metaData = new Bundle();
		info.applicationInfo.metaData.putString("com.airpush.android.APPID", "1");
		info.applicationInfo.metaData.putString("com.airpush.android.APIKEY", "1");
		table().edit().putString("gamepause", "airpush").commit();
		ad.initAd(act);
		setUpDone();
		ad.showAd("gamepause");
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// Eight seconds of main-looper time pass, and the spinner must have closed by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void priorityTablePicksTheNetwork() throws Exception {
		ad.initAd(act);
		setUpDone();
		// The table is read when showAd runs. With "airpush" alone InMobi is not asked; with
		// "airpush, inmobi" it is, and it answers no fill.
		table().edit().putString("gamepause", "airpush").commit();
		ad.showAd("gamepause");
		waitFor(() -> true);
		assertFalse(logged("JoyAdInmobi", "onAdRequestFailed"));
		table().edit().putString("gamepause", "airpush, inmobi").commit();
		ad.showAd("gamepause");
		waitFor(() -> logged("JoyAdInmobi", "onAdRequestFailed"));
	}

	@Test
	public void chainEndsWhenNoNetworkIsSupported() throws Exception {
		// "false" for inmobi, written before initAd, disables that network. The log then shows
		// "not init inmobi" and the chain ending at maxtype, with no support for gameexit and no
		// callback.
		table().edit().putString("inmobi", "false").commit();
		ad.initAd(act);
		ad.showAd("gameexit");
		setUpDone();
		assertTrue(logged("JoyAd", "not init inmobi"));
		assertTrue(logged("JoyAd", "init ad failed, type :maxtype"));
		// gameexit was asked before set-up ended, so it is logged twice, as in the queue test.
		assertEquals(2, count("JoyAd", "adPoint:gameexit"));
		assertNull(JoyAdSupportContainter.getInstance().getSupport("gameexit"));
		assertFalse(logged("JoyAdInmobi", "onAdRequestFailed"));
		assertFalse(ad.getHaveCb());
	}

	@Test
	public void switchTimeSupportAndAnalyticsFollowTheTable() throws Exception {
		ad.initAd(act);
		setUpDone();
		// With no switchtime in the table, 30000 holds. 15000 written before a new JoyAd's initAd
		// is read by that instance, and telrelix "false" turns haveSupportAd off.
		assertEquals(30000, ad.getSwitchTime());
		assertTrue(ad.haveSupportAd());
		table().edit().putString("switchtime", "15000").putString("telrelix", "false").commit();
		JoyAd other = new JoyAd();
		other.initAd(act);
		assertEquals(15000, other.getSwitchTime());
		assertFalse(other.haveSupportAd());
		// logEvent on the second instance is logged by JoyAnalyticsFlurry as "event levelstart".
		other.logEvent("levelstart");
		assertTrue(logged("JoyAnalyticsFlurry", "event levelstart"));
	}
}
