/*
 * List of recent winning games taken from GameMessageHandler.lastGames, with a tab that switches
 * back to chat through the ChatListener. The WinnerListener goes to the adapter. A progress bar
 * serves as the list's empty view until winners arrive, and the adapter is told the list's height
 * after every layout.
 */
package app.ui.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.bingo.view.LastWinnerAdapter;
import model.Config;
import app.bingo.dispatch.GameMessageHandler;
import eu.zenlavio.bingo.views.GDListView;
import eu.zenlavio.bingohd.R;
import listeners.ChatListener;
import listeners.WinnerListener;

/** Last winners list fragment. */
public class LastWinnersFragment extends Fragment
{
	private LastWinnerAdapter   winnersAdapter = null;
	private ChatListener        listener       = null;
	private WinnerListener      callback       = null;
	private ViewGroup           rootView       = null;
	private TextView            chatTab        = null;
	private GDListView          winnersList    = null;
	private ProgressBar         winnersLoader  = null;

	public LastWinnersFragment( ChatListener listener, WinnerListener callback )
	{
		this.listener = listener;
		this.callback = callback;
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		rootView = (ViewGroup)inflater.inflate(R.layout.fragment_last_winners, container, false);
		
		bindViews();
		
		return rootView;
	}

	/**
	 * Needs bindViews to have run first, since winnersAdapter is created there.
	 */
	public void refreshWinners()
	{
		// No data, or an empty configs list, leaves the list untouched.
		if( GameMessageHandler.lastGames == null || GameMessageHandler.lastGames.configs.isEmpty() )
			return;

		// An empty adapter is filled with every config in order. After that, each call adds only
		// the first element of configs, so one call adds one entry.
		if( winnersAdapter.isEmpty() )
		{
			for( int i = 0; i < GameMessageHandler.lastGames.configs.size(); i++ )
			{
				final Config cfg = (Config)GameMessageHandler.lastGames.configs.get(i);
				winnersAdapter.addWinner( cfg );
			}
		}
		else
		{
			winnersAdapter.addWinner( (Config)GameMessageHandler.lastGames.configs.firstElement() );
		}
	}

	private void bindViews()
	{
		winnersList = (GDListView)rootView.findViewById(R.id.winnersList);
		chatTab = (TextView)rootView.findViewById(R.id.chatTab);
		winnersLoader = (ProgressBar)rootView.findViewById(R.id.winnersLoader);

		winnersAdapter = new LastWinnerAdapter( callback );
		winnersList.setAdapter( winnersAdapter );
		winnersList.setEmptyView( winnersLoader );
		
		winnersList.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
		{
			@Override
			public void onLayoutChange( View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom )
			{
				// The adapter's visible height follows the list's current height after each layout.
				winnersAdapter.setVisibleHeight(bottom - top);
			}
		});

		chatTab.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				listener.onChatSelected();
			}
		});
	}
}
