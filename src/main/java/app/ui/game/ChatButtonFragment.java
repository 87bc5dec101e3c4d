/*
 * Chat toggle button whose taps ask the ChatToggleListener to open the chat and whose background
 * switches between read and unread drawables. hide, show and setRead use the button bound in
 * onCreateView, so they need the view to exist first.
 */
package app.ui.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import eu.zenlavio.androidlib.views.GDImageButton;
import eu.zenlavio.bingohd.R;
import listeners.ChatToggleListener;

/** Chat button on the game screen for opening the chat. */
public class ChatButtonFragment extends Fragment
{
	private ChatToggleListener  listener       = null;
	private GDImageButton       chatButton     = null;
	
	private boolean             read           = false;
	
	private final int unreadDrawable = R.drawable.selector_btn_bar_chat_unread;
	private final int readDrawable = R.drawable.selector_btn_bar_chat_read;

	public ChatButtonFragment( final ChatToggleListener listener ) { this.listener = listener; }

	public void hide() { chatButton.setVisibility(View.INVISIBLE); }

	public void setRead( boolean val )
	{
		// Passing the current state returns early, so the background resource is set only on a
		// real change.
		if( read == val )
			return;
		
		read = val;
		// true selects the read drawable, false the unread one.
		chatButton.setBackgroundResource( read ? readDrawable : unreadDrawable );
	}

	public void show() { chatButton.setVisibility(View.VISIBLE); }

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		final View v = inflater.inflate(R.layout.fragment_chat_button, container, false);
		
		chatButton = (GDImageButton)v.findViewById(R.id.chatButton);
		chatButton.setOnClickListener(new View.OnClickListener()
			{	
				@Override
				public void onClick( View v )
				{
					listener.openChat();
				}
			});
		
		// read starts false, so passing true is a real change and forces the background to be
		// applied on creation.
		setRead( true );
			
		return v;
	}
}
