/*
 * Holds the loaded data the screens share: the loading tips, the animation sets and their frame
 * images in 64 slots by id, and the neutral colour state. The numbered boot steps call these
 * loaders in turn, and each load from animation.bin fills more slots of the same two arrays.
 */
package app.game;

import app.game.text.TextKeys;
import com.game.graphics.ColorMatrix;
import com.game.graphics.anim.AnimData;
import com.game.res.anim.AnimationLoader;
import mr.engine.graphics.Image;

/**
 * Loaded game data shared by the screens: the loading tips, the animation sets by id and their
 * frame images, and the colour states item icons are drawn with.
 */
public final class AssetData {
	/**
	 * Both arrays are indexed by animation id and are filled together by AnimationLoader.load.
	 */
	public static AnimData[] animations = new AnimData[64];
	public static Image[][] animationImages = new Image[64][];
	/** The neutral colour state item icons are drawn with. */
	public static ColorMatrix[] defaultColors = { new ColorMatrix() };
	public static String[] tips;
	/** The stage whose data is loaded. */
	public static int stage = -1;

	/** Boot step 2: the loading tips. */
	public static void initGlobalData() {
		tips = new String[] { Strings.get(TextKeys.TIP_1), Strings.get(TextKeys.TIP_2), Strings.get(TextKeys.TIP_3) };
	}

	/** Boot step 10: the selection highlight and the item icons every page shows. */
	public static void loadResources() {
		AnimationLoader.load("animation.bin", new int[] { 21, 29 }, animations, animationImages);
	}

	/** Boot step 11: the avatar. */
	public static void loadAnimations() {
		AnimationLoader.load("animation.bin", new int[] { 26 }, animations, animationImages);
	}

	/** Boot step 12: the colour tables, anew. */
	public static void loadTables() {
		// This replaces the whole array rather than its entry, so code still holding the old array
		// keeps the old matrix.
		defaultColors = new ColorMatrix[] { new ColorMatrix() };
	}

	/** Level loading: the stage's sets come in later through its animation ids. */
	public static void loadStage(int stage) {
		// Only the stage number is recorded here; nothing is loaded.
		AssetData.stage = stage;
	}
}
