/*
 * Draws the logo centered on the 800x480 screen, then requests state 22. elapsedTicks is reset in
 * load.
 */
package app.screen;

import app.game.MainGame;
import app.game.Utils;
import mr.engine.graphics.Graphics;
import mr.engine.graphics.Image;

public final class LogoScreen implements Screen
{

	@Override
	public final void onTouch(int x, int y, byte state)
	{
		
	}
	
	@Override
	public final void render(Graphics g)
	{
		g.setClip(0, 0, 800, 480);
		g.drawImage(logoImage, 400, 240, 3);
	}

	private static Image logoImage;
	static private int elapsedTicks;
	
	@Override
	public final void update()
	{
           // Pre-increment makes the first update count 1, so the request starts on the 11th
           // update and repeats on each later one.
           if(++elapsedTicks > 10)
		MainGame.setPendingState(22);
	}
	@Override
	public final void dispose()
	{
		
		logoImage = null;
	}

	@Override
	public final void load()
	{
	logoImage = Utils.loadImage("logo");//logo图片名
	
		 elapsedTicks = 0;
	}
	
}
