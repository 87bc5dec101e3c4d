package app.ui.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.nineoldandroids.view.ViewHelper;

import app.bingo.view.BallBoardAdapter;
import eu.zenlavio.bingohd.R;

/**
 * Board of the drawn balls: every ball of the game is on it, and a ball shows once it is drawn.
 * The 75-ball game has rows of 15, the 90-ball game rows of 10. The board is only attached on
 * layouts other than normal; on a normal layout it still counts the numbers for the balls
 * display.
 */
public class NumbersBoardFragment extends Fragment
{
	private BallBoardAdapter adapter = null;
	private GridView         board   = null;

	private int mode       = -1;
	private int shownCount = 0;

	public NumbersBoardFragment( int mode ) { this.mode = mode; }

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		final View v = inflater.inflate(R.layout.fragment_numbers_board, container, false);

		// The adapter creates the ball views of layouts other than normal, so it is made here.
		adapter = new BallBoardAdapter();
		board = (GridView)v.findViewById(R.id.numbersBoard);
		board.setAdapter(adapter);
		board.setNumColumns( mode == 0 ? 15 : 10 );

		return v;
	}

	public void setMode( int mode )
	{
		this.mode = mode;

		if( isAdded() )
			board.setNumColumns( mode == 0 ? 15 : 10 );
	}

	/**
	 * numbers holds every number drawn so far, oldest first. The ones past those already shown
	 * are shown, and their count is returned: 3 shown and 5 given returns 2.
	 */
	public int showNumbers( int[] numbers )
	{
		final int processed = numbers.length - shownCount;

		if( isAdded() )
			for( int i = shownCount; i < numbers.length; ++i )
				ViewHelper.setAlpha( (View)adapter.getItem(numbers[i]-1), 1f );

		shownCount = numbers.length;
		return processed;
	}

	/**
	 * Hides every ball; the next numbers are counted from the first.
	 */
	public void clear()
	{
		shownCount = 0;

		if( isAdded() )
			for( int i = 0; i < adapter.getCount(); ++i )
				ViewHelper.setAlpha( (View)adapter.getItem(i), 0f );
	}
}
