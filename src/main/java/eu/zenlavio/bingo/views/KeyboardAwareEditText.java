/*
 * Selectable edit text that opens the soft keyboard through SoftKeyboardHelper when tapped, unless
 * the keyboard is already shown. Its own click listener is installed in applyFont, and
 * setOnClickListener is blocked so callers cannot replace it.
 */
package eu.zenlavio.bingo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import eu.zenlavio.androidlib.views.GDEditText;

import app.coupon.SoftKeyboardHelper;

public class KeyboardAwareEditText extends GDEditText
{
	public KeyboardAwareEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public KeyboardAwareEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public KeyboardAwareEditText(Context context)
	{
		super(context);
	}

	@Override
	protected void applyFont()
	{
		super.applyFont();
		this.setTextIsSelectable(true);
		// Calls super.setOnClickListener directly to bypass the override below, which would throw.
		super.setOnClickListener(new OnClickListener()
		{	@Override
			public void onClick(View v)
			{
				if(SoftKeyboardHelper.getInstance().isKeyboardVisible())
					return;
				SoftKeyboardHelper.getInstance().showKeyboard(KeyboardAwareEditText.this);
			}
		});
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) 
	{
		// Any outside listener would replace the keyboard handler, so every attempt fails
		// immediately.
		throw new RuntimeException("In current implementation " + this.getClass().getSimpleName() + " cannot have an OnClickListener.");
	}
}
