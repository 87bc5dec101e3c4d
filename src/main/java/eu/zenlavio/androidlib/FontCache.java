package eu.zenlavio.androidlib;

import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces loaded from the app's assets, each once.
 */
public abstract class FontCache {

	private static final HashMap<String, Typeface> fonts = new HashMap<>();

	/**
	 * The name is the font's file name in assets, e.g. "trebuchet.ttf".
	 */
	public static Typeface getFont(String name) {
		Typeface font = fonts.get(name);
		if (font == null) {
			font = Typeface.createFromAsset(AppContext.getContext().getAssets(), name);
			fonts.put(name, font);
		}
		return font;
	}

	public static void clear() {
		fonts.clear();
	}
}
