package eu.zenlavio.androidlib;

import android.content.res.Configuration;

/**
 * The screen size class of the app's configuration. Normal covers small and normal screens, which
 * use the layouts in layout/; large and xlarge screens use layout-large/.
 */
public abstract class ScreenLayout {

	/**
	 * One of Configuration's SCREENLAYOUT_SIZE values: 1 small, 2 normal, 3 large, 4 xlarge.
	 */
	public static int getSize() {
		return AppContext.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	public static boolean isNormal() {
		return getSize() <= Configuration.SCREENLAYOUT_SIZE_NORMAL;
	}

	public static boolean isLarge() {
		return getSize() == Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isXLarge() {
		return getSize() == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
}
