/*
 * Shows the help pages as full-screen images over the dimmed menu, with a back button. load splits
 * helpPages on "|", loads each name from "help/" and adds one 800-wide sprite per page to
 * helpStage at x = i*800. update and touches that miss the button go to helpStage. The static
 * pendingPage, set before entry, chooses the state requested on back.
 */
package app.screen;

import app.game.AssetData;
import app.game.MainGame;
import app.game.Utils;
import app.game.sound.GameConstants;
import com.game.level.Level;
import com.game.res.anim.AnimationLoader;
import com.game.ui.Button;
import com.game.ui.Group;
import com.game.ui.ImageSprite;
import mr.engine.graphics.Graphics;
import mr.engine.graphics.Image;

public final class HelpScreen implements Screen
{
	@Override
		public final void onTouch(int x, int y, byte state)
	{

		if (backButton.onTouch(x,y,state))
		{
			if (state==1)
			{
				// Back target: -1 gives state 2, 31 gives 31, and 4 or 101 give 101 with
				// Level.errInfo cleared. Any other value is requested as is, so 7 gives 7.
				if (pendingPage == -1)
				MainGame.setPendingState(2);
				else
				{
					if (pendingPage==31)
					MainGame.setPendingState(31);
					else
					{
						Level.errInfo=0;
						if (pendingPage == 4  || pendingPage == 101)
						MainGame.setPendingState(101);
						else
						MainGame.setPendingState(pendingPage);
					}
					// Reset so the next entry returns to state 2 and loads the default pages,
					// unless a caller sets it again.
					pendingPage = -1;
				}
			}
		}
		else
		{
			helpStage.onTouch(x,y,state);
		}
	}
	
	@Override
	public final void render(Graphics g)
	{
		
		MenuScreen.drawMenu(g);
		g.fillAlphaRect(0,0,800,480,-1627389952);
	
		helpStage.onDraw(g);
		
		backButton.onDraw(g);
	}

	Button backButton;

	public static Group helpStage;
	public static Image[] helpImages;
	public static int pendingPage = -1;
        
	public static String helpPages = null;


	@Override
		public final void update()
	{
		helpStage.update();
	}

	@Override
		public final void dispose()
	{
		helpPages = null;
		pendingPage = -1;
		// backButton is only created in load, so dispose must follow a load.
		backButton.release();
		backButton = null;
		if (helpImages != null)
			for (int i = 0; i < helpImages.length; i++)
			{
				helpImages[i].recycle();
				helpImages[i] = null;
			}
		helpImages = null;
	}

	@Override
		public final void load()
	{
		// Loads animation 29 only when missing, and replaces whatever ids animationIds held.
		if (AssetData.animations[29] == null)
		{
			MainGame.animationIds = null;
			MainGame.animationIds = new int[1];
			MainGame.animationIds[0] = 29;
			AnimationLoader.load("animation.bin", MainGame.animationIds, AssetData.animations, AssetData.animationImages);
		}
		backButton = new Button(0, 22);
		backButton.setClickSound(GameConstants.SOUND_CLICK);
		backButton.animateBoundsDuration(800, backButton.bounds.getTop(), backButton.bounds.getWidth(), backButton.bounds.getHeight(), 8);
		 

		// The default list is restored when no page or 31 is pending; for other values a list a
		// caller stored is kept.
		if (pendingPage == -1 || pendingPage == 31)
		{
			helpPages = null;
			helpPages = "1|2|3|4";
		}
		else if (helpPages == null)
			helpPages = "1|2|3|4";

		String[] sPages = Utils.split(helpPages, "|");

		// Any previous group and image array are dropped, so the checks below always build new
		// ones sized to the page count.
		if (helpStage != null)
		helpStage = null;
		if (helpStage == null)
		{
			helpStage = new Group(0, 0, 800, 480, sPages.length);
		}
		
		if (helpImages != null)
		{
			helpImages = null;
		}
		
		if (helpImages == null)
		{
			helpImages = new Image[sPages.length];
			for (int i = 0; i < helpImages.length; i++)
			{
				helpImages[i] = Utils.loadImage("help/" + sPages[i]);
				ImageSprite helpImage = new ImageSprite(helpImages[i], 0, 0);
				helpImage.dimmed = true;
				// Page i covers x from i*800, so the four default pages span 0 to 3200.
				helpImage.bounds.setBounds(i*800, 0, 800, 480);
				helpStage.add(helpImage);
			}
		}
			
			helpStage.layout();
	}

}
