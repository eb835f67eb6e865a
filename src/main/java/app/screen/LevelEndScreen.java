/*
 * Shows text pages one after another, each fading in to textColor and back out to black, while two
 * flower particle emitters draw over them. Once the last page has faded out, it requests state 4.
 * load reads heroinfo.txt when the static contentMode is 0 and levelend.txt otherwise, both as
 * GBK, and splits the text on "#". A release on the skip button leaves at once. Other touches
 * change only the fade speed through fadeStep. load must run before update or render, and dispose
 * recycles both frame sets.
 */
package app.screen;

import app.game.MainGame;
import app.game.Utils;
import app.game.sound.GameConstants;
import com.game.particle.ParticleFrames;
import com.game.particle.ParticleEmitter;
import com.game.ui.Button;
import com.game.ui.Rect;
import com.game.ui.ScrollingText;
import com.game.ui.TextFile;
import mr.engine.graphics.Graphics;
import mr.engine.graphics.Image;

public final class LevelEndScreen implements Screen
{
	@Override
	public final void onTouch(int x, int y, byte state)
	{
		// A touch on the button that is not a release falls through, so a state 2 touch there also
		// speeds the fade.
		if (skipButton != null && skipButton.onTouch(x, y, state) && state == 1)
		{
			MainGame.setPendingState(4);
		}
		else if (state == 2)
			fadeStep = 5;
		else if (state == 1)
		{
			fadeStep = 1;
		}
	}
	
	
	ScrollingText textLabel;
	public  Button skipButton;
	
	public  	Image[] flowerFrames;
	public    ParticleEmitter flowerEmitter;

	public  	Image[] flowerBFrames;
	public    ParticleEmitter flowerEmitterB;

	public int[] flowerSeqA = { 0, 1, 2, 3, 4, 5, 6, 7 } ;
	/**
	 * Each frame index appears twice here, against once in flowerSeqA.
	 */
	public int[] flowerSeqB = { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7 } ;
	
	boolean fadeIn = true;
	int fadeStep = 1;
	int fadeTick = 0;
	int fadeDuration = 60;
	/**
	 * Target text color, set to 0xFFE600 in load.
	 */
	int textColor = 0;

	int pageIndex = 0;
	String[] pages;
	public static byte contentMode = 0;

	public int cycle = 0;
	public int[] pageSeq = { 0, 1, 2, 1 }  ;
	int phase = 0;
	@Override
	public final void render(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0,0,800,480);
		
		if (skipButton != null)
			skipButton.onDraw(g);
		
		// Drawn in this order: black background, button, text, both emitters over the text, then
		// the loading frame. drawFrame returns at once when no loading panel is animating.
		textLabel.onDraw(g);
		
		flowerEmitter.draw(g);
		flowerEmitterB.draw(g);

		LoadingScreen.drawFrame(g);
	}

	@Override
	public final void update()
	{		
		flowerEmitter.update();
		flowerEmitterB.update();
		// fadeTick runs from 0 toward fadeDuration and is reset at the end of update once it
		// reaches it.
		fadeTick += fadeStep;
                
		// Once the last page has faded out, state 4 is requested on every update from then on.
		if(pageIndex >= pages.length)
		{
			MainGame.setPendingState(4);
		}
                
		// each page fades in, then out, before the next page is shown
		if (fadeTick < fadeDuration)
		{
			if (fadeIn)
			{
				// Each channel is scaled by fadeTick/fadeDuration. With 0xFFE600 at tick 30 of 60:
				// r = 255*30/60 = 127, g = 230*30/60 = 115, b = 0, which gives 0x7F7300.
				int r = ((textColor & 0xff0000) >> 16) * fadeTick / fadeDuration;
				int g = ((textColor & 0xff00) >> 8) * fadeTick / fadeDuration;
				int b = (textColor & 0xff) * fadeTick / fadeDuration;
				textLabel.setColorOverride((r << 16) | (g << 8) | b);
			}
			else
			{
				int r = ((textColor & 0xff0000) >> 16) * fadeTick / fadeDuration;
				int g = ((textColor & 0xff00) >> 8) * fadeTick / fadeDuration;
				int b = (textColor & 0xff) * fadeTick / fadeDuration;
				// Each scaled channel is at most the original, so subtracting never borrows across
				// channels. At tick 30 the color is 0xFFE600 - 0x7F7300 = 0x807300.
				textLabel.setColorOverride(textColor - ((r << 16) | (g << 8) | b));
			}
		}
		else
		{
			// Each full period flips the direction, so a page spends one period fading in and one
			// fading out. It advances only after the fade-out, and its color is reset to black.
			if (fadeIn == true)
			{
				fadeIn = false;
			}
			else
			{
				fadeIn = true;
				pageIndex++;
				textLabel.setColorOverride(0);
				
				// Past the last page no text is set, and the check at the top of the next update
				// requests state 4.
				if (pageIndex <= pages.length - 1)
                                    textLabel.setText(pages[pageIndex]);
			}
		}
		
		if (fadeTick >= fadeDuration)
			fadeTick =  0;
	}

	@Override
	public final void dispose()
	{
		if (flowerFrames != null)
			for (int i = 0; i < flowerFrames.length; i++)
			{
				flowerFrames[i].recycle();
				flowerFrames[i] = null;
			}
		flowerFrames = null;
		if (flowerEmitter != null)
			flowerEmitter.release();
		flowerEmitter = null;
		
		if (flowerBFrames != null)
			for (int i = 0; i < flowerBFrames.length; i++)
			{
				flowerBFrames[i].recycle();
				flowerBFrames[i] = null;
			}
		flowerBFrames = null;
		if (flowerEmitterB != null)
			flowerEmitterB.release();
		flowerEmitterB = null;
		pages = null;
	}

	@Override
	public final void load()
	{
		TextFile text = contentMode == 0 ? (new TextFile("heroinfo.txt", "GBK")) : (new TextFile("levelend.txt", "GBK"));
		pages = Utils.split(text.content, "#");
		
		textLabel = new ScrollingText(0, 0);
		textLabel.bounds.setBounds(15, 0, 770, 480);
		textLabel.setText(pages[0]);
		// Text starts black, matching the background, so it is invisible until the fade-in raises
		// it.
		textLabel.setColorOverride(0);
		textLabel.setShadow((byte)1);
		textLabel.setFontColor(0x000000);
		
		textColor = 0xFFE600;
		
		flowerFrames = new Image[8];
		for (int i = 0; i < 8; i++)
		{
			// Frames are loaded as images named 1 to 8 in each folder.
			flowerFrames[i] = Utils.loadImage("particle/flower/" +(1+ i));
		}
		
		flowerBFrames = new Image[8];
		for (int i = 0; i < 8; i++)
		{
			flowerBFrames[i] = Utils.loadImage("particle/flower_b/" +(1+ i));
		}
		
		flowerEmitter = new ParticleEmitter(50, 6, 1, 150);
		flowerEmitter.frames = new ParticleFrames(flowerFrames, flowerSeqA);
		// The area is a zero-height strip across the 800-pixel top edge.
		flowerEmitter.area = new Rect(0, 0, 800, 0);
                
		flowerEmitter.motionType = 2;
		flowerEmitter.setVelocityRange(1, 1, 1, 1);
		flowerEmitter.setScale(0.25f);
		flowerEmitter.renderMode = 2;
		
		flowerEmitterB = new ParticleEmitter(50, 7, 1, 150);
		flowerEmitterB.frames = new ParticleFrames(flowerBFrames, flowerSeqB);
		flowerEmitterB.area = new Rect(0, 0, 800, 0);
                
		flowerEmitterB.motionType = 4;
		flowerEmitterB.setVelocityRange(1, 2, 1, 2);
		flowerEmitterB.renderMode = 2;
		
		// Kept across loads, since dispose leaves skipButton as it is.
		if (skipButton == null)
		{
			skipButton = new Button(18, 11);
			skipButton.setClickSound(GameConstants.SOUND_CLICK);
		}
		
	}
	
}
