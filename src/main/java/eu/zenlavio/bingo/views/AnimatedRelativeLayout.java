/*
 * RelativeLayout that asks LayoutUtils to animate changes on each layout pass. This step is
 * skipped in the layout editor and whenever ScreenLayout does not report a normal screen.
 */
package eu.zenlavio.bingo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import eu.zenlavio.androidlib.ScreenLayout;

import layout.LayoutUtils;

public class AnimatedRelativeLayout extends RelativeLayout
{
	public AnimatedRelativeLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public AnimatedRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AnimatedRelativeLayout(Context context)
	{
		super(context);
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		// Runs before super.onLayout places the children in their new bounds.
		if(!isInEditMode() && ScreenLayout.isNormal())
			LayoutUtils.animateChanges(this);			
		super.onLayout(changed, left, top, right, bottom);
	}
	



}
