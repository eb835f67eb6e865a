package app.game;

import com.game.graphics.ColorMatrix;
import com.game.graphics.anim.AnimData;
import mr.engine.graphics.Image;

/**
 * Loaded game data shared by the screens: the animation sets by id and their frame images.
 */
public final class AssetData {
	public static AnimData[] animations = new AnimData[64];
	public static Image[][] animationImages = new Image[64][];
	/** The neutral colour state item icons are drawn with. */
	public static ColorMatrix[] defaultColors = { new ColorMatrix() };
}
