/*
 * Builds one AnimatorSet that first scales a view's X and Y back to 1 and then to the given scale,
 * each phase lasting time milliseconds.
 */
package app.room.view;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Pulse animator. The view is scaled back to its normal size and then to the given scale.
 */
public class ScalePulseAnimator {

    private final com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();

    public ScalePulseAnimator(View view, float scale, int time) {

        ObjectAnimator backXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f);
        ObjectAnimator backYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f);
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(view, "scaleX", scale);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(view, "scaleY", scale);

        backXAnimator.setDuration(time);
        backYAnimator.setDuration(time);
        yAnimator.setDuration(time);
        xAnimator.setDuration(time);

        animatorSet.play(xAnimator).with(yAnimator);
        animatorSet.play(backXAnimator).with(backYAnimator);
        // Since xAnimator is tied to yAnimator, this also delays it, so the back-to-1 pair runs
        // first and a full pulse takes 2 times time.
        animatorSet.play(yAnimator).after(backXAnimator);
    }

    public void start() {

        animatorSet.start();
    }
}
