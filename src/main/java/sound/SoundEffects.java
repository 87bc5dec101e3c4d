package sound;

import android.media.AudioAttributes;
import android.media.SoundPool;

import eu.zenlavio.androidlib.AppContext;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * The app's short sounds, played by name from one SoundPool. The names and their raw resources
 * come from the map that the Application sets; the pool is made on init and released while the
 * app is in the background.
 */
public class SoundEffects {
	private static final Logger logger = Logger.getLogger(SoundEffects.class.getSimpleName());
	private static final int MAX_STREAMS = 8;

	private static Map<String, Integer> soundMap = new HashMap<>();
	private static SoundEffects instance = null;

	private SoundPool pool = null;
	/**
	 * Pool sound ids by name, for the sounds loaded into the current pool.
	 */
	private final HashMap<String, Integer> soundIds = new HashMap<>();
	private boolean muted = false;

	private SoundEffects() {
	}

	public static SoundEffects getInstance() {
		if (instance == null) {
			instance = new SoundEffects();
		}
		return instance;
	}

	public static void setSoundMap(Map<String, Integer> map) {
		soundMap = map;
	}

	public static boolean isInitialized() {
		return instance != null && instance.pool != null;
	}

	/**
	 * True when every sound of the map has been given to the current pool.
	 */
	public static boolean isLoaded() {
		return isInitialized() && instance.soundIds.size() == soundMap.size();
	}

	/**
	 * Frees the pool and its sounds; init makes them again.
	 */
	public static void release() {
		if (isInitialized()) {
			instance.pool.release();
			instance.pool = null;
			instance.soundIds.clear();
		}
	}

	/**
	 * Makes the pool and starts loading every sound into it.
	 */
	public void init() {
		pool = new SoundPool.Builder()
				.setMaxStreams(MAX_STREAMS)
				.setAudioAttributes(new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_GAME)
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
						.build())
				.build();
		load();
	}

	/**
	 * Loads the sounds of the map that the pool does not hold yet; without a pool, init makes one.
	 * SoundPool loads in the background, so a sound played right away may stay silent.
	 */
	public void load() {
		if (pool == null) {
			init();
			return;
		}
		for (Map.Entry<String, Integer> sound : soundMap.entrySet()) {
			if (!soundIds.containsKey(sound.getKey())) {
				soundIds.put(sound.getKey(), pool.load(AppContext.getContext(), sound.getValue(), 1));
			}
		}
	}

	/**
	 * Starts loading early, before the first screen that plays a sound.
	 */
	public void preload() {
		if (!isInitialized()) {
			init();
		}
	}

	/**
	 * Returns the stream id for stop, or 0 when nothing plays (muted, no pool, unknown or not yet
	 * loaded sound).
	 */
	public int play(String name) {
		if (muted || pool == null) {
			return 0;
		}
		Integer soundId = soundIds.get(name);
		if (soundId == null) {
			logger.warning("Unknown sound: " + name);
			return 0;
		}
		return pool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
	}

	/**
	 * Stops the stream that play returned for the named sound.
	 */
	public void stop(String name, int streamId) {
		if (pool != null && streamId != 0) {
			pool.stop(streamId);
		}
	}

	public void mute() {
		muted = true;
	}

	public void unmute() {
		muted = false;
	}

	public boolean isEnabled() {
		return !muted;
	}
}
