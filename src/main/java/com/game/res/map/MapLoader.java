/*
 * A single shared instance holds the last loaded map. load replaces tileSize and tiles, which
 * MapRenderer reads.
 */
package com.game.res.map;

import com.game.io.ResourceLoader;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads a stage's map, map/STAGE.txt: the tile size in pixels, then one line per row with a digit
 * per tile (the image map/tileN).
 */
public final class MapLoader {
	private static MapLoader instance;
	public int tileSize;
	/** [row][column] */
	public byte[][] tiles;

	public static MapLoader getInstance() {
		if (instance == null) {
			instance = new MapLoader();
		}
		return instance;
	}

	public void load(int stage) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(ResourceLoader.open("map/" + stage + ".txt")));
		// The first line must be the tile size, or parsing fails.
		tileSize = Integer.parseInt(in.readLine().trim());
		ArrayList<byte[]> rows = new ArrayList<byte[]>();
		// Rows end at the file's end or at its first empty line; rows may differ in length.
		for (String line; (line = in.readLine()) != null && line.length() > 0;) {
			byte[] row = new byte[line.length()];
			for (int i = 0; i < row.length; i++) {
				// Each character minus '0': "0120" gives {0, 1, 2, 0}.
				row[i] = (byte) (line.charAt(i) - '0');
			}
			rows.add(row);
		}
		ResourceLoader.release();
		tiles = rows.toArray(new byte[rows.size()][]);
	}
}
