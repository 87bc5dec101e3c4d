/*
 * RelativeLayout that catches the Back key before the input method sees it and sends it to the
 * host activity's onBackPressed. Back therefore acts on the activity even while the soft keyboard
 * is open.
 */
package eu.zenlavio.bingo.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class KeyboardDetectorRelativeLayout extends RelativeLayout
{
	private Activity activity;

	public KeyboardDetectorRelativeLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		captureActivity(context);
	}
	
	private void captureActivity(Context context)
	{
		// Only an Activity context is kept. With any other context the field stays null, and Back
		// passes through unchanged.
		if(context instanceof Activity)
			activity = (Activity)context;
	}


	public KeyboardDetectorRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		captureActivity(context);
	}

	public KeyboardDetectorRelativeLayout(Context context)
	{
		super(context);
		captureActivity(context);
	}
	
	
	public boolean dispatchKeyEventPreIme(KeyEvent event)
	{
		if(
			activity != null 
			&& event.getKeyCode() == KeyEvent.KEYCODE_BACK
		)
		{
			KeyEvent.DispatcherState state = getKeyDispatcherState();
			if(state != null)
			{
				// The first down is tracked and consumed; repeated downs are not tracked and fall
				// through to super.
				if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) 
				{
					
					state.startTracking(event, this);
					return true;
				} 
				else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && state.isTracking(event))
				{
					// Runs only for an up that matches the tracked, uncanceled press, so a stray
					// up is ignored.
					activity.onBackPressed();
					return true;
				}
			}
			
		}
		return super.dispatchKeyEventPreIme(event);
	}

}
