package eu.zenlavio.androidlib;

import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Activity that keeps the screen free of system bars and tells its listeners the insets (cut-outs,
 * bars that stay) that the content must keep clear of.
 */
public abstract class FullScreenActivity extends AppCompatActivity {

	/**
	 * Told when the insets have changed; the new values are read from the static getters.
	 */
	public interface InsetsListener {
		void onInsetsChanged();
	}

	private static final ArrayList<InsetsListener> insetsListeners = new ArrayList<>();
	private static int leftInset = 0;
	private static int rightInset = 0;
	private static int bottomInset = 0;

	/**
	 * True between onResume and onPause.
	 */
	protected boolean activityResumed = false;
	/**
	 * Set by a subclass while another app's screen (e.g. a sign-in) is in front; full screen is then
	 * not forced back when the focus returns.
	 */
	protected boolean inExternalFlow = false;

	public static void addInsetsListener(InsetsListener listener) {
		insetsListeners.add(listener);
	}

	public static void removeInsetsListener(InsetsListener listener) {
		insetsListeners.remove(listener);
	}

	public static int getLeftInset() {
		return leftInset;
	}

	public static int getRightInset() {
		return rightInset;
	}

	public static int getBottomInset() {
		return bottomInset;
	}

	/**
	 * The view that holds the screen's layout.
	 */
	public View getRootView() {
		return findViewById(android.R.id.content);
	}

	/**
	 * Hides the status and navigation bars; they show again for a moment on a swipe from the edge.
	 */
	protected void enterFullScreen() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	/**
	 * Enters full screen again and asks the window for its insets anew.
	 */
	protected void refreshState() {
		enterFullScreen();
		getWindow().getDecorView().requestApplyInsets();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
			@Override
			public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
				// Only a change is told to the listeners.
				if (insets.getSystemWindowInsetLeft() != leftInset || insets.getSystemWindowInsetRight() != rightInset
						|| insets.getSystemWindowInsetBottom() != bottomInset) {
					leftInset = insets.getSystemWindowInsetLeft();
					rightInset = insets.getSystemWindowInsetRight();
					bottomInset = insets.getSystemWindowInsetBottom();
					for (InsetsListener listener : new ArrayList<>(insetsListeners)) {
						listener.onInsetsChanged();
					}
				}
				return view.onApplyWindowInsets(insets);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityResumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityResumed = false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && !inExternalFlow) {
			enterFullScreen();
		}
	}
}
