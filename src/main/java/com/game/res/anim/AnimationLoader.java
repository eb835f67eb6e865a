/*
 * load parses the text file into AnimData for the wanted ids and stores each set in both arrays;
 * loadImages then fills frame images from the asset folders. getStageAnimationIds scans the same
 * file for every id. Errors are printed and swallowed, so a bad file leaves sets partly filled.
 */
package com.game.res.anim;

import android.font.loader.FontRegistry;
import app.game.Utils;
import com.game.graphics.anim.AnimData;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;
import mr.engine.graphics.Image;
import mr.midlet.MonkeyLengendAd.MonkeyLengend_GooglePlay;

/**
 * Reads animation.bin, a text file: "anim ID FRAMES" starts a set of FRAMES frames whose images
 * are the files anim/ID/N.png there are; "action N F F ..." gives that set's action N as its
 * frame numbers. Blank lines and lines starting with # are skipped.
 */
public final class AnimationLoader {

	/** Loads the listed sets (definitions and frame images) into animations and images by id. */
	public static void load(String file, int[] ids, AnimData[] animations, Image[][] images) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(FontRegistry.openAsset(file), "UTF-8"));
			AnimData data = null;
			for (String line; (line = in.readLine()) != null;) {
				String[] w = line.trim().split("\\s+");
				if (w[0].equals("anim")) {
					int id = Integer.parseInt(w[1]);
					// A set that was not asked for resets data, so its action lines are skipped.
					data = null;
					for (int i = 0; i < ids.length; i++) {
						if (ids[i] == id) {
							data = new AnimData();
							data.id = id;
							data.frames = new Image[Integer.parseInt(w[2])];
							data.actions = new short[0][];
							// Both arrays are indexed by the set id, so they must be longer than
							// any wanted id.
							animations[id] = data;
							images[id] = data.frames;
						}
					}
				} else if (w[0].equals("action") && data != null) {
					int n = Integer.parseInt(w[1]);
					// Actions may come in any order. The array grows to n + 1, and unlisted
					// numbers stay null.
					if (n >= data.actions.length) {
						short[][] a = new short[n + 1][];
						System.arraycopy(data.actions, 0, a, 0, data.actions.length);
						data.actions = a;
					}
					// A repeated action number replaces the earlier list: "action 2 0 1 1 2" gives
					// actions[2] = {0, 1, 1, 2}.
					data.actions[n] = new short[w.length - 2];
					for (int i = 2; i < w.length; i++) {
						data.actions[n][i - 2] = Short.parseShort(w[i]);
					}
				}
			}
			in.close();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		// Runs even after an error, and over every set already in images, not only the listed
		// ones.
		loadImages(images);
	}

	/** Loads the frame images still missing in the loaded sets; a frame without a file stays empty. */
	public static void loadImages(Image[][] images) {
		for (int id = 0; id < images.length; id++) {
			if (images[id] == null) {
				continue;
			}
			try {
				String[] files = MonkeyLengend_GooglePlay.instance.getAssets().list("anim/" + id);
				for (int i = 0; i < files.length; i++) {
					// The number before the first dot names the frame: "7.png" is frame 7. A name
					// that is not a number ends this set's loop.
					int f = Integer.parseInt(files[i].substring(0, files[i].indexOf('.')));
					// Files past the frame count and frames already loaded are skipped, so a
					// second call reloads nothing.
					if (f < images[id].length && images[id][f] == null) {
						images[id][f] = Utils.loadImage("anim/" + id + "/" + f);
					}
				}
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		}
	}

	/** The ids of every set in animation.bin; a stage uses them all. */
	public static int[] getStageAnimationIds(int stage) {
		Vector<Integer> ids = new Vector<Integer>();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(FontRegistry.openAsset("animation.bin"), "UTF-8"));
			for (String line; (line = in.readLine()) != null;) {
				// Only lines starting exactly with "anim " count; ids keep file order.
				if (line.startsWith("anim ")) {
					ids.add(Integer.valueOf(line.trim().split("\\s+")[1]));
				}
			}
			in.close();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		int[] out = new int[ids.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = ids.get(i);
		}
		return out;
	}
}
