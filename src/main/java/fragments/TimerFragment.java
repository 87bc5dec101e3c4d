package fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import eu.zenlavio.bingohd.R;
import listeners.ClockListener;

/** Result panel: the prize just won and a countdown of the seconds left. */
public class TimerFragment extends Fragment
{
	/**
	 * Results as GameState.consumeResult gives them: 0 bingo, 1 one line, 2 two lines, 3 full
	 * house.
	 */
	private static final int[] RESULT_TEXTS = { R.string.BG_BINGO, R.string.BG_1_LINE, R.string.BG_2_LINES, R.string.BG_FULL_HOUSE };

	/**
	 * Ticks run on the looper of this handler.
	 */
	private final Handler handler;

	private TextView resultText    = null;
	private TextView countdownText = null;

	private int  mode        = -1;
	private long secondsLeft = 0;

	/**
	 * Shows the current value, then counts down every 1000 ms. Starting from 3 it shows 3, 2, 1,
	 * 0, then stops and leaves 0.
	 */
	private final Runnable tickTask = new Runnable()
	{
		@Override
		public void run()
		{
			countdownText.setText( Long.toString(secondsLeft) );

			if( --secondsLeft >= 0 )
				handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Like ClockFragment.start's, the listener gets no callbacks.
	 */
	public TimerFragment( Handler handler, ClockListener listener ) { this.handler = handler; }

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		final View v = inflater.inflate(R.layout.fragment_timer, container, false);

		resultText = (TextView)v.findViewById(R.id.resultText);
		countdownText = (TextView)v.findViewById(R.id.countdownText);

		return v;
	}

	public void setMode( int mode ) { this.mode = mode; }

	/**
	 * Needs the views bound by onCreateView. A 75-ball game (mode 0) has the bingo as its only
	 * prize.
	 */
	public void setResult( int result )
	{
		resultText.setText( mode == 0 ? R.string.BG_BINGO : RESULT_TEXTS[result] );
	}

	/**
	 * A countdown already running starts over from the new value.
	 */
	public void startCountdown( long seconds )
	{
		handler.removeCallbacks(tickTask);
		secondsLeft = seconds;
		handler.post(tickTask);
	}

	public void stopCountdown() { handler.removeCallbacks(tickTask); }
}
