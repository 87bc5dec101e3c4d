/*
 * Singleton that shows and hides the soft keyboard through InputMethodManager and detects when the
 * change has finished. A successful request marks animating, records the focused view's screen
 * position and posts pollTask. pollTask rereads the position every 50 ms while enabled until it
 * moves. It then records the keyboard as shown or hidden, measures how far the anchor view moved
 * and calls the RoomListener's opened or closed callback. Show or hide requests are refused while
 * a change is in flight, and listener callbacks fire only while enabled.
 */
package app.coupon;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import eu.zenlavio.androidlib.AppContext;
import listeners.RoomListener;

public class SoftKeyboardHelper {
    private static SoftKeyboardHelper instance = null;
    /**
     * Gates listener callbacks and further polling; clearAll sets it to true and disable sets it
     * to false.
     */
    private boolean enabled;
    /**
     * True from a successful showKeyboard until pollTask sees the move, and tells pollTask whether
     * that move was an open or a close.
     */
    private boolean showRequested;
    private RoomListener listener;
    private boolean keyboardVisible;
    /**
     * Set while a show or hide is in flight; it blocks new requests until pollTask sees the move
     * or reset runs.
     */
    private boolean animating;
    /**
     * Distance in pixels the anchor view moved vertically during the last change, or -1 before one
     * is measured.
     */
    private int heightDelta;
    private View anchorView;
    private View focusedView;
    /**
     * Focused view's screen position at request time; null means nothing is captured, so
     * captureLocation records a fresh one.
     */
    private int[] location;
    private static InputMethodManager manager = null;
    private final Handler handler;
    private final Runnable pollTask;
    private int startY;
    /**
     * Scratch buffer reused for every getLocationOnScreen read in pollTask and captureLocation.
     */
    private final int[] screenLocation;

    private SoftKeyboardHelper() {
        this.listener = null;
        this.showRequested = false;
        this.keyboardVisible = false;
        this.heightDelta = -1;
        this.anchorView = null;
        this.focusedView = null;
        this.enabled = false;
        this.animating = false;
        this.startY = 0;
        this.location = null;
        this.screenLocation = new int[]{0, 0};
        // Handler() binds to the looper of the constructing thread, so the first getInstance call
        // must run on a thread with a looper, normally the main one.
        this.handler = new Handler();
        // polls until the focused view moves on screen, i.e. the keyboard finished showing or hiding
        this.pollTask = new Runnable() {
            @Override
            public void run() {
                if (SoftKeyboardHelper.this.focusedView == null) {
                    return;
                }
                SoftKeyboardHelper.this.focusedView.getLocationOnScreen(SoftKeyboardHelper.this.screenLocation);
                // Any change of the y coordinate ends the wait. An unchanged y posts the task
                // again after 50 ms while enabled, or resets when disabled.
                if (SoftKeyboardHelper.this.screenLocation[1] != SoftKeyboardHelper.this.location[1]) {
                    SoftKeyboardHelper.this.location = null;
                    if (SoftKeyboardHelper.this.anchorView != null) {
                        SoftKeyboardHelper.this.anchorView.getLocationOnScreen(SoftKeyboardHelper.this.screenLocation);
                        // For example, an anchor at y 1200 before and 700 after gives 500.
                        SoftKeyboardHelper.this.heightDelta = Math.abs(SoftKeyboardHelper.this.startY - SoftKeyboardHelper.this.screenLocation[1]);
                    }
                    SoftKeyboardHelper.this.animating = false;
                    if (SoftKeyboardHelper.this.showRequested) {
                        SoftKeyboardHelper.this.keyboardVisible = true;
                        SoftKeyboardHelper.this.showRequested = false;
                        if (SoftKeyboardHelper.this.listener != null && SoftKeyboardHelper.this.enabled) {
                            SoftKeyboardHelper.this.listener.onKeyboardOpened();
                        }
                    } else {
                        SoftKeyboardHelper.this.keyboardVisible = false;
                        SoftKeyboardHelper.this.focusedView = null;
                        if (SoftKeyboardHelper.this.listener != null && SoftKeyboardHelper.this.enabled) {
                            SoftKeyboardHelper.this.listener.onKeyboardClosed();
                        }
                    }
                    if (!SoftKeyboardHelper.this.enabled) {
                        SoftKeyboardHelper.this.reset();
                    }
                } else if (SoftKeyboardHelper.this.enabled) {
                    SoftKeyboardHelper.this.handler.postDelayed(this, 50);
                } else {
                    SoftKeyboardHelper.this.reset();
                }
            }
        };
        manager = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Keeps any existing capture, so the baseline stays that of the request until pollTask clears
     * it.
     */
    private void captureLocation() {
        if (this.location == null) {
            this.location = new int[2];
            this.focusedView.getLocationOnScreen(this.location);
            if (this.anchorView != null) {
                this.anchorView.getLocationOnScreen(this.screenLocation);
                this.startY = this.screenLocation[1];
            }
        }
    }

    private void reset() {
        this.focusedView = null;
        this.location = null;
        this.showRequested = false;
        this.keyboardVisible = false;
        this.animating = false;
    }

    public static SoftKeyboardHelper getInstance() {
        if (instance == null) {
            instance = new SoftKeyboardHelper();
        }
        return instance;
    }

    public void setAnchorView(View view) {
        this.anchorView = view;
    }

    public boolean showKeyboard(View view) {
        if (this.keyboardVisible || this.animating) {
            return false;
        }
        // The result of showSoftInput decides everything: on false no state changes and no poll
        // starts.
        boolean visible = manager.showSoftInput(view, 0);
        if (visible) {
            this.animating = true;
            this.showRequested = true;
            this.focusedView = view;
            if (this.listener != null && this.enabled) {
                this.listener.onKeyboardOpening();
            }
            captureLocation();
            this.handler.post(this.pollTask);
        }
        return visible;
    }

    public void enable() {
        this.enabled = true;
    }

    /**
     * Unlike reset, also drops the anchor and the listener, clears the measurement and enables
     * callbacks again.
     */
    public void clearAll() {
        setAnchorView(null);
        setListener(null);
        this.focusedView = null;
        this.location = null;
        this.showRequested = false;
        this.keyboardVisible = false;
        this.animating = false;
        this.enabled = true;
        this.heightDelta = -1;
        this.screenLocation[0] = 0;
        this.screenLocation[1] = 0;
        this.startY = 0;
    }

    /**
     * While a change is in flight the hide is skipped; pollTask then resets the state once it
     * finishes, because enabled is false.
     */
    public void disable() {
        this.enabled = false;
        if (!this.animating) {
            hideKeyboard();
        }
    }

    public boolean hideKeyboard() {
        // Only a keyboard that is visible and settled, with a known focused view, can be hidden.
        if (!this.keyboardVisible || this.animating) {
            return false;
        }
        if (this.focusedView == null) {
            return false;
        }
        boolean hidden = manager.hideSoftInputFromWindow(this.focusedView.getWindowToken(), 0);
        if (hidden) {
            this.animating = true;
            if (this.listener != null && this.enabled) {
                this.listener.onKeyboardClosing();
            }
            captureLocation();
            this.handler.post(this.pollTask);
        }
        return hidden;
    }

    public boolean isAnimating() {
        return this.animating;
    }

    public boolean isKeyboardVisible() {
        return this.keyboardVisible;
    }

    public void setListener(RoomListener listener) {
        this.listener = listener;
    }
}
