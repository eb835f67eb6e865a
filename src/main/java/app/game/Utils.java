/*
 * Static helpers used across the game: image loading that logs and returns null on failure,
 * inclusive random ranges, literal string splitting, rect overlap, outlined text, and integer
 * angle and vector maths in degrees.
 */
package app.game;

import com.game.ui.Rect;
import java.util.Random;
import java.util.Vector;
import mr.engine.graphics.Graphics;
import mr.engine.graphics.Image;

/**
 * Static helpers: assets, random numbers, strings and simple drawing.
 */
public final class Utils {

	private static final Random rnd = new Random();

	/** An image asset by name without extension ("help/1" is help/1.png); null when missing. */
	public static Image loadImage(String name) {
		try {
			return Image.load(name + ".png");
		} catch (Exception e) {
			System.out.println("no image " + name);
			return null;
		}
	}

	public static Image reloadImage(String name) {
		return loadImage(name);
	}

	/** A random number from min to max, both included. */
	public static int random(int min, int max) {
		// An empty or inverted range gives min, so random(5, 5) and random(5, 2) both return 5
		// instead of throwing.
		if (max <= min) {
			return min;
		}
		// nextInt's bound is the number of possible values: for random(2, 4) it is 3, which gives
		// 2, 3 or 4.
		return min + rnd.nextInt(max - min + 1);
	}

	/** A random number from 0 to n, both included. */
	public static int random(int n) {
		return random(0, n);
	}

	public static int abs(int v) {
		return v < 0 ? -v : v;
	}

	/** Splits on a literal separator; empty pieces stay. */
	public static String[] split(String s, String sep) {
		Vector<String> parts = new Vector<String>();
		int from = 0, at;
		// Each search starts after the last separator, so empty pieces stay: split("a||b", "|")
		// gives a, an empty piece and b, and a trailing separator gives a final empty piece.
		while ((at = s.indexOf(sep, from)) >= 0) {
			parts.add(s.substring(from, at));
			from = at + sep.length();
		}
		parts.add(s.substring(from));
		return parts.toArray(new String[parts.size()]);
	}

	/** The overlap of two rects, or null when they do not overlap. */
	public static Rect intersect(Rect a, Rect b) {
		return a.intersects(b) ? new Rect(a.intersection(b)) : null;
	}

	/** Words with the spaces after them, so the pieces join back into s. */
	public static String[] splitWords(String s) {
		Vector<String> words = new Vector<String>();
		int from = 0;
		for (int i = 1; i <= s.length(); i++) {
			// A piece ends where a non-space follows a space, so "ab  cd" gives "ab  " and "cd";
			// an empty string gives no pieces.
			if (i == s.length() || s.charAt(i) != ' ' && s.charAt(i - 1) == ' ') {
				words.add(s.substring(from, i));
				from = i;
			}
		}
		return words.toArray(new String[words.size()]);
	}

	public static void fillRect(Graphics g, int x, int y, int w, int h, int argb) {
		g.fillAlphaRect(x, y, w, h, argb);
	}

	/** Text in the system font at a J2ME anchor, outlined in shadowColor. */
	public static void drawString(Graphics g, String s, int x, int y, int anchor, int color, int shadowColor) {
		// The text is drawn at the eight one-pixel offsets in the shadow colour and then once on
		// top in the main colour; both colours are forced to full alpha.
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				if (dx != 0 || dy != 0) {
					g.drawString(s, x + dx, y + dy, anchor, 0xFF000000 | shadowColor, 20);
				}
			}
		}
		g.drawString(s, x, y, anchor, 0xFF000000 | color, 20);
	}

	/** The direction of (dx, dy) in degrees, as xComponent and yComponent take it. */
	public static int angleTo(int dx, int dy) {
		return (int) Math.round(Math.toDegrees(Math.atan2(dy, dx)));
	}

	public static int xComponent(int length, int angle) {
		return (int) Math.round(length * Math.cos(Math.toRadians(angle)));
	}

	public static int yComponent(int length, int angle) {
		return (int) Math.round(length * Math.sin(Math.toRadians(angle)));
	}

	public static int distance(int dx, int dy) {
		// The products are taken in double, so large components do not overflow int before the
		// square root; the result is truncated.
		return (int) Math.sqrt((double) dx * dx + (double) dy * dy);
	}
}
