/*
 * Adds a bought flag to GDProperButton. When the flag is set, the custom state_bought attribute is
 * merged into the drawable state, so a state-list background can show it. The flag comes from XML
 * or setBought, and each change refreshes the drawable state.
 */
package eu.zenlavio.bingo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import eu.zenlavio.bingohd.R;

public class GDProperButtonCheckable extends GDProperButton
{ 

	private boolean bought;

	public GDProperButtonCheckable(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		bought = false;
		readBoughtAttribute(attrs);
	}

	public GDProperButtonCheckable(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		bought = false;
		readBoughtAttribute(attrs);
	}

	public GDProperButtonCheckable(Context context)
	{
		super(context);
		bought = false;
	}
	
	/**
	 * Reads only the bought flag; the parent's constructor reads the sound.
	 */
	private void readBoughtAttribute(AttributeSet attrs)
	{
		// Defaults to false when the attribute is absent.
		this.setBought(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/eu.zenlavio.bingohd", "state_bought", false));
	}
	
	/**
	 * The single extra state merged while bought.
	 */
	private static final int[] BOUGHT_STATE_SET = {
		R.attr.state_bought
	};

	private boolean isBought()
	{
		return bought;
	}

	protected int[] onCreateDrawableState(int extraSpace)
	{
		// One extra slot is reserved so mergeDrawableStates has room for the added state.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isBought())
			View.mergeDrawableStates(drawableState, BOUGHT_STATE_SET);

		return drawableState;
	}

	public void setBought(boolean bought) 
	{
		// An unchanged value returns early and skips the refresh.
		if (this.bought == bought)
			return;
		this.bought = bought;
		refreshDrawableState();
	}
}
