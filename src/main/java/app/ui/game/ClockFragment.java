/*
 * Four-digit MM:SS countdown driven by a Handler that reposts tickTask once per second. start
 * posts the first tick at once, each tick shows the current value before decrementing it, and the
 * task stops itself after showing zero. stop cancels the pending tick and resets the display to
 * 00:00.
 */
package app.ui.game;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import eu.zenlavio.bingohd.R;
import listeners.ClockListener;
import app.coupon.GameState;
import sound.SoundEffects;
import widgets.ClockDigit;

/** Countdown clock fragment. */
public class ClockFragment extends Fragment
{
	private final Handler handler = new Handler();
	
	private ClockDigit firstDigit  = null;
	private ClockDigit secondDigit = null;
	private ClockDigit thirdDigit  = null;
	private ClockDigit fourthDigit = null;
	
	private boolean running     = false;
	private int secondsLeft = 0;
	
	/**
	 * Starting from 3, the ticks show 3, 2, 1 and 0; after showing 0 the count becomes -1, which
	 * ends the loop and resets the count to 0.
	 */
	private final Runnable tickTask = new Runnable()
	{
		@Override
		public void run()
		{
			updateDigits();
			
			--secondsLeft;
			
			String sound = "SE_CLOCK_TICK_ALT";
			
			if( secondsLeft < 0 )
			{
				handler.removeCallbacks(this);
				
				secondsLeft = 0;
				
				running = false;
			}
			else
			{
				// The regular tick sound needs 10 or more seconds left after the decrement, so
				// ticks that display 10 down to 0 use the alternative sound.
				if( secondsLeft >= 10 )
					sound = "SE_CLOCK_TICK";
				
				handler.postDelayed(this, 1000);
			}

			// Sound plays only while the game is paused and this fragment is visible.
			if( GameState.getInstance().isPaused() && isVisible() )
				SoundEffects.getInstance().play(sound);
		}
	};

	public void stop()
	{
		handler.removeCallbacks(tickTask);
		running = false;
		setSeconds( 0 );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		final View v = inflater.inflate(R.layout.fragment_clock, container, false);
		
		firstDigit = new ClockDigit((ViewGroup)v.findViewById(R.id.clockFirstDigitLayout));
		secondDigit = new ClockDigit((ViewGroup)v.findViewById(R.id.clockSecondDigitLayout));
		thirdDigit = new ClockDigit((ViewGroup)v.findViewById(R.id.clockThirdDigitLayout));
		fourthDigit = new ClockDigit((ViewGroup)v.findViewById(R.id.clockFourthDigitLayout));
		
		return v;
	}

	public boolean isRunning() { return running; }

	public void setSeconds( int seconds )
	{
		// maximum value is 59 minutes and 59 seconds
		if( seconds < 0 || seconds > 3599 )
			throw new RuntimeException("Invalid seconds value ("+seconds+"). Should be in range from 0 to 3559.");
		
		this.secondsLeft = seconds;
		updateDigits();
	}

	public boolean start( ClockListener listener )
	{
		// A second start while running returns false and posts nothing, so only one tick chain
		// runs.
		if( running )
			return false;

		running = true;

		handler.post(tickTask);
		
		return true;
	}

	private void updateDigits()
	{
		// For 754 seconds this gives 12 minutes and 34 seconds, shown as the digits 1, 2, 3, 4.
		final int minutes = remainingSeconds()/60;
		final int seconds = remainingSeconds()%60;
		
		// Digits change without animation while the fragment is not visible.
		final boolean animate = isVisible();
		
		firstDigit.setDigit(  minutes/10, animate);
		secondDigit.setDigit( minutes%10, animate);
		thirdDigit.setDigit(  seconds/10, animate);
		fourthDigit.setDigit( seconds%10, animate);
	}

	private int remainingSeconds()
	{
		if( secondsLeft < 0 )
			return 0;
		
		return secondsLeft;
	}
}
