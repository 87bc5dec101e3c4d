/*
 * ViewPager whose page scrolls can be slowed. At construction, its internal scroller is replaced
 * with a SlowScroller, and setScrollDurationFactor then adjusts that scroller's duration factor.
 * Touch events reach ViewPager only while the view is enabled, so a disabled pager ignores swipes.
 */
package eu.zenlavio.bingo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.logging.Logger;

import effects.SlowScroller;

public class SlowViewPager extends ViewPager {

	private static final Logger LOG = Logger.getLogger(SlowViewPager.class.getName());

	private SlowScroller scroller = null;

	public SlowViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		replaceScroller();
	}

	public SlowViewPager(Context context) {
		super(context);
		replaceScroller();
	}

	// Swaps the pager's private scroller through reflection, reusing its interpolator
	private void replaceScroller()	 {
		try	 {
			// Depends on ViewPager's private field names. If either lookup fails, the exception is
			// logged, scroller stays null, and setScrollDurationFactor then throws a
			// NullPointerException.
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);

			scroller = new SlowScroller(
					getContext(),
					(Interpolator) interpolatorField.get(null)
			);
			scrollerField.set(this, scroller);
		}
		catch (Exception e)
		{
			LOG.severe(e.toString());
		}
	}

	@Override
	public boolean onInterceptTouchEvent (MotionEvent ev) {
		boolean retval = false;
		// While disabled this returns false, so the touch is never intercepted and children still
		// receive it.
		if (isEnabled())
			retval = super.onInterceptTouchEvent(ev);

		return retval;
	}

	@Override
	public boolean onTouchEvent (MotionEvent ev){
		boolean retval = false;
		// While disabled this returns false, so the touch is not consumed and the pager does not
		// move.
		if (isEnabled())
			retval = super.onTouchEvent(ev);
		return retval;
	}

	public void setScrollDurationFactor(double scrollFactor) {
		scroller.setDurationFactor(scrollFactor);
	}

}
