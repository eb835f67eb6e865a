package app.game.sound;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import mr.midlet.MonkeyLengendAd.MonkeyLengend_GooglePlay;

/**
 * The sound manager: play(id) plays the asset sound/ID.wav; an id without a file stays silent.
 */
public final class GameConstants {
	static GameConstants instance;

	public static GameConstants getInstance() {
		if (instance == null) {
			instance = new GameConstants();
		}
		return instance;
	}

	public void play(int id) {
		try {
			AssetFileDescriptor fd = MonkeyLengend_GooglePlay.instance.getAssets().openFd("sound/" + id + ".wav");
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.prepare();
			player.start();
		} catch (Exception e) {
		}
	}
}
