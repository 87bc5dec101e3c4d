/*
 * Gallery subclass that changes only fling handling; each constructor just passes its arguments to
 * Gallery.
 */
package eu.zenlavio.bingo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class SlowGallery extends Gallery 
{

	public SlowGallery(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	public SlowGallery(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public SlowGallery(Context context) 
	{
		super(context);
	}
	
	private boolean isFlingRight(MotionEvent e1, MotionEvent e2) 
	{
		return (e2.getX() > e1.getX());
	}
	
	// A fling moves by a single item, like a d-pad key press
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{
		// A swipe to the right, where the end x exceeds the start, sends DPAD_LEFT; a swipe to the
		// left sends DPAD_RIGHT. Velocity is ignored.
		onKeyDown(isFlingRight(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		// Reports every fling as handled, and super is never called, so Gallery's own velocity
		// scroll does not run.
		return true;
	}

}
