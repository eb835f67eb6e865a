/*
 * Loading screen that draws panels, a progress bar and a random tip while LoadingThread, started
 * at the end of load, raises the shared progress field and loads the level. render draws the bar
 * filled to progress percent, with a spinning star at its end that grows as progress rises. Once
 * progress reaches 100, update calls MainGame.enterLevel and moves topPanel and stage off screen
 * before animating them back. The panels, stage, star image and bar rectangle persist across
 * loads. drawFrame lets other screens draw the same frame while topPanel is still animating.
 */
package app.screen;

import app.game.AssetData;
import app.game.MainGame;
import app.game.Utils;
import app.game.sound.GameConstants;
import app.game.LevelData;
import app.data.TextData;
import com.game.ui.Group;
import com.game.ui.ImageUtil;
import com.game.ui.Rect;
import com.game.ui.RichElement;
import com.game.ui.ScrollingText;
import mr.engine.graphics.Graphics;
import mr.engine.graphics.Image;

public final class LoadingScreen implements Screen
{
	@Override
	public final void onTouch(int x, int y, byte state)
	{
	}

	public Image starImage;
	Rect progressBar;
	public static RichElement topPanel;
	public static RichElement bottomPanel;
	public static RichElement progressPanel;
	public static Group stage;
	public ScrollingText tipLabel;
	int tipIndex;
	private String[] tips;
	private int frameIndex;

	/**
	 * Three gradient colors used with the stops 0, 0.1 and 1 below.
	 */
	int[] gradientColors = { -16777216, -15448190, -15556159 };
	float[] gradientStops = {0, 0.1f, 1 };
	/**
	 * Incremented by LoadingThread and read by render and update.
	 */
	int progress;

	int animFrame = 0;
	int[] glowSizes = { 20, 30, 40, 50, 40, 30, 20 };
	
	/**
	 * Needs the static panels and stage from an earlier load. It returns at once when topPanel is
	 * missing or its animation is finished.
	 */
	public static void drawFrame(Graphics g)
	{
		if (topPanel==null ||topPanel.isFinished())
		return;
		topPanel.onDraw(g);
		g.setColor(0);
		
		// Blacks out the area from the panel's target bottom edge to the screen bottom. With a top
		// of 100 and a height of 80, the band starts at 180 and is 300 tall.
		g.fillRect(topPanel.toBounds.getLeft(), topPanel.toBounds.getTop()+topPanel.toBounds.getHeight(), topPanel.toBounds.getWidth(), 480-topPanel.toBounds.getTop()-topPanel.toBounds.getHeight());
		
		g.clearGradient();
		g.resetPaint();
		
		stage.onDraw(g);
		
		g.setColor(0);
		g.fillRect(stage.toBounds.getLeft(), stage.toBounds.getTop(), stage.toBounds.getWidth(), progressPanel.bounds.getTop()+2);
		
	}

	@Override
	public final void render(Graphics g)
	{		
		
		animFrame++;
		
		topPanel.onDraw(g);
		g.setColor(0);
		
		g.fillRect(topPanel.toBounds.getLeft(), topPanel.toBounds.getTop()+topPanel.toBounds.getHeight(), topPanel.toBounds.getWidth(), 480-topPanel.toBounds.getTop()-topPanel.toBounds.getHeight());
		// While the stage animation is running, only the stage is drawn. Each render in animState
		// 1 plays the loaded sound, vibrates and sends the message.
		if (stage.isFinished() == false)
		{
			stage.onDraw(g);
			if (stage.animState == 1)
			{
				MainGame.soundManager.play(GameConstants.SOUND_LOADED);
				MainGame.vibrate(200);
	 		MainGame.instance.sendMessage(6,0,10);
			}
		}
		else
		{
			progressPanel.onDraw(g);

			
			int strokeLeft = progressBar.getLeft();
			int strokeTop = progressBar.getTop();
			int strokeRight = progressBar.getLeft();
			int strokeBottom = progressBar.getTop() + progressBar.getHeight();
			// Start and end x are the same, so the gradient runs vertically from the bar's top to
			// its bottom.
			g.setGradient(strokeLeft,strokeTop,strokeRight,strokeBottom,gradientColors,gradientStops);
			g.applyGradient();
			g.setColor(0xff0000ff);//蓝色框
			// Fill width is proportional to progress: a 600-wide bar at 50 is filled to 300.
			g.fillRect(
				progressBar.getLeft() , 
				progressBar.getTop(), 
				progressBar.getWidth() * progress / 100, 
				progressBar.getHeight());	
			g.clearGradient();
			g.resetPaint();
						
			
				
			g.setColor(-15556159);//光圈效果
			// Star center sits at the right end of the fill, halfway down the bar.
			int cenX = progressBar.getLeft() + ((progressBar.getWidth() * progress) / 100);
			int cenY = progressBar.getTop() + (progressBar.getHeight() >> 1);
			
			// Rotation steps 36 degrees per frame, one full turn every 10 frames. Scale is
			// progress*2/100, so 0 at the start, 1 at 50 and 2 at 100.
			g.rotate(animFrame % 10 * 36, cenX, cenY);
			g.scale( progress *2f / 100, progress *2f / 100, cenX, cenY );
			g.drawImage(starImage, cenX, cenY, 3);
			g.resetTransform();
			bottomPanel.onDraw(g);
		}

		
		g.setColor(0);
		// Black band from the stage top down to 2 pixels below the progress panel's top, drawn
		// before the tip so the tip stays visible.
		g.fillRect(stage.toBounds.getLeft(), stage.toBounds.getTop(), stage.toBounds.getWidth(), progressPanel.bounds.getTop()+2);
		
		tipLabel.onDraw(g);
	}

	@Override
	public final void update()
	{
		frameIndex++;
		if (frameIndex > LevelData.levels.length - 1)
			frameIndex  = TextData.tipText.length();
		
		// This block runs on every update while progress is at least 100.
		if (progress >= 100)
		{
			MainGame.enterLevel();
			int l = topPanel.bounds.getLeft();
			int t = topPanel.bounds.getTop();
			int w = topPanel.bounds.getWidth();
			int h = topPanel.bounds.getHeight();
			// topPanel jumps to top 480 and animates back to its saved bounds. The stage jumps
			// above the screen by the bottom panel's bottom edge and animates back likewise.
			topPanel.bounds.setBounds(topPanel.bounds.getLeft(),480,topPanel.bounds.getWidth(), topPanel.bounds.getHeight());
			topPanel.animateBoundsDuration(l, t, w, h, 8);
			
			l = stage.bounds.getLeft();
			t = stage.bounds.getTop();
			w = stage.bounds.getWidth();
			h = stage.bounds.getHeight();
			stage.bounds.setBounds(stage.bounds.getLeft(), -(bottomPanel.bounds.getTop()+bottomPanel.bounds.getHeight()), stage.bounds.getWidth(), stage.bounds.getHeight());
			stage.animateBoundsDuration(l, t, w, h, 8);
		}
	}

	@Override
	public final void dispose()
	{
		// Only the tips are released; the panels, stage, star image and bar are kept for the next
		// load.
		tips = null;
	}
	

	@Override
	public final void load()
	{
		// Each asset is created only on the first load; later loads reuse it.
		if (starImage==null )
			starImage = Utils.loadImage("loadstar");
		if (progressBar==null )
			progressBar = new Rect(ImageUtil.getBounds(49, 3));//进度条

		if (progressPanel==null )
		progressPanel = new RichElement(49, 2);
		if (topPanel == null)
			topPanel = new RichElement(49, 1);
		else 
			topPanel.bounds.setFrom(ImageUtil.getBounds(49, 1));
		// Animates topPanel toward top 480, at the bottom edge of the 480-pixel screen, using
		// progressPanel's left.
		topPanel.animateBoundsDuration(progressPanel.bounds.getLeft(), 480, topPanel.bounds.getWidth(), topPanel.bounds.getHeight(), 4);
		
		if (bottomPanel == null)
			bottomPanel = new RichElement(49, 4);
		
		if (stage == null)
		{
			stage = new Group(0,0,800,480,1);
			stage.add(progressPanel);
			stage.add(bottomPanel);
		}
		else
			stage.bounds.setBounds(0,0,800,480);
		// Target top is minus the bottom panel's bottom edge, just far enough to lift it above the
		// screen. A panel at top 400 with height 80 gives -480.
		stage.animateBoundsDuration(stage.bounds.getLeft(),
			-(bottomPanel.bounds.getTop() + bottomPanel.bounds.getHeight()), 
			stage.bounds.getWidth(), stage.bounds.getHeight(), 4);

		tipLabel = new  ScrollingText(0, 0);
		tipLabel.bounds.setBounds(30, 50, 740, 480);
		tipLabel.setShadow((byte)1);
		tipLabel.setFontColor(0x333333);
		
		if (AssetData.tips != null)
		{
			// When tips are loaded, one is picked at random; otherwise no tip text is set.
			int tip = Utils.random(0, AssetData.tips.length - 1);
			tipLabel.setText(AssetData.tips[tip]);
		}
		tipIndex = (byte) Utils.random(0, 3);
		
		// loading runs on its own thread while this screen draws the progress
		new LoadingThread(this).start();
	}
}
