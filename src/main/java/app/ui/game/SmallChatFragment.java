/*
 * Chat overlay on the game screen that fades in and out and asks its ChatToggleListener to hide it
 * when the root view or the background image is tapped. Its padding follows the system insets
 * through a listener registered with FullScreenActivity in onCreateView and removed in
 * onDestroyView. While the overlay is not shown, status messages added by the base class raise
 * onNewMessage on the listener. Sending from the input uses NetLib and can hide the overlay when
 * the autoHideChat option is on.
 */
package app.ui.game;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.bingo.view.ChatAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import app.room.view.GameOptions;
import com.nineoldandroids.view.ViewHelper;
import eu.zenlavio.androidlib.FullScreenActivity;
import eu.zenlavio.bingo.utils.NetLib;
import eu.zenlavio.bingohd.R;
import listeners.ChatToggleListener;

/** Small chat fragment for displaying chat on the game screen. */
public class SmallChatFragment extends BaseChatFragment implements FullScreenActivity.InsetsListener
{
	private ChatToggleListener	listener	   = null;
	private ImageView			chatBackground = null;
	private ListView			chatList	   = null;
	private EditText 			chatEditText   = null;
	
	public SmallChatFragment( final ChatToggleListener listener ) { this.listener = listener; }

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		rootView = (ViewGroup)inflater.inflate(R.layout.fragment_chat_small, container, false);
		
		setupViews();
		FullScreenActivity.addInsetsListener( this );
		
		applyPadding();

		return rootView;
	}
	
	@Override
	public void onInsetsChanged() { applyPadding(); }

	@Override
	public void onDestroyView()
	{
		FullScreenActivity.removeInsetsListener(this);
		
		super.onDestroyView();
	}
	
	@Override
	protected void onMessagesChanged() 
	{ 
		// tell listener about new message if chat is not visible
		if( !isShown() )
			listener.onNewMessage();
	}
	
	/**
	 * Returns true when the overlay was showing and a hide was requested from the listener, and
	 * false when nothing was done.
	 */
	public boolean hideIfShown()
	{
		if( isShown() )
		{
			listener.hideChat();
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * The view becomes VISIBLE as the 800 ms fade starts, so isShown is true for the whole
	 * fade-in.
	 */
	public void fadeIn()
	{
		ObjectAnimator alphaAnim   = ObjectAnimator.ofFloat(rootView, "alpha", 0f, 1f );
		AnimatorSet animSet = new AnimatorSet();

		animSet.addListener(new Animator.AnimatorListener()
		{
			@Override public void onAnimationEnd( Animator animation ) { }	
			@Override public void onAnimationRepeat( Animator animation ) { }	
			@Override public void onAnimationCancel( Animator animation ) { }

			@Override
			public void onAnimationStart( Animator animation )
			{
				rootView.setVisibility(View.VISIBLE);
			}
		});
		
		animSet.setDuration(800);
		animSet.play(alphaAnim);
		
		animSet.start();
	}

	/**
	 * The keyboard is hidden first, and the view stays VISIBLE until the 800 ms fade ends, so
	 * isShown still returns true during the fade-out.
	 */
	public void fadeOut()
	{
		hideKeyboard();
		
		ObjectAnimator alphaAnim   = ObjectAnimator.ofFloat(rootView, "alpha", 1f, 0f );
		AnimatorSet animSet = new AnimatorSet();

		animSet.addListener(new Animator.AnimatorListener()
		{
			@Override public void onAnimationStart( Animator animation ) { }	
			@Override public void onAnimationRepeat( Animator animation ) { }	
			@Override public void onAnimationCancel( Animator animation ) { }

			@Override
			public void onAnimationEnd( Animator animation )
			{
				rootView.setVisibility(View.GONE);
			}
		});
		
		animSet.setDuration(800);
		animSet.play(alphaAnim);
		
		animSet.start();
	}
	
	/**
	 * Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
	 */
	public boolean isShown() { return rootView.getVisibility() == View.VISIBLE; }
	
	private void applyPadding()
	{
		// This inner view with the id rootView is not the rootView field. Its top padding is kept,
		// while left, right and bottom take the current insets.
		View paddedLayout = rootView.findViewById(R.id.rootView);
		paddedLayout.setPadding(FullScreenActivity.getLeftInset(),
								paddedLayout.getPaddingTop(),
								FullScreenActivity.getRightInset(),
								FullScreenActivity.getBottomInset());
	}
	
	private void setupViews()
	{
		rootView.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick( View v )
			{
				listener.hideChat();
			}
		});
		
		chatList = (ListView)rootView.findViewById(R.id.chatList);
		
		chatBackground = (ImageView)rootView.findViewById(R.id.chatBackground);
		// The background is drawn at 70% opacity.
		ViewHelper.setAlpha(chatBackground, 0.7f);
		
		View.OnClickListener closeListener = new View.OnClickListener()
		{	
			@Override
			public void onClick( View v )
			{
				listener.hideChat();
			}
		};
		
		chatBackground.setOnClickListener(closeListener);
		
		// When the view is recreated, the existing adapter and its messages are kept and only
		// given the new close listener.
		if( adapter == null )
			adapter = new ChatAdapter(closeListener);
		else
			adapter.setClickListener(closeListener);
			
		chatList.setAdapter(adapter);

		chatEditText = (EditText)rootView.findViewById(R.id.chatEditText);
		
		chatEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction( TextView v, int actionId, KeyEvent event )
			{		
				// Done, Send or an Enter key-down submit the text; other actions return false.
				if( actionId == EditorInfo.IME_ACTION_DONE ||
					actionId == EditorInfo.IME_ACTION_SEND   ||
					( event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
					  event.getKeyCode() == KeyEvent.KEYCODE_ENTER ) )
				{
					final String msg = chatEditText.getText().toString().trim();
					final boolean emptyMessage = msg.length()==0;
					
					if( !emptyMessage )
						NetLib.sendChatMessage(msg);
					
					// hide it only if user has auto-hide enabled and message is not empty
					if( !emptyMessage && GameOptions.getInstance().getOption("autoHideChat") )
						listener.hideChat();
					
					// The field is cleared even when nothing was sent.
					chatEditText.setText(null);
					
					return true;
				}
				return false;
			}
		});
	}
}
