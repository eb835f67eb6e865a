/*
 * init parses layout.txt into a table keyed by group and index. entry reads that table, loading it
 * on first use, and elements build their bounds and art from it. loadCache and clearCache load and
 * drop the animation sets that entries name.
 */
package com.game.ui;

import android.font.loader.FontRegistry;
import app.game.AssetData;
import com.game.res.anim.AnimationLoader;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * The layout table, read from layout.txt: one entry a line, "group index x y w h [set frame
 * [cell]]" on the 800x480 screen. set and frame name the animation frame the entry shows (-1:
 * none); cell is a per-entry number (the skill a skill-tree cell stands for).
 */
public final class ImageUtil {
	static Hashtable<Integer, short[]> table = new Hashtable<Integer, short[]>();
	/**
	 * Defaults for missing words: no size, and -1 for set, frame and cell.
	 */
	static final short[] NONE = { 0, 0, 0, 0, -1, -1, -1 };

	public static void init() {
		table.clear();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(FontRegistry.openAsset("layout.txt"), "UTF-8"));
			for (String line; (line = in.readLine()) != null;) {
				line = line.trim();
				if (line.length() == 0 || line.charAt(0) == '#') {
					continue;
				}
				String[] w = line.split("\\s+");
				// A short line keeps the defaults: "1 2 10 20 30 40" has set, frame and cell -1.
				short[] e = NONE.clone();
				for (int i = 2; i < w.length; i++) {
					e[i - 2] = Short.parseShort(w[i]);
				}
				// index must stay below 65536, or it spills into the group bits and keys collide.
				table.put(Integer.parseInt(w[0]) << 16 | Integer.parseInt(w[1]), e);
			}
			in.close();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	/** Loads the animation sets that the entries show. */
	public static void loadCache() {
		for (short[] e : table.values()) {
			// The null check loads each set only once, even when many entries share it.
			if (e[4] >= 0 && AssetData.animations[e[4]] == null) {
				AnimationLoader.load("animation.bin", new int[] { e[4] }, AssetData.animations, AssetData.animationImages);
			}
		}
	}

	/** Drops the sets the entries show; elements made later load them again. */
	public static void clearCache() {
		for (short[] e : table.values()) {
			if (e[4] >= 0) {
				AssetData.animations[e[4]] = null;
				AssetData.animationImages[e[4]] = null;
			}
		}
	}

	/** The whole entry {x, y, w, h, set, frame, cell}; an unknown pair gives an empty rect. */
	static short[] entry(int group, int index) {
		if (table.isEmpty()) {
			init();
		}
		short[] e = table.get(group << 16 | index);
		if (e == null) {
			System.out.println("no layout " + group + "," + index);
			// The shared NONE and table arrays come back as they are, so callers must not write
			// into them.
			return NONE;
		}
		return e;
	}

	/** {x, y, w, h} of an entry, a fresh array. */
	public static short[] getBounds(int group, int index) {
		short[] e = entry(group, index);
		return new short[] { e[0], e[1], e[2], e[3] };
	}

	public static int cellIndex(int group, int index) {
		return entry(group, index)[6];
	}
}
