/*
 * Credits screen that scrolls a marquee label over the dimmed menu and plays the credits sound on
 * load. A release on the back button requests state 2. The BACK key returns to the previous state.
 * Other touches set the scroll speed to 3 while in state 2 and back to 1 on release.
 */
package app.screen;

import app.game.MainGame;
import app.game.sound.GameConstants;
import app.game.input.InputState;
import com.game.ui.Button;
import com.game.ui.Group;
import com.game.ui.ScrollingText;
import mr.engine.graphics.Graphics;
import mr.engine.graphics.Image;

public final class SplashScreen implements Screen
{
	@Override
	public final void onTouch(int x, int y, byte state)
	{
		// A button touch that is not a release does nothing, so scroll-speed changes happen only
		// off the button.
		if (backButton.onTouch(x,y,state))
		{
			if(state==1)
			{
				MainGame.setPendingState(2);
				return;
			}
		}
		else 
		{
			if (state==2)
			label.scrollSpeed=3;
			if (state==1)
			label.scrollSpeed=1;
		}
	}
	
	@Override
	public final void render(Graphics g)
	{
		MenuScreen.drawMenu(g);
	
		g.fillAlphaRect(0,0,800,480,-1358954496);
		
		stage.onDraw(g);
		backButton.onDraw(g);
	}

	static Group stage;
	static ScrollingText label;
	private static Image background;
        Button backButton;

	@Override
	public final void update()
	{
		stage.update();
                if(InputState.isPressed(InputState.BACK))
                {
                 MainGame.setPendingState(MainGame.previousState);
                }
		// Sends the message on every update while the stage is in animState 1.
		if (stage.animState == 1)
	    MainGame.instance.sendMessage(6,0,8);
	}

	@Override
	public final void dispose()
	{
		// Only background is cleared here; load rebuilds stage, label and backButton on every entry.
		background = null;
	}
	
	@Override
	public final void load()
	{
		stage = new Group(0,0,800,480,1);
		label = new ScrollingText(23,2);
		label.bounds.setBounds(0, 0, 800, 480);
		label.setColorOverride(0xffe600);
		// maxLineCount is static, so this limit also applies to every other ScrollingText.
		ScrollingText.maxLineCount = 40;
                
		label.setText("Journey Wars_Super Fighting| |developed by Example Studio| |Phone:86-0000-00000000|Email:studio@mail.example|Copyright(c)2013");
		label.setShadow((byte)0);
		label.setFontColor(0x555555);
		label.enableMarquee();
		label.scrollOffset=160;
		label.scrollSpeed=1;
		MainGame.soundManager.play(GameConstants.SOUND_CREDITS);
		
                backButton=new Button(0,22);
		backButton.setClickSound(GameConstants.SOUND_CLICK);
		backButton.animateBoundsDuration(800, backButton.bounds.getTop(), backButton.bounds.getWidth(), backButton.bounds.getHeight(), 8);
               
                stage.add(label);
	}

}
