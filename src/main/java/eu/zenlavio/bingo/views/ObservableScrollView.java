/*
 * ScrollView that reports its visible area to a single ScrollListener whenever it scrolls or
 * changes size. The area is in content coordinates: the scroll offset plus the view's own width
 * and height.
 */
package eu.zenlavio.bingo.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

import listeners.ScrollListener;

public class ObservableScrollView extends ScrollView
{
	private ScrollListener scrollListener;

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		scrollListener = null;
	}

	public ObservableScrollView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		scrollListener = null;
	}

	public ObservableScrollView(Context context) 
	{
		super(context);
		scrollListener = null;
	}
	
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if(scrollListener != null)
		{
			// A new Rect is made per event, so the listener may keep it.
			Rect rect = new Rect();    
			fillVisibleRect(rect);
			scrollListener.onViewportChanged(rect);
		}
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		if(scrollListener != null)
		{
			Rect rect = new Rect();    
			fillVisibleRect(rect);
			scrollListener.onViewportChanged(rect);
		}
	}
	
	private void fillVisibleRect(Rect rect)
	{
		rect.left = getScrollX();
		rect.top = getScrollY();
		// Example: scrollY 400 and a height of 800 give top 400 and bottom 1200.
		rect.right = getScrollX() + (getRight()  - getLeft());
		rect.bottom = getScrollY() + (getBottom() - getTop());
	}

	public void setScrollViewListener(ScrollListener scrollViewListener) 
	{
        // Replaces any earlier listener, and null stops the reports. Nothing is sent at this
        // point, so the first report comes with the next scroll or size change.
        this.scrollListener = scrollViewListener;
    }
}
