package eu.zenlavio.androidlib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.TypedValue;

public abstract class AppContext {

	private static Context context;
	/**
	 * Stays -1 until setThemeResId is called.
	 */
	private static int themeResId = -1;

	private static UserSession settings;
	/**
	 * Milliseconds that a web request may wait for the connection and for each read.
	 */
	private static int timeout = 0;
	
	/**
	 * Assumed true until the package flags have actually been read.
	 */
	private static boolean debuggable = true;
	private static boolean debugChecked = false;

	/**
	 * Needs the context to be set. Stores the result so the package lookup runs only once.
	 */
	private static void checkDebuggable() throws PackageManager.NameNotFoundException {
		Context ctx = AppContext.getContext();
		PackageManager pm = ctx.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
		debuggable = ((pi.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		debugChecked = true;
	}

	/**
	 * Aplikacijos Context objektas, naudojamas pasiekti turiniui iš res folderio
	 * @return Aplikacijos Context.
	 */
	public static Context getContext() {
		return AppContext.context;
	}

	/**
	 * Converts a value in pixels to dp, depending on device density.
	 *
	 * @param px A value in pixels
	 * @return The dp equivalent, rounded to the nearest integer
	 */
	public static int pxToDp(int px) {
		// Adding 0.5 before truncating rounds non-negative values; at density 2.0, 3 px gives 1.5
		// + 0.5, which is 2 dp.
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}
	
	public static int getThemeResId() {
		return themeResId;
	}

	/**
	 * This method converts dp unit to equivalent device specific value in pixels.
	 *
	 * @param dp A value in dp (Device independent pixels). Unit to convert into pixels
	 * @return A float value to represent Pixels equivalent to dp according to device
	 */
	public static float dipToPx(int dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
	
	public static float pxToSp(float px) {
		return px / getContext().getResources().getDisplayMetrics().scaledDensity;
	}

	/**
	 * Returns null when no context is set; the px and dp conversions instead throw in that case.
	 */
	public static String getString(int resId) {
		if (context == null) {
			return null;
		}
		return getContext().getResources().getString(resId);
	}
	
	public static String getFormattedString(int resId, Object... args) {
		if (context == null) {
			return null;
		}
		return getContext().getResources().getString(resId, args);
	}
	
	public static UserSession getSettings() {
		return settings;
	}
	
	public static int getTimeout() {
		return timeout;
	}
	
	/**
	 * Any failure, including a missing context, becomes a RuntimeException, and the flag stays
	 * unchecked so the next call tries again.
	 */
	public static boolean isDebuggable() {
		if(!debugChecked) {
			try {
				checkDebuggable();
			} catch (Exception ex) {
				throw new RuntimeException("Debuggable flag not checked: " + ex.getMessage()
						+ ", probably this methos is being called before Application.onCreate().");
			}
		}

		return debuggable;
	}

	public static void setContext(Context context) {
		AppContext.context = context;
	}
	
	public static void setTimeout(int timeout) {
		AppContext.timeout = timeout;
	}
	
	public static void setThemeResId(int themeResId) {
		AppContext.themeResId = themeResId;
	}
	
	public static void setSettings(UserSession settings) {
		AppContext.settings = settings;
	}
}
