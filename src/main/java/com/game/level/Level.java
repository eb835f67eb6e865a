/*
 * Reads the whole stage file, then builds the scene from it. The player and flyers are added to
 * Scene, kind lines grow one loop table shared by all flyers, and guide lines become Guide.steps.
 * The scene is cleared first, and Guide.step goes back to the first step.
 */
package com.game.level;

import app.game.LevelData;
import app.game.Utils;
import app.game.view.Scene;
import com.game.anim.SpriteAnimator;
import com.game.guide.Guide;
import com.game.io.ResourceLoader;
import game.entity.Entity;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Loads a stage from level/STAGE.txt, one item a line: "player X Y"; "kind LOOPS" per kind in
 * order; "flyer KIND X Y SEQUENCE" (a thing moving through FlyerData's sequence); the guide's
 * steps "pan X Y" and "hint X Y W H", in the order they run. Places are in map pixels.
 */
public final class Level {
	public static int errInfo;
	public static Entity player;

	public static void load(int stage) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(ResourceLoader.open("level/" + stage + ".txt")));
		ArrayList<String> lines = new ArrayList<String>();
		for (String line; (line = in.readLine()) != null;) {
			lines.add(line);
		}
		// All lines are read before parsing, so the stream can be released at once.
		ResourceLoader.release();
		LevelData.levels = lines.toArray(new String[lines.size()]);
		Entity.Config kinds = new Entity.Config();
		ArrayList<int[]> steps = new ArrayList<int[]>();
		Scene.clear();
		for (String line : LevelData.levels) {
			// Every word after the keyword must be an integer. v[0] stays 0 unless a guide line
			// sets it.
			String[] w = line.trim().split(" +");
			int[] v = new int[w.length];
			for (int i = 1; i < w.length; i++) {
				v[i] = Integer.parseInt(w[i]);
			}
			if (w[0].equals("player")) {
				player = thing(v[1], v[2], -1, "level/player");
			} else if (w[0].equals("kind")) {
				// Grows by one so kinds keep file order. Every flyer shares this object, so later
				// kind lines reach them too.
				kinds.loopLengths = Arrays.copyOf(kinds.loopLengths, kinds.loopLengths.length + 1);
				kinds.loopLengths[kinds.loopLengths.length - 1] = v[1];
			} else if (w[0].equals("flyer")) {
				Entity e = thing(v[2], v[3], v[4], "level/flyer" + v[1]);
				e.kind = v[1];
				e.config = kinds;
			} else if (w[0].equals("pan") || w[0].equals("hint")) {
				v[0] = w[0].equals("pan") ? Guide.FOLLOW : Guide.HINT;
				// Padded to five: "pan 40 60" becomes {FOLLOW, 40, 60, 0, 0}.
				steps.add(Arrays.copyOf(v, 5));
			}
		}
		Guide.steps = steps.toArray(new int[steps.size()][]);
		Guide.step = 0;
	}

	/** A thing at (x, y) in the scene, moving through a sequence forever (-1: standing). */
	private static Entity thing(int x, int y, int sequence, String image) {
		Entity e = new Entity();
		e.setPosition(x, y);
		e.image = Utils.loadImage(image);
		e.state[30] = -1;
		SpriteAnimator.startAnimation(e, sequence);
		Scene.things.add(e);
		return e;
	}
}
