/*
 * Checks the UI widgets against a Robolectric activity that is built but never started, so no game
 * loop runs. Each test either draws into an 800x480 ARGB bitmap through a Graphics wrapper and
 * reads pixels back, or feeds touches and checks the state that results. In these tests the touch
 * action byte is 0 for a press, 2 for a move and 1 for a release. setUp installs the activity as
 * the static instance and gives it a main-looper Handler before any widget is built. Tests that
 * need fonts, strings or item tables load them themselves.
 */
package com.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.game.MainGame;
import app.game.Strings;
import com.app.item.CardTable;
import com.app.item.Item;
import com.game.text.TextRenderer;
import java.util.ArrayList;
import java.util.List;
import mr.engine.graphics.Graphics;
import mr.midlet.MonkeyLengendAd.MonkeyLengend_GooglePlay;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The widget jobs as the screens use them, on an Activity that is not started (no game loop). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
	/**
	 * Target of every draw. A new ARGB_8888 bitmap starts all 0, so a nonzero pixel means
	 * something was drawn there.
	 */
	Bitmap frame;
	Graphics g;

	@Before
	public void setUp() {
		// get() without create() leaves the lifecycle unrun; the next line publishes the activity
		// as the static instance.
		MonkeyLengend_GooglePlay a = Robolectric.buildActivity(MonkeyLengend_GooglePlay.class).get();
		MonkeyLengend_GooglePlay.instance = a;
		// The handler is set by hand on the main looper, so work posted through it runs only when
		// a test idles that looper.
		a.handler = new Handler(Looper.getMainLooper());
		// 800x480 is the frame the tests measure against; for example, a popup must end within 800
		// by 480.
		frame = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		g = new Graphics(frame);
		g.reset();
	}

	@Test
	public void layoutEntryGivesItsRect() {
		// The layout entry (0, 22) reads as left, top, width and height, giving [700, 8, 92, 44].
		// This matches the row "0 22 700 8 92 44" that TextFile finds in layout.txt.
		short[] r = ImageUtil.getBounds(0, 22);
		assertEquals("[700, 8, 92, 44]", java.util.Arrays.toString(r));
		Button back = new Button(0, 22);
		assertEquals(700, back.bounds.getLeft());
		assertEquals(44, back.bounds.getHeight());
		assertEquals(2, ImageUtil.cellIndex(5, 5));
	}

	@Test
	public void buttonFiresOnReleaseInsideAndNotOnAPressAlone() {
		Button start = new Button(24, 1);
		int x = start.bounds.getLeft() + 10, y = start.bounds.getTop() + 10;
		List<String> clicks = new ArrayList<String>();
		// the screens' pattern: onTouch(x, y, a) && a == 1
		for (byte a : new byte[] { 0, 2 }) {
			if (start.onTouch(x, y, a) && a == 1) {
				clicks.add("press");
			}
		}
		assertTrue(clicks.isEmpty());
		// A release inside the rect fires, one at (5, 5) outside does not, and after disable()
		// even an inside release does not.
		assertTrue(start.onTouch(x, y, (byte) 1));
		assertFalse(start.onTouch(5, 5, (byte) 1));
		start.disable();
		assertFalse(start.onTouch(x, y, (byte) 1));
	}

	@Test
	public void buttonDrawsItsArtInItsRectAndItsPressedLookWhileHeld() {
		Button back = new Button(0, 22);
		back.onDraw(g);
		// (706, 14) is 6 px inside the rect's top-left corner at (700, 8), where the up art is
		// expected to have this opaque colour.
		int up = frame.getPixel(706, 14);
		assertEquals(0xFFAA3333, up);
		// (690, 30) lies 10 px left of the rect, so a 0 there shows nothing is drawn outside it.
		assertEquals(0, frame.getPixel(690, 30));
		// A press at the rect's centre (700 + 46, 8 + 22) with no release leaves the button held,
		// so the next draw changes the same pixel.
		back.onTouch(746, 30, (byte) 0);
		back.onDraw(g);
		assertTrue(frame.getPixel(706, 14) != up);
	}

	@Test
	public void groupPagesOnASwipeAndSlidesItsChildren() {
		Group pages = new Group(0, 0, 800, 480, 4);
		RichElement second = new RichElement(0, 22);
		// x = 800 + 100 puts the child at x 100 of the second 800 px page.
		second.bounds.setPosition(800 + 100, 100);
		pages.add(second);
		pages.layout();
		// Press at 600, move to 450, release at 300 is a 300 px leftward drag, which turns to page
		// 1.
		pages.onTouch(600, 200, (byte) 0);
		pages.onTouch(450, 200, (byte) 2);
		pages.onTouch(300, 200, (byte) 1);
		assertEquals(1, pages.page);
		// Twenty update() steps let the slide finish; the child then draws at 900 - 800 = 100, so
		// (106, 106) shows its art.
		for (int i = 0; i < 20; i++) {
			pages.update();
		}
		pages.onDraw(g);
		assertEquals(0xFFAA3333, frame.getPixel(106, 106));
		// a short drag snaps back
		pages.onTouch(300, 200, (byte) 0);
		// A 40 px drag (300 to 260) is too short to turn the page, so page stays 1.
		pages.onTouch(260, 200, (byte) 1);
		assertEquals(1, pages.page);
		// one page: a slide from x = 800 ends with animState 1
		Group panel = new Group(0, 0, 800, 480, 1);
		// The slide starts at x 800 and lasts 2 frames; each onDraw takes one frame, so animState
		// is 0 after the first draw and 1 after the second.
		panel.animateBoundsDuration(800, 0, 800, 480, 2);
		panel.onDraw(g);
		assertEquals(0, panel.animState);
		panel.onDraw(g);
		assertEquals(1, panel.animState);
		assertTrue(panel.isFinished());
	}

	@Test
	public void popupReturnsTheOptionTapped() {
		Popup menu = new Popup(new TextRenderer("PicFont.png", "PicFont.bin"));
		RichElement anchor = new RichElement(2, 55);
		menu.show("Use|Sell|Cancel", anchor);
		assertTrue(menu.isShowing());
		Rect r = menu.bounds;
		// The three options split the popup's height into equal rows, and top + row + row / 2 is
		// the middle of the second row, giving index 1.
		int row = r.getHeight() / 3;
		int hit = menu.onTouch(r.getLeft() + 5, r.getTop() + row + row / 2, (byte) 1);
		assertEquals(1, hit);
		assertEquals("Sell", menu.getOption(hit));
		// A tap outside gives -1, and getOption(-1) is expected to return the very String object
		// of the literal "", since the check compares by reference.
		assertEquals(-1, menu.onTouch(5, 5, (byte) 1));
		assertTrue(menu.getOption(-1) == "");
		assertTrue(r.getLeft() + r.getWidth() <= 800 && r.getTop() + r.getHeight() <= 480);
		// While inactive, even a tap inside the rect returns -1.
		menu.setActive(false);
		assertEquals(-1, menu.onTouch(r.getLeft() + 5, r.getTop() + 5, (byte) 1));
	}

	@Test
	public void dialogButtonsCallTheirListeners() {
		final List<Integer> called = new ArrayList<Integer>();
		DialogBox box = new DialogBox();
		box.setMessage("Quit?");
		// The int picks the button: 0 is the positive button and 2 the negative, as the click
		// order below shows.
		box.addButton("OK", 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				called.add(0);
			}
		});
		box.addButton("Cancel", 2, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				called.add(2);
			}
		});
		box.show();
		// The looper is idled so that any work show() queued on the main thread has run before the
		// latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit?", shadowOf(d).getMessage().toString());
		// The negative button is clicked first and then the positive one, so the listeners record
		// [2, 0] in click order.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[2, 0]", called.toString());
	}

	@Test
	public void tabPanelSelectsTheTabTapped() {
		TabPanel tabs = new TabPanel(10, 24, 3);
		assertEquals(0, tabs.getSelectedIndex());
		// The test treats tabs as 110 px wide from x 10, so x = 10 + 110 * 2 + 20 = 250 falls in
		// the third tab, index 2.
		assertTrue(tabs.onTouch(10 + 110 * 2 + 20, 90, (byte) 1));
		assertEquals(2, tabs.getSelectedIndex());
		assertFalse(tabs.onTouch(500, 300, (byte) 1));
	}

	@Test
	public void settingsSliderTakesTheStepTouched() {
		Slider music = new Slider(9, 5, 6, 9);
		assertEquals(9, music.max);
		// Steps are taken as 32 px wide from x 340, so 340 + 160 + 16 = 516 is the middle of step
		// 5. A press there sets value 5, while a move (2) at the same point returns false.
		assertTrue(music.onTouch(340 + 32 * 5 + 16, 110, (byte) 0));
		assertEquals(5, music.value);
		assertFalse(music.onTouch(340 + 32 * 5 + 16, 110, (byte) 2));
		// This slider has max 1; after setValue(1), a press at (350, 250) leaves value 0.
		Slider vibrate = new Slider(9, 11, 13, 12);
		assertEquals(1, vibrate.max);
		vibrate.setValue(1);
		assertTrue(vibrate.onTouch(350, 250, (byte) 0));
		assertEquals(0, vibrate.value);
	}

	@Test
	public void listScrollsOnADragWithItsBarAndTapsPickTheCellsUnderTheFinger() {
		ScrollList list = new ScrollList(10, 30);
		Slider bar = new Slider(10, 31, "scrollbar");
		list.setScrollBar(bar);
		bar.onTouch(400, 200, (byte) 0);
		list.onTouch(400, 200, (byte) 0);
		for (int i = 0; i < 24; i++) {
			RichElement cell = new RichElement(10, 32);
			// 24 cells form a 4-column grid, 76 px apart from (16, 126). The sixth row starts at y
			// 126 + 5 * 76 = 506, past the 480 frame, so the list has room to scroll.
			cell.bounds.setPosition(16 + i % 4 * 76, 126 + i / 4 * 76);
			list.addChild(cell);
		}
		// Press at y 300, moves to 250 and 200, then release: a 100 px upward drag that scrolls
		// the list and, after the draw, moves the bar above 0.
		list.onTouch(50, 300, (byte) 0);
		list.onTouch(50, 250, (byte) 2);
		list.onTouch(50, 200, (byte) 2);
		list.onTouch(50, 200, (byte) 1);
		list.onDraw(g);
		assertTrue(bar.position > 0);
		// Cell 9 is row 9 / 4 = 2, column 9 % 4 = 1. Its bounds are read after the scroll, so the
		// tap lands where the cell moved to, and press plus release adds that cell alone to items.
		Rect r = ((Selection) list.children.get(9)).getBounds();
		int x = r.getLeft() + 30, y = r.getTop() + 30;
		list.onTouch(x, y, (byte) 0);
		list.onTouch(x, y, (byte) 1);
		assertEquals(1, list.items.size());
		assertTrue(list.items.get(0) == list.children.get(9));
	}

	@Test
	public void itemCellShowsItsIconAndIsSeenOnATap() {
		// Strings, the card table, the config and the number font are loaded before the item is
		// created and its cell is drawn.
		Strings.load("xml/EN.xml");
		CardTable.init();
		MainGame.loadConfig();
		MainGame.loadNumFont();
		Item potion = Item.create((byte) 1, (short) 0);
		potion.setCount(3);
		CellSprite cell = new CellSprite(2, 55, potion);
		cell.onDraw(g);
		int[] c = cell.bounds.anchorPoint(3);
		// 8 px up and left of the point anchorPoint(3) gives, the icon has drawn something
		// nonzero.
		assertTrue(frame.getPixel(c[0] - 8, c[1] - 8) != 0);
		// attributes[10] goes from 0 to 1 only after a release inside the cell.
		assertEquals(0, potion.attributes[10]);
		assertTrue(cell.onTouch(c[0], c[1], (byte) 1));
		assertEquals(1, potion.attributes[10]);
		assertTrue(cell.isIdle());
	}

	@Test
	public void textOffScreenPutsBackItsBoundsAndTheShadowColour() {
		MainGame.textFont = new TextRenderer("PicFont.png", "PicFont.bin");
		ScrollingText tip = new ScrollingText(0, 0, "Tip");
		// x 900 puts the text past the 800 px frame, and the animation at the next line also
		// targets x 1000.
		tip.bounds.setBounds(900, 0, 100, 40);
		tip.setFontColor(0x555555);
		TextRenderer.setShadowColor(0x123456);
		tip.animateBoundsDuration(1000, 0, 100, 40, 2);
		tip.onDraw(g);
		// After the draw, both the shadow colour set before it and the left edge of 900 are back.
		assertEquals(0x123456, TextRenderer.getShadowColor());
		assertEquals(900, tip.bounds.getLeft());
		// no frames: the bounds stay, not the last animated element's
		RichElement back = new RichElement(0, 22);
		// With 0 frames the draw ends the animation at once, so the bounds keep the layout's left
		// of 700.
		back.animateTo(new Rect(0, 0, 10, 10), 0);
		back.onDraw(g);
		assertEquals(700, back.bounds.getLeft());
		assertTrue(back.isFinished());
	}

	@Test
	public void textPagesHoldTheLinesThatFitAndTextKeepsItsOffset() {
		MainGame.textFont = new TextRenderer("PicFont.png", "PicFont.bin");
		ScrollingText.maxLineCount = 20;
		new ScrollingText(0, 0).setScrolling();
		ScrollingText page = new ScrollingText(0, 0);
		page.bounds.setBounds(0, 0, 400, page.font2.getLineHeight() * 3);
		page.wrapped = true;
		page.setText("1|2|3|4|5|6|7|8|9|10|11|12|13|14|15|16|17|18|19");
		assertEquals(3, page.pageCount);
		// pageIndex 6 is past the 3 pages; the draw is still expected to complete.
		page.pageIndex = 6;
		page.onDraw(g);
		ScrollingText left = new ScrollingText(0, 0, "Tip");
		left.bounds.setBounds(0, 100, 200, 40);
		left.alignment = 0;
		// The box spans x 0..200 but the offset shifts the text to x 400. Counting inked pixels in
		// bins of x / 400 must give none in 0..399 and some in 400..599.
		left.setOffset(400, 0);
		left.onDraw(g);
		int[] inked = new int[2];
		for (int x = 0; x < 600; x++) {
			for (int y = 100; y < 140; y++) {
				inked[x / 400] += frame.getPixel(x, y) != 0 ? 1 : 0;
			}
		}
		assertEquals(0, inked[0]);
		assertTrue(inked[1] > 0);
	}

	@Test
	public void toastLineTakesAWhitePrefix() {
		// The '&' prefix with six hex digits colours the text that follows. The first view of the
		// first row holds "White" with colour 0xFFFFFFFF, and the "plain" after '|' is not part of
		// that view.
		ToastHelper.showMessage("&FFFFFFWhite|plain");
		LinearLayout row = (LinearLayout) ((LinearLayout) ToastHelper.toast.getView()).getChildAt(0);
		TextView line = (TextView) row.getChildAt(0);
		assertEquals("White", line.getText().toString());
		assertEquals(0xFFFFFFFF, line.getCurrentTextColor());
	}

	@Test
	public void textFileReadsAnAssetInItsCharset() {
		TextFile f = new TextFile("layout.txt", "UTF-8");
		assertTrue(f.content.contains("\n0 22 700 8 92 44"));
	}
}
