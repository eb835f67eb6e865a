/*
 * Plays the game's music and sounds through one lazily created SoundPool. getInstance builds it
 * and loads every raw resource, and play maps a sound id to its loaded sample. Only id 0 is kept
 * as a stream, so stopMusic and setMusicVolume can act on it; sound effects are started and not
 * tracked.
 */
package app.game.sound;

import android.media.AudioManager;
import android.media.SoundPool;
import com.garsario.newheyzap.R;
import mr.midlet.MonkeyLengendAd.MonkeyLengend_GooglePlay;

/**
 * The sound manager: one SoundPool holding the music and the sounds, played by id.
 */
public final class GameConstants {

	public static final byte MUSIC_MENU = 0, SOUND_CLICK = 1, SOUND_CREDITS = 2, SOUND_LOADED = 3, SOUND_TITLE = 4,
			SOUND_SLIDER = 5, SOUND_OPEN = 6, SOUND_TICK = 7, SOUND_COMPLETE = 8, SOUND_SLIDE = 9, SOUND_REWARD = 10,
			SOUND_CONSUME = 11, SOUND_SELECT = 12;

	/** The raw resource of each id; id 0 is music and loops. */
	static final int[] resources = { R.raw.music_menu, R.raw.click, R.raw.credits, R.raw.loaded, R.raw.title,
			R.raw.slider, R.raw.open, R.raw.tick, R.raw.complete, R.raw.slide, R.raw.reward, R.raw.consume,
			R.raw.select };

	private static GameConstants instance;

	public float musicVolume = 1f, soundVolume = 1f;
	/**
	 * Allows at most four streams at once, on the music audio stream.
	 */
	final SoundPool pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	private final int[] samples = new int[resources.length];
	private int musicStream;

	public static GameConstants getInstance() {
		if (instance == null) {
			instance = new GameConstants();
			instance.load();
		}
		return instance;
	}

	/** Before a level: the menu music stops. */
	public static void stopMusic() {
		GameConstants s = getInstance();
		if (s.musicStream != 0) {
			s.pool.stop(s.musicStream);
			s.musicStream = 0;
		}
	}

	/** Loads the samples not loaded yet. */
	public void load() {
		for (int i = 0; i < resources.length; i++) {
			if (samples[i] == 0) {
				samples[i] = pool.load(MonkeyLengend_GooglePlay.instance, resources[i], 1);
			}
		}
	}

	public void play(int id) {
		if (id < 0 || id >= samples.length) {
			return;
		}
		if (id == MUSIC_MENU) {
			stopMusic();
			// Loop -1 repeats the track until stopMusic. Stopping first means a second play of id
			// 0 never leaves two tracks running.
			musicStream = pool.play(samples[id], musicVolume, musicVolume, 1, -1, 1f);
		} else {
			pool.play(samples[id], soundVolume, soundVolume, 0, 0, 1f);
		}
	}

	public void setMusicVolume(float v) {
		musicVolume = v;
		// A musicStream of 0 means no music is playing; the volume is still kept for the next
		// play.
		if (musicStream != 0) {
			pool.setVolume(musicStream, v, v);
		}
	}

	public void setSoundVolume(float v) {
		soundVolume = v;
	}
}
