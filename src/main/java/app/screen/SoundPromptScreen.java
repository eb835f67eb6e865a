package app.screen;

import app.game.MainGame;
import app.game.Utils;
import app.data.TextData;
import app.game.input.InputState;
import mr.engine.graphics.Graphics;

public final class SoundPromptScreen implements Screen
{
	
	@Override
	public final void onTouch(int x, int y, byte state)
	{
	}
	
	@Override
	public final void render(Graphics g)
	{
		g.setColor(0);
		MainGame.clearScreen(g);
		
			{
			Utils.drawString(g,"是否开启音乐?", 400, 240 , 33 ,0xffe45f, 0x444444);
                        Utils.drawString(g,"(关闭音乐可以提高游戏速度)", 400, 240+18 , 33 ,0xffe45f, 0x444444);
                        // Soft-key labels sit at the bottom-left (0,480) and bottom-right
                        // (800,480).
                        Utils.drawString(g,TextData.softKeys[0], 0, 480 , 36 ,0xffe45f, 0x444444);
			Utils.drawString(g,TextData.softKeys[1], 800, 480 , 40 ,0xffe45f, 0x444444);
			}
	}

	@Override
	public final void update()
	{
		
                // Both keys lead to state 2. Yes (left soft key) turns the music on, at full
                // volume when it was off; No (right soft key) turns it off. The choice is saved
                // as the options save the music volume.
                if (InputState.isPressed(20480))
                {
                    if (MainGame.soundManager.musicVolume == 0)
                        MainGame.soundManager.setMusicVolume(1f);
                    MainGame.saveConfig();
                    MainGame.setPendingState(2);
                }
                else if (InputState.isPressed(InputState.BACK))
                {
                    MainGame.soundManager.setMusicVolume(0f);
                    MainGame.saveConfig();
                    MainGame.setPendingState(2);
                }
	}

	@Override
	public final void dispose()
	{
		
	}
	
	@Override
	public final void load()
	{
		
	}
	
}
