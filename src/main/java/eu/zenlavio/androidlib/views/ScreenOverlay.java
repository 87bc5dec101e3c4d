/*
 * Overlay that fades between fully transparent and half-transparent over 100 ms. show and hide
 * each run their own AnimatorSet and cancel the opposite one if it is still running. The shown and
 * hidden flags are set when an animation starts, so repeated calls in the same direction are
 * ignored. The view becomes visible when a show starts, but is made invisible only after a hide
 * ends.
 */
package eu.zenlavio.androidlib.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public final class ScreenOverlay extends LinearLayout {
    private final AnimatorSet hideAnimator = new AnimatorSet();
    private final AnimatorSet showAnimator = new AnimatorSet();
    /**
     * Both start false, so the first show or hide call always runs; after that, exactly one of
     * them is true.
     */
    private boolean shown = false;
    private boolean hidden = false;

    public ScreenOverlay(final Context context) {
        super(context);

        setupAnimators();
    }

    public ScreenOverlay(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        setupAnimators();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ScreenOverlay(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        setupAnimators();
    }

    private void setupAnimators() {
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
                // The flags change at the start, not the end, so a second show during the fade-in
                // is skipped while a hide can still interrupt it.
                hidden = false;
                shown = true;
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(final Animator animation) {

            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
                shown = false;
                hidden = true;
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // The view is hidden only once the fade reaches zero alpha, so the fade itself
                // stays visible while it plays.
                setVisibility(INVISIBLE);
                clearAnimation();
            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });
        hideAnimator.setDuration(100);
        showAnimator.setDuration(100);
        // Both start values are fixed. A show that cancels a half-finished hide therefore jumps to
        // alpha 0 before fading in to 0.5.
        hideAnimator.play(ObjectAnimator.ofFloat(this, "alpha", .5f, .0f));
        showAnimator.play(ObjectAnimator.ofFloat(this, "alpha", .0f, .5f));
    }

    public void hide() {
        if (!hidden) {
            // Stopping a fade-in that is still playing keeps the two sets from animating alpha at
            // the same time.
            if (showAnimator.isRunning()) {
                showAnimator.cancel();
            }
            hideAnimator.start();
        }
    }

    public void show() {
        if (!shown) {
            if (hideAnimator.isRunning()) {
                hideAnimator.cancel();
            }
            showAnimator.start();
        }
    }
}
