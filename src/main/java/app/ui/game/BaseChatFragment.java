/*
 * Base for chat fragments that keeps messages in a ChatAdapter, which each subclass creates,
 * together with rootView, in its view setup. Status messages are read from BingoTableHandler's
 * current chatMessage, filtered by sender type and admin level, appended, and then reported to the
 * subclass through onMessagesChanged.
 */
package app.ui.game;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import app.bingo.view.ChatAdapter;
import app.bingo.dispatch.BingoTableHandler;
import eu.zenlavio.androidlib.ScreenLayout;
import eu.zenlavio.androidlib.TextFormat;
import eu.zenlavio.bingohd.R;
import app.coupon.SoftKeyboardHelper;
import chat.ChatMessage;
import app.wire.BundleMessage;

/** Base fragment for displaying chat messages. */
public abstract class BaseChatFragment extends Fragment
{
	protected ChatAdapter     adapter  = null;
	protected ViewGroup       rootView = null;

	public void addMessage( final ChatMessage msg )
	{
		// History is capped: at 250 stored messages, adding one first drops the oldest 10, so the
		// list goes from 250 to 241.
		if( adapter.getMessages().size()+1 > 250 )
		{
			for( int i=0; i<10; ++i )
				adapter.getMessages().removeFirst();
		}
		
		adapter.getMessages().add( msg );
		adapter.notifyDataSetChanged();
	}

	public void clearMessages()
	{
		adapter.getMessages().clear();
		adapter.notifyDataSetChanged();
	}

	public void addStatusMessage()
	{
		BundleMessage bm = BingoTableHandler.getInstance().chatMessage;
		
		String senderText = TextFormat.stripFbSuffix(bm.sender.name);
		String messageText = bm.line.text;
		
		// admin level of this player
		int adminLevel = bm.adminInfo.level;
		
		boolean displayMessage = true;
		int color = R.color.MainColorDark;
		
		// Types 5, 7 to 9 and 11 to 14 show only when the admin level is above 0; type 6 shows as
		// ADMIN in red; any other type shows only for a negative admin level.
		switch( bm.sender.type )
		{
		case 5:
		case 7:
		case 8:
		case 9:
		case 11:
		case 12:
		case 13:
		case 14:
			if( adminLevel > 0 )
				displayMessage = true;
			else
				displayMessage = false;
			break;
		case 6:
			senderText = "ADMIN";
			color = R.color.Red;
			break;
		default:
			if( adminLevel >= 0 )
				displayMessage = false;
		}
		
		if( displayMessage )
		{
			ChatMessage msg = new ChatMessage(senderText, messageText);
			msg.color = color;
			
			addMessage(msg);
			
			// Only status messages reach onMessagesChanged; plain addMessage calls do not trigger
			// it.
			onMessagesChanged();
		}
	}

	protected void hideKeyboard()
	{
		// Normal screen layouts hide the keyboard through the focused view's window token, and
		// nothing happens without an activity or a focused view; other layouts use
		// SoftKeyboardHelper.
		if( ScreenLayout.isNormal() )
		{
			Activity a = getActivity();
			if( a != null )
			{
				InputMethodManager imm    = (InputMethodManager)a.getSystemService(Context.INPUT_METHOD_SERVICE);
				View	           current = a.getCurrentFocus();
				if( current != null )
					imm.hideSoftInputFromWindow( current.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
			}
		}
		else
		{
			SoftKeyboardHelper.getInstance().hideKeyboard();
		}
	}

	protected abstract void onMessagesChanged();
}
