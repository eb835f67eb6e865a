package app.screen;

import app.game.MainGame;
import app.game.Utils;
import app.game.input.InputState;
import app.ui.ScreenManager;
import mr.engine.graphics.Graphics;

public final class StageScreen implements Screen
{
	int stageId;
	/**
	 * Shared by all instances; dispose nulls it, so the next constructor builds a fresh
	 * ScreenManager.
	 */
	public static ScreenManager stageHost;
	
	@Override
	public final void onTouch(int x, int y, byte state)
	{
		stageHost.onTouch(x, y, state);
	}
	
	@Override
	public final void render(Graphics g)
	{
		int previous = MainGame.previousState;
		stageHost.draw(g);
		// The overlay is drawn only for stage ids below 102.
		if (stageId < 102)
		{
			int keys = InputState.keyState;
		}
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
		stageHost = null;
	}
	
	@Override
	public final void load()
	{
		
		stageHost.load(stageId);
		int previous = MainGame.previousState;
	}
	
	public StageScreen(int id)
	{
		stageId = 0;
		if (stageHost == null)
			stageHost = new ScreenManager();
		stageId = id;
		int previous = MainGame.previousState;
	}

	
}
