package eu.zenlavio.androidlib;

import com.bumptech.glide.Glide;

/**
 * The app's shared in-memory caches, dropped together when memory runs low.
 */
public class CacheRegistry {

	private static CacheRegistry instance = null;

	private CacheRegistry() {
	}

	public static CacheRegistry getInstance() {
		if (instance == null) {
			instance = new CacheRegistry();
		}
		return instance;
	}

	/**
	 * Glide's decoded images and the loaded typefaces; both are loaded again when next used.
	 */
	public void clear() {
		Glide.get(AppContext.getContext()).clearMemory();
		FontCache.clear();
	}
}
