package app.room.view;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Pulse animator. The view is scaled back to its normal size and then to the given scale.
 */
public class ScalePulseAnimator {

    private final com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();

    /**
     * All four animators share the same duration. The X and Y animators come in pairs with the
     * same target, 1f or scale, so both axes scale together.
     */
    public ScalePulseAnimator(View view, float scale, int time) {

        ObjectAnimator backAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f);
        ObjectAnimator backXAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleX", scale);
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(view, "scaleY", scale);

        backAnimator.setDuration(time);
        backXAnimator.setDuration(time);
        xAnimator.setDuration(time);
        animator.setDuration(time);

        animatorSet.play(animator).with(xAnimator);
        animatorSet.play(backAnimator).with(backXAnimator);
        animatorSet.play(xAnimator).after(backAnimator);
    }

    public void stop() {

        animatorSet.start();
    }
}
