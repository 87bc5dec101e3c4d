/*
 * Hides the soft keyboard before any dialog is shown, on back and before state is saved, and lets
 * subclasses ask whether a hide was needed.
 */
package eu.zenlavio.bingo.game;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.coupon.SoftKeyboardHelper;

import eu.zenlavio.androidlib.ScreenLayout;

public abstract class KeyboardAwareActivity extends GameActivity
{
	@Override
	public void showDialog(DialogFragment dialog)
	{
		SoftKeyboardHelper.getInstance().hideKeyboard();
		super.showDialog(dialog);
	}

	/**
	 * Returns false in the normal layout. Otherwise it returns true while the keyboard animates,
	 * without calling hide, or when hideKeyboard reports a hide.
	 */
	protected boolean hideKeyboardIfShown()
	{
		if(ScreenLayout.isNormal())
			return false;

		return SoftKeyboardHelper.getInstance().isAnimating() ||
				SoftKeyboardHelper.getInstance().hideKeyboard();
	}

	@Override
	public void onBackPressed()
	{
		// Back only hides the keyboard
		SoftKeyboardHelper.getInstance().hideKeyboard();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Hide the keyboard before the state is saved
		SoftKeyboardHelper.getInstance().hideKeyboard();
		super.onSaveInstanceState(outState);
	}
}
