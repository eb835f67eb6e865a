/*
 * Takes the tiles and tile size once from the MapLoader and loads each tile image the map uses.
 * Each draw call then draws the visible part, and release frees those images.
 */
package com.game.res.map;

import app.game.Utils;
import mr.engine.graphics.Graphics;
import mr.engine.graphics.Image;

/**
 * Draws a loaded map, tile by tile, as seen from a view corner.
 */
public final class MapRenderer {
	public static final class Size {
		public int width, height;
	}

	public final Size mapSize = new Size();
	private final byte[][] tiles;
	private final int tileSize;
	private final Image[] images = new Image[10];

	public MapRenderer(MapLoader map) {
		tiles = map.tiles;
		tileSize = map.tileSize;
		// The width comes from the first row only.
		mapSize.width = tiles[0].length * tileSize;
		mapSize.height = tiles.length * tileSize;
		for (byte[] row : tiles) {
			for (byte t : row) {
				// Slot t needs a tile digit from 0 to 9; each image loads only once.
				if (images[t] == null) {
					images[t] = Utils.loadImage("map/tile" + t);
				}
			}
		}
	}

	/** The tiles that the 800x480 view with its top-left corner at map point (x, y) shows. */
	public void draw(Graphics g, int x, int y) {
		// Starts at the tile that holds the corner: with tileSize 40 and x 100, drawing starts at
		// column 2, placed at 80 - 100 = -20.
		for (int r = y / tileSize; r < tiles.length && r * tileSize < y + 480; r++) {
			for (int c = x / tileSize; c < tiles[r].length && c * tileSize < x + 800; c++) {
				g.drawImage(images[tiles[r][c]], c * tileSize - x, r * tileSize - y, 20);
			}
		}
	}

	public void release() {
		for (Image i : images) {
			if (i != null) {
				i.release();
			}
		}
	}
}
