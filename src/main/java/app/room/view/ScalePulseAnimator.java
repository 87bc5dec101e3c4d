package app.room.view;

import android.view.View;

import u6.j_2;

/**
 * Pulse animator. The view is scaled back to its normal size and then to the given scale.
 */
public class ScalePulseAnimator {

    private final u6.c_2 animatorSet = new u6.c_2();

    /**
     * All four animators share the same duration. The X and Y animators come in pairs with the
     * same target, 1f or scale, so both axes scale together.
     */
    public ScalePulseAnimator(View view, float scale, int time) {

        j_2 backAnimator = j_2.U(view, "scaleX", 1f);
        j_2 backXAnimator = j_2.U(view, "scaleY", 1f);
        j_2 animator = j_2.U(view, "scaleX", scale);
        j_2 xAnimator = j_2.U(view, "scaleY", scale);

        backAnimator.q(time);
        backXAnimator.q(time);
        xAnimator.q(time);
        animator.q(time);

        animatorSet.z(animator).b(xAnimator);
        animatorSet.z(backAnimator).b(backXAnimator);
        animatorSet.z(xAnimator).a(backAnimator);
    }

    public void stop() {

        animatorSet.r();
    }
}
