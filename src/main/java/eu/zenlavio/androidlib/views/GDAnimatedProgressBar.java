/*
 * Progress bar that animates progress changes at a constant speed: a full sweep from 0 to max
 * takes the whole-animation duration, and shorter moves take proportionally less. Each constructor
 * sets max from the intrinsic width of the progress drawable's clip layer.
 */
package eu.zenlavio.androidlib.views;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.nineoldandroids.animation.ObjectAnimator;

public class GDAnimatedProgressBar extends ProgressBar {
    /**
     * One animator is reused, and setProgressAnimated only replaces its single target value, so
     * each call animates from the current progress.
     */
    private final ObjectAnimator animator = ObjectAnimator.ofInt(this, "progress", 0, 1);
    private int wholeAnimationDuration = 300;

    public GDAnimatedProgressBar(final Context context) {
        super(context);

        updateMax();
    }

    public GDAnimatedProgressBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        updateMax();
    }

    public GDAnimatedProgressBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        updateMax();
    }

    public int getWholeAnimationDuration() {
        return wholeAnimationDuration;
    }

    public void setWholeAnimationDuration(final int wholeAnimationDuration) {
        this.wholeAnimationDuration = wholeAnimationDuration;
    }

    private void updateMax(){
        // The progress drawable must be a LayerDrawable whose second layer is a ClipDrawable, or
        // these casts throw during construction.
        setMax(((ClipDrawable) ((LayerDrawable) getProgressDrawable()).getDrawable(1)).getIntrinsicWidth());
    }

    public void setProgressAnimated(final int progress){
        // Example: duration 300 ms, max 200, moving from 50 to 150 gives 300*100/200 = 150 ms.
        final double duration = (double) getWholeAnimationDuration() * Math.abs(progress - getProgress()) / getMax();
        animator.setIntValues(progress);
        animator.setDuration((long) duration);
        animator.start();
    }
}
