/*
 * Seek bar that exposes a coarse "fake" range while keeping a finer internal range, so the thumb
 * can glide between steps. setFakeMax picks an integer scale that stretches small ranges toward
 * 500 internal units, and getFakeProgress rounds internal progress back to the nearest step. An
 * internal listener, installed by every constructor, snaps the thumb to that step with an
 * animation when a drag ends. It also forwards events to the listener given to
 * setOnSeekBarChangeListener, reporting fake progress.
 */
package eu.zenlavio.androidlib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * you must set seek bar's max in code!
 */
public class GDAnimatedSeekBar extends AppCompatSeekBar {
    private final ObjectAnimator animator = ObjectAnimator.ofInt(this, "progress", 0, 1);
    private int wholeAnimationDuration = 1000;
    /**
     * Internal units per fake step. It stays 1 until setFakeMax is called, so fake and internal
     * values match by default.
     */
    private int scale = 1;
    private OnSeekBarChangeListener userListener = null;

    public GDAnimatedSeekBar(final Context context) {
        super(context);
        installInternalListener();
    }

    private void installInternalListener() {
        // Registered through super because this class's own setOnSeekBarChangeListener only stores
        // the caller's listener and never reaches the base class.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // The thumb snaps to the nearest step before the caller's listener is told the
                // drag ended. The snap runs through the animator, so onProgressChanged keeps
                // firing while it plays.
                setFakeProgressWithAnimation(getFakeProgress());
                if(userListener != null){
                    userListener.onStopTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                if(userListener != null){
                    userListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                if(userListener != null){
                    // Raw progress is replaced by its rounded step, so during a drag or snap the
                    // caller's listener may see the same value several times in a row.
                    userListener.onProgressChanged(seekBar, getFakeProgress(), fromUser);
                }
            }
        });
    }

    public GDAnimatedSeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        installInternalListener();
    }

    public GDAnimatedSeekBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        installInternalListener();
    }

    private int getFakeMax(){
        // Integer division: an internal max of 497 divided by scale 71 gives back 7.
        return getMax() / scale;
    }

    public int getFakeProgress(){
        // Rounds to the nearest fake step of scale units: with max 500 and scale 50, raw 260 gives
        // (520/50+1)/2 = 5.
        return (getProgress() * 2 / scale + 1) / 2;
    }

    public void setFakeMax(final int max){
        scale = 1;
        // Small ranges are stretched toward 500, e.g. max 10 gives scale 50 and internal max 500,
        // max 7 gives scale 71 and internal max 497; max 0 (one step) keeps scale 1.
        if(max > 0 && max < 500){
            scale = 500 / max;
        }
        setMax(max * scale);
    }

    public void setFakeProgressWithAnimation(final int progress){
        final double desiredProgress = progress * scale;
        // Duration scales with distance. With a whole duration of 1000 ms and internal max 500,
        // moving from 100 to 350 gives 1000*250/500 = 500 ms.
        final double duration = getWholeAnimationDuration() * Math.abs(desiredProgress - getProgress()) / getMax();
        animator.setIntValues((int) desiredProgress);
        animator.setDuration((long) duration);
        animator.start();
    }

    public int getWholeAnimationDuration() {
        return wholeAnimationDuration;
    }

    public void setWholeAnimationDuration(final int wholeAnimationDuration) {
        this.wholeAnimationDuration = wholeAnimationDuration;
    }


    @Override
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        // The internal listener stays registered and calls this one, passing fake progress instead
        // of raw progress.
        this.userListener = listener;
    }
}
