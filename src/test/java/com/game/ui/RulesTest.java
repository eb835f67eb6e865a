/*
 * Checks rules the UI code depends on, against an Activity that is only built and an 800x480
 * bitmap. The first test scans the main sources with regexes for every literal (group, index)
 * layout pair. It asserts that each pair has an on-screen entry in ImageUtil.table and that every
 * entry naming art has a loaded image. Other tests check the skill cell index mapping and that
 * digit and clipped-region drawing keep the caller's clip. They also check that a RichElement
 * action reaches state 4 on the fourth draw and that icon elements take their art's width.
 */
package com.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.game.AssetData;
import app.game.ImageTransform;
import app.game.Utils;
import android.graphics.Bitmap;
import com.game.res.anim.AnimationLoader;
import com.game.text.BitmapText;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import mr.engine.graphics.Graphics;
import mr.engine.graphics.Image;
import mr.midlet.MonkeyLengendAd.MonkeyLengend_GooglePlay;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The rules the widget jobs rest on: the layout table, the clip, animations and particles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {
	Bitmap frame;
	Graphics g;

	@Before
	public void setUp() {
		// The Activity is built but not set up; this only fills the static instance for code that
		// reaches for it.
		MonkeyLengend_GooglePlay.instance = Robolectric.buildActivity(MonkeyLengend_GooglePlay.class).get();
		frame = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		g = new Graphics(frame);
		g.reset();
	}

	/** Every (group, index) the code asks for, from its constructor and lookup calls. */
	static List<int[]> askedPairs() throws Exception {
		// Group and index are read as the first two integer arguments of the listed constructors,
		// RichElement with two or four arguments, ImageSprite's last two, ImageUtil calls with two
		// integers, and a Slider's first with its third or fourth. Only literal digits match, so
		// calls that pass variables are not found.
		Pattern[] ps = { Pattern.compile("new (?:Button|Label|CellSprite|ScrollList|Slider|ScrollingText|RichTextPanel|TabPanel)\\((\\d+), *(\\d+)[,)]"),
				Pattern.compile("new RichElement\\((\\d+), *(\\d+)(?:\\)|, *\\d+, *\\d+\\))"), Pattern.compile("new ImageSprite\\([^,()]+, *(\\d+), *(\\d+)\\)"),
				Pattern.compile("ImageUtil\\.\\w+\\((\\d+), *(\\d+)\\)"), Pattern.compile("new Slider\\((\\d+), *\\d+, *(\\d+), *\\d+\\)"),
				Pattern.compile("new Slider\\((\\d+), *\\d+, *\\d+, *(\\d+)\\)") };
		List<int[]> pairs = new ArrayList<int[]>();
		// The path is relative to the working directory, so the scan finds sources only when run
		// from the module root.
		for (File f : Files.walk(new File("src/main/java").toPath()).map(p -> p.toFile()).filter(f -> f.getName().endsWith(".java")).toArray(File[]::new)) {
			String s = new String(Files.readAllBytes(f.toPath()), "UTF-8");
			for (Pattern p : ps) {
				for (Matcher m = p.matcher(s); m.find();) {
					pairs.add(new int[] { Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) });
				}
			}
			// A CellSprite given a literal and then a (byte) cast is counted under group 47 with
			// that literal as its index.
			for (Matcher m = Pattern.compile("new CellSprite\\((\\d+), *\\(byte\\)").matcher(s); m.find();) {
				pairs.add(new int[] { 47, Integer.parseInt(m.group(1)) });
			}
		}
		return pairs;
	}

	@Test
	public void everyAskedEntryIsInTheTableOnScreenWithItsArt() throws Exception {
		ImageUtil.init();
		List<int[]> pairs = askedPairs();
		// Requiring more than 150 pairs catches a scan that found nothing, for example from the
		// wrong working directory.
		assertTrue(pairs.size() > 150);
		for (int[] p : pairs) {
			String at = p[0] + "," + p[1];
			// Keys pack the group into the high 16 bits and the index into the low bits, so (15,
			// 19) becomes 983059.
			assertTrue("no layout " + at, ImageUtil.table.containsKey(p[0] << 16 | p[1]));
			short[] r = ImageUtil.entry(p[0], p[1]);
			// r is {x, y, width, height} and must lie wholly within 800x480.
			assertTrue("off screen " + at, r[0] >= 0 && r[1] >= 0 && r[0] + r[2] <= 800 && r[1] + r[3] <= 480);
		}
		assertTrue(java.util.Arrays.toString(AnimationLoader.getStageAnimationIds(1)).contains("29"));
		ImageUtil.loadCache();
		for (short[] e : ImageUtil.table.values()) {
			// Entries with a negative e[4] are skipped; the others must name a loaded image at
			// animationImages[e[4]][e[5]].
			if (e[4] >= 0) {
				assertNotNull("no art " + e[4] + "/" + e[5], AssetData.animationImages[e[4]][e[5]]);
			}
		}
	}

	@Test
	public void skillCellsNameTheirSkills() {
		for (int n = 3; n <= 19; n++) {
			// For n from 3 to 19, cellIndex(5, n) is n − 3, so (5, 3) gives 0 and (5, 19) gives
			// 16.
			assertEquals(n - 3, ImageUtil.cellIndex(5, n));
		}
	}

	@Test
	public void digitsAndRegionsKeepTheCallersClip() {
		Image strip = Utils.loadImage("anim/29/1");
		BitmapText digits = new BitmapText(strip, 1);
		// The clip is set before drawing, and both draw calls must leave it exactly as set.
		Graphics.clipRect(100, 100, 50, 50);
		digits.drawText(g, "123456789", 120, 110, 0);
		ImageTransform.drawClipped(g, strip, 0, 0, 44, 44, 200, 110, 0, 0);
		assertEquals("[100, 100, 50, 50]", java.util.Arrays.toString(Graphics.getClip()));
		// a list child drawn after the digits is still cut at the list's edge
		RichElement past = new RichElement(0, 22);
		past.bounds.setPosition(120, 100);
		past.onDraw(g);
		g.restoreClip();
		// Only (130, 110) lies inside the clip, so it is drawn, while (160, 110) and the region
		// drawn at (205, 115) stay clear.
		assertTrue(frame.getPixel(130, 110) != 0);
		assertEquals(0, frame.getPixel(160, 110));
		assertEquals(0, frame.getPixel(205, 115));
	}

	@Test
	public void anActionPlaysToItsEnd() {
		RichElement anvil = new RichElement(10, 2);
		anvil.setAction(17);
		anvil.sprite.setPlayMode(15);
		assertFalse(anvil.sprite.hasState(4));
		// Three draws leave state 4 unset and the fourth sets it, with action 17 still in place.
		for (int i = 0; i < 3; i++) {
			anvil.onDraw(g);
		}
		assertFalse(anvil.sprite.hasState(4));
		anvil.onDraw(g);
		assertTrue(anvil.sprite.hasState(4));
		assertEquals(17, anvil.sprite.getAction());
		anvil.setSpeed(8);
		anvil.setFrameIndex(200);
		// A frame index of 200 is kept as given.
		assertEquals(200, anvil.frameIndex);
	}

	@Test
	public void iconFramesOfTextTagsAreSizedToTheirArt() {
		RichElement icon = new RichElement(2, 29, 93);
		assertEquals(44, icon.bounds.getWidth());
		assertNotNull(AssetData.animations[29]);
	}
}
