package eu.zenlavio.androidlib;

import android.view.View;

public abstract class ViewBounds {

	/**
	 * x and y are in the view's own coordinates, as MotionEvent.getX and getY give them.
	 */
	public static boolean isPointInsideView(View view, float x, float y) {
		return x >= 0 && y >= 0 && x < view.getWidth() && y < view.getHeight();
	}
}
