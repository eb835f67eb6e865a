/*
 * Worker thread that raises the owner's progress by one per pass and runs the level loading steps
 * at fixed values. Map loading at 22 follows level and stage loading at 12. Animation loading at
 * 64 uses the ids fetched at 43.
 */
package app.screen;

import app.game.AssetData;
import app.game.MainGame;
import app.game.sound.GameConstants;
import com.game.level.Level;
import com.game.res.anim.AnimationLoader;
import com.game.res.map.MapLoader;
import com.game.res.map.MapRenderer;

final class LoadingThread extends Thread
{
	final LoadingScreen owner;
	LoadingThread(LoadingScreen owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		try
		{
			// one loading step per tick of at least 20 ms until progress reaches 100
			while(owner.progress < 100)
			{
				// Each pass waits, yielding, until at least 20 ms have passed, so the full 100
				// passes take at least about 2 seconds.
				long tmax = System.currentTimeMillis() + 20L;

				owner.progress++;
				if (owner.progress == 1)
				{
					// The previous level is unloaded at the first pass, before anything new is
					// loaded.
					MainGame.unloadLevel(false);
				}
				else if (owner.progress == 12)
				{
					Level.load(MainGame.currentStage);
					AssetData.loadStage(MainGame.currentStage);
				}
				else if (owner.progress == 22)
				{
					MapLoader loader = MapLoader.getInstance();

					loader.load(MainGame.currentStage);
					MainGame.mapRenderer = new MapRenderer(loader);
				}
				else if (owner.progress == 43)
				{
					MainGame.animationIds = AnimationLoader.getStageAnimationIds(MainGame.currentStage);
				}
				else if (owner.progress == 64)
				{
					GameConstants.getInstance();
					GameConstants.stopMusic();
					
					AnimationLoader.load("animation.bin", MainGame.animationIds, AssetData.animations, AssetData.animationImages);
					AnimationLoader.loadImages(AssetData.animationImages);
				}
				else if (owner.progress == 85)
				{
					GameConstants.getInstance().load();
				}
				else if (owner.progress == 96)
				{
					owner.progress = 96;
				}

				while (tmax > System.currentTimeMillis())
					Thread.yield();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	

}
