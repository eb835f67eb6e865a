/*
 * Main menu that draws a centered background image, a translucent overlay and a menu element.
 * update watches two keys: code 20480 stops the game and pauses, and BACK returns to
 * MainGame.previousState.
 */
package app.screen;

import app.game.MainGame;
import app.game.Utils;
import app.game.input.InputState;
import com.game.ui.RichElement;
import mr.engine.graphics.Graphics;
import mr.engine.graphics.Image;

public final class MainMenuScreen implements Screen
{
	
	@Override
	public final void onTouch(int x, int y, byte state)
	{
	}
	
	@Override
	public final void render(Graphics g)
	{
		MainGame.clearScreen(g);
		g.drawImage(background, 400, 240, 3);

		Utils.fillRect(g,0,0,800,480,-1442840576);
		menu.onDraw(g);
	}

	static private RichElement menu;
	private static Image background;

	@Override
	public final void update()
	{
		if (InputState.isPressed(20480))
		{
			MainGame.running = false;
			MainGame.onPause();
		}
		else if (InputState.isPressed(InputState.BACK))
		{
			MainGame.setPendingState(MainGame.previousState);
		}
	}

	@Override
	public final void dispose()
	{
		menu.disposeByKind();
		menu = null;
		background = null;
	}

	@Override
	public final void load()
	{
		background = Utils.loadImage("mainmenu");
		menu = new RichElement(28, 1);
		// Input is cleared on entry so a press from the previous screen is not read by the first
		// update.
		InputState.clear();
	}
}
