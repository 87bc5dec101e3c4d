/*
 * Keeps the display's real pixel size in static fields; the getters probe through the given
 * activity only while their cached value is zero, so later calls reuse the first reading.
 */
package eu.zenlavio.androidlib;

import android.app.Activity;
import android.graphics.Point;

/**
 * The real size of the display in pixels, system bars included, read once.
 */
public abstract class ScreenSize {

	private static int width = 0;
	private static int height = 0;

	public static void probeRealSize(Activity activity) {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getRealSize(size);
		width = size.x;
		height = size.y;
	}

	public static int getWidth(Activity activity) {
		// Zero means not probed yet; a probe also fills height.
		if (width == 0) {
			probeRealSize(activity);
		}
		return width;
	}

	public static int getHeight(Activity activity) {
		if (height == 0) {
			probeRealSize(activity);
		}
		return height;
	}

	public static int getHeightDp(Activity activity) {
		return AppContext.pxToDp(getHeight(activity));
	}
}
