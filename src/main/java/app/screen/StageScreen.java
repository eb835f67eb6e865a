/*
 * Thin screen that forwards touch, draw, update, load and dispose to a static ScreenManager. The
 * manager is created on the first construction and shared by all instances, and load passes it
 * this screen's stageId.
 */
package app.screen;

import app.game.Utils;
import app.ui.ScreenManager;
import mr.engine.graphics.Graphics;

public final class StageScreen implements Screen
{
	int stageId;
	public static ScreenManager stageHost;
	
	@Override
	public final void onTouch(int x, int y, byte state)
	{
		stageHost.onTouch(x, y, state);
	}
	
	@Override
	public final void render(Graphics g)
	{
		stageHost.draw(g);
	}

	@Override
	public final void update()
	{
		stageHost.update();
	}

	@Override
	public final void dispose()
	{
		stageHost.dispose();
		// Once disposed, the manager is null, so a new StageScreen must be constructed before the
		// next load.
		stageHost = null;
	}
	
	@Override
	public final void load()
	{
		
		stageHost.load(stageId);
	}
	
	public StageScreen(int id)
	{
		stageId = 0;
		if (stageHost == null)
			stageHost = new ScreenManager();
		stageId = id;
	}

	
}
