package effects;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose scrolls last a set factor longer than asked; SlowViewPager puts it in place of
 * the pager's own.
 */
public class SlowScroller extends Scroller
{
	private double durationFactor = 1;

	public SlowScroller( Context context, Interpolator interpolator )
	{
		super( context, interpolator );
	}

	/**
	 * For example, a factor of 3 makes a 200 ms page change last 600 ms.
	 */
	public void setDurationFactor( double factor )
	{
		durationFactor = factor;
	}

	@Override
	public void startScroll( int startX, int startY, int dx, int dy, int duration )
	{
		super.startScroll( startX, startY, dx, dy, (int)(duration * durationFactor) );
	}
}
