package options;

import android.media.MediaPlayer;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.bingohd.R;

import sound.SoundEffects;

/**
 * Music looped while the room waits on its splash for the table. One player at most; it plays
 * only while the app's sounds are on.
 */
public class WaitingMusic {

	private static MediaPlayer player = null;

	/**
	 * Does nothing while the music already plays or the sounds are muted. MediaPlayer.create
	 * answers null when the music can't be opened.
	 */
	public static void start() {

		if (player != null || !SoundEffects.getInstance().isEnabled())
			return;

		player = MediaPlayer.create(AppContext.getContext(), R.raw.waiting_music);

		if (player == null)
			return;

		player.setLooping(true);
		player.start();
	}

	public static void stop() {

		if (player == null)
			return;

		player.stop();
		player.release();
		player = null;
	}
}
