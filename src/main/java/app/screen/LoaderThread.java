/*
 * Runs the startup loading sequence on a background thread while the splash screen waits. Each
 * pass of the loop raises SplashScreen2.loadStep by one and performs the work tied to that number:
 * fonts and strings, global data, sound, images, the flyer tables, guide data, resources, services
 * and the ad banner. SplashScreen2.update watches the same counter and leaves once it reaches 100.
 */
package app.screen;

import app.game.AdManager;
import app.game.Achievements;
import app.game.AssetData;
import app.game.MainGame;
import app.game.Strings;
import app.game.Utils;
import app.game.sound.GameConstants;
import com.game.anim.FlyerData;
import com.game.io.ResourceLoader;
import com.app.item.CardTable;
import com.app.item.Item;
import com.game.text.TextRenderer;
import com.game.ui.ImageUtil;
import com.game.ui.RichTextPanel;
import java.io.DataInputStream;
import mr.midlet.MonkeyLengendAd.MonkeyLengend_GooglePlay;

final class LoaderThread extends Thread {
	LoaderThread() {
	}

	@Override
	public final void run() {
		try {
			// The loop does not pause between steps. Numbers with no branch (5 and 16 to 99) just
			// count up to 100.
			while (SplashScreen2.loadStep < 100) {
				// The pre-increment means the first pass handles step 1, never 0.
				if (++SplashScreen2.loadStep == 1) {
					System.out.println("\u9884\u52a0\u8f7d\u524d");
					MainGame.instance.logMemory();
					// The same TextRenderer is shared by MainGame and RichTextPanel, and it is
					// created before the strings that will be drawn with it.
					RichTextPanel.textFont = (MainGame.textFont = new TextRenderer("PicFont.png", "PicFont.bin"));
					Strings.load("xml/EN.xml");
				} else if (SplashScreen2.loadStep == 2) {
					System.out.println("\u521d\u59cb\u5316\u5b57\u5e93\u540e");
					MainGame.instance.logMemory();
					AssetData.initGlobalData();
				} else if (SplashScreen2.loadStep == 3) {
					System.out.println("\u521d\u59cb\u5316\u5168\u5c40\u6570\u636e\u540e");
					MainGame.instance.logMemory();
					// Later steps and screens use MainGame.soundManager, which is set here.
					MainGame.soundManager = GameConstants.getInstance();
					MainGame.soundManager.play(GameConstants.MUSIC_MENU);
				} else if (SplashScreen2.loadStep == 4) {
					System.out.println("\u521d\u59cb\u5316\u58f0\u97f3\u6570\u636e\u540e");
					MainGame.instance.logMemory();
					MainGame.loadBorderImages();
				} else if (SplashScreen2.loadStep == 6) {
					System.out.println("\u521d\u59cb\u5316\u90e8\u5206\u56fe\u7247\u6570\u636e\u540e");
					MainGame.instance.logMemory();
					MainGame.loadNumFont();
				} else if (SplashScreen2.loadStep == 7) {
					System.out.println("\u521d\u59cb\u5316\u8fde\u51fb\u56fe\u7247\u6570\u636e\u540e");
					MainGame.instance.logMemory();
					CardTable.init();
					MainGame.achievements = new Achievements();
				} else if (SplashScreen2.loadStep == 8) {
					System.out.println("\u521d\u59cb\u5316\u6e38\u620f\u6570\u636e\u540e");
					MainGame.instance.logMemory();
					// a failure here is only logged; loading goes on with the next step
					try {
						// The five tables are read back to back from one stream: sequences,
						// transforms, positions, paths, textures. Each starts with a short count,
						// followed per entry by a short row count, so the read order has to match
						// the file exactly.
						final DataInputStream main = ResourceLoader.open("flyer.bin");

						// table of entries with four shorts each
						final short index = main.readShort();

						final short[][][] resData = new short[index][][];

						for (int i = 0; i < index; ++i) {

							final short indexData = main.readShort();

							final short[][] indexData2 = new short[indexData][];

							for (int k = 0; k < indexData; ++k) {

								indexData2[k] = new short[] { main.readShort(),
										main.readShort(), main.readShort(),
										main.readShort() };
							}
							resData[i] = indexData2;
						}
						FlyerData.sequences = resData;

						// table of entries with fourteen shorts each; a negative fifth value is wrapped by 360
						final short db = main.readShort();

						final short[][][] dbArr = new short[db][][];

						for (int j = 0; j < db; ++j) {

							final short dbLen = main.readShort();

							final short[][] dbLenArr = new short[dbLen][];

							for (int l = 0; l < dbLen; ++l) {

								final short[] dbChildList = new short[14];

								dbChildList[0] = main.readShort();

								dbChildList[1] = main.readShort();

								dbChildList[2] = main.readShort();

								dbChildList[3] = main.readShort();

								dbChildList[4] = main.readShort();
								if (dbChildList[4] < 0) {
									dbChildList[4] += 360;
								}
								dbChildList[5] = main.readShort();

								dbChildList[6] = main.readShort();

								dbChildList[7] = main.readShort();

								dbChildList[8] = main.readShort();

								dbChildList[9] = main.readShort();

								dbChildList[10] = main.readShort();

								dbChildList[11] = main.readShort();

								dbChildList[12] = main.readShort();

								dbChildList[13] = main.readShort();

								dbLenArr[l] = dbChildList;
							}
							dbArr[j] = dbLenArr;
						}
						FlyerData.transforms = dbArr;

						// table of entries with five shorts each
						final short effectlen = main.readShort();

						final short[][][] posArr = new short[effectlen][][];

						for (int n = 0; n < effectlen; ++n) {

							final short effectPostlen = main.readShort();

							final short[][] effectlenPos = new short[effectPostlen][];

							for (int p = 0; p < effectPostlen; ++p) {

								final short[] posEffectArr = new short[5];

								posEffectArr[0] = main.readShort();

								posEffectArr[1] = main.readShort();

								posEffectArr[2] = main.readShort();

								posEffectArr[3] = main.readShort();

								posEffectArr[4] = main.readShort();

								effectlenPos[p] = posEffectArr;
							}
							posArr[n] = effectlenPos;
						}
						FlyerData.positions = posArr;

						// paths: a point count, then two signed bytes per point
						final short moveWayCount = main.readShort();

						final short[][] moveWayArr = new short[moveWayCount][];

						for (int h = 0; h < moveWayCount; ++h) {

							// The point count is doubled, so a count of 3 reads 6 signed bytes,
							// widened to shorts.
							final int rectLen = main.readShort() << 1;

							final short[] rectData = new short[rectLen];

							for (int q = 0; q < rectLen; ++q) {
								rectData[q] = main.readByte();
								moveWayArr[h] = rectData;
							}
						}
						FlyerData.paths = moveWayArr;

						// entries with five slots, of which the first three are read
						final short textureCount = main.readShort();

						final short[][][] textureArr = new short[textureCount][][];
						for (int i = 0; i < textureCount; ++i) {

							final short move_len = main.readShort();
							final short[][] texture_sub = new short[move_len][];

							for (int i1 = 0; i1 < move_len; ++i1) {

								// Only three shorts are read per entry, so slots 3 and 4 stay
								// zero.
								final short[] effect_arr = new short[5];

								effect_arr[0] = main.readShort();
								effect_arr[1] = main.readShort();
								effect_arr[2] = main.readShort();

								texture_sub[i1] = effect_arr;
							}

							textureArr[i] = texture_sub;
						}
						FlyerData.textures = textureArr;
						// The loader is released before the stream is closed, and only when every
						// table was read. An exception skips both and is only printed.
						ResourceLoader.release();
						main.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else if (SplashScreen2.loadStep == 9) {
					com.game.guide.Guide.init();
				} else if (SplashScreen2.loadStep == 10) {
					AssetData.loadResources();
				} else if (SplashScreen2.loadStep == 11) {
					AssetData.loadAnimations();
				} else if (SplashScreen2.loadStep == 12) {
					AssetData.loadTables();
				} else if (SplashScreen2.loadStep == 13) {
					// Services are prepared here and started in step 14, after the game objects
					// and config are loaded.
					MonkeyLengend_GooglePlay.instance.prepareServices();
					ImageUtil.init();
					ImageUtil.loadCache();
					Item.cooldownImage = Utils.loadImage("skill_cold");
					MainGame.initHintPanels();
				} else if (SplashScreen2.loadStep == 14) {
					MainGame.initGameObjects();
					MainGame.loadConfig();
					MonkeyLengend_GooglePlay.instance.startServices();
				} else if (SplashScreen2.loadStep == 15) {
					// A banner setup failure is caught on its own, so the loop still finishes and
					// loadStep reaches 100.
					try {
						AdManager.getInstance(MonkeyLengend_GooglePlay.instance).initBanner();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
