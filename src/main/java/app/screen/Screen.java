/*
 * Screen contract: load builds resources, update and render run per frame, onTouch gets touches,
 * dispose releases them; the screen is 800 by 480.
 */
package app.screen;

import mr.engine.graphics.Graphics;

public interface Screen {
		int width = 800;
		int height = 480;
		public abstract void onTouch(int x, int y, byte state);
		public abstract void render(Graphics g);
		public abstract void update();
		public abstract void dispose();
		public abstract void load();
	}
