/*
 * Full-size chat screen with a message list, an input field and a tab that switches to the last
 * winners through the ChatListener passed in. Typed text is trimmed and sent with NetLib. The
 * input field regains focus on creation, on resume and whenever the fragment is shown again.
 */
package app.ui.game;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import app.bingo.view.ChatAdapter;
import app.room.view.GameOptions;
import eu.zenlavio.bingo.utils.NetLib;
import eu.zenlavio.bingo.views.KeyboardAwareEditText;
import eu.zenlavio.bingohd.R;
import listeners.ChatListener;

/** Big chat fragment - main chat screen. */
public class BigChatFragment extends BaseChatFragment
{
	private ChatListener            listener       = null;
	private TextView                lastWinnersTab = null;
	private KeyboardAwareEditText   chatEdit       = null;
	private ListView				chatList	   = null;
	
	public BigChatFragment( final ChatListener listener )
	{
		super();
		
		this.listener = listener;
	}

	@Override
	public void onHiddenChanged( boolean hidden )
	{
		super.onHiddenChanged( hidden );
		
		// automatically focus on EditText when chat is opened
		if( !hidden )
			chatEdit.requestFocus();
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		rootView = (ViewGroup)inflater.inflate( R.layout.fragment_chat_big, container, false );
		setupViews();
		
		return rootView;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		chatEdit.requestFocus();
	}
	
	@Override
	protected void onMessagesChanged() { /* Do nothing */ }

	private void setupViews()
	{
		lastWinnersTab = (TextView)rootView.findViewById(R.id.lastWinnersTab);
		chatEdit = (KeyboardAwareEditText)rootView.findViewById(R.id.chatEdit);
		chatList = (ListView)rootView.findViewById(R.id.chatList);
		
		// The adapter gets no click listener here, whereas SmallChatFragment passes its close
		// listener.
		adapter = new ChatAdapter(null);
		chatList.setAdapter(adapter);
		
		chatEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction( TextView v, int actionId, KeyEvent event )
			{
				// Done, Send, or an Enter key-down (not the key-up, so one press submits once) all
				// submit the text; other actions return false and keep their default handling.
				if( actionId == EditorInfo.IME_ACTION_DONE ||
					actionId == EditorInfo.IME_ACTION_SEND   ||
					( event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
					  event.getKeyCode() == KeyEvent.KEYCODE_ENTER ) )
				{
					final String msg = chatEdit.getText().toString().trim();
					final boolean validMessage = msg.length()>0;
					
					if(validMessage)
						NetLib.sendChatMessage(msg);
					
					// hide keyboard after sending a message if auto-hide is enabled or message was empty
					if( !validMessage || GameOptions.getInstance().getOption("autoHideChat") )
						hideKeyboard();
					
					// The field is cleared even when nothing was sent; input of only spaces is
					// trimmed to empty, not sent, and erased.
					chatEdit.setText(null);
					return true;
				}
				return false;
			}
		});
		
		lastWinnersTab.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				listener.onWinnersSelected();
			}
		});
		
		// give edit text focus when fragment opens
		chatEdit.requestFocus();
	}
}
