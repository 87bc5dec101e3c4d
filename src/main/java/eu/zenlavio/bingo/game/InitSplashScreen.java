package eu.zenlavio.bingo.game;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import eu.zenlavio.androidlib.FullScreenActivity;
import eu.zenlavio.androidlib.MessageQueueHandler;
import eu.zenlavio.androidlib.ScreenSize;
import eu.zenlavio.bingohd.R;

import sound.SoundEffects;

public class InitSplashScreen extends FullScreenActivity
{
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		enterFullScreen();
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

		// A second launch while the game already has an activity closes the splash at once,
		// without starting another login screen.
		if(MessageQueueHandler.getActivity() != null)
		{
			// An activity is already running - close this one
			finish();
			return;
		}

		this.setContentView(R.layout.screen_init_splash);
		ScreenSize.probeRealSize(this);		// Probe the screen size
		
		// Initialise the sound effects early
		SoundEffects.getInstance().preload();
		
		Handler handler = new Handler();

		Runnable runnableCode = new Runnable() {
			@Override
			public void run() {
				// A splash finished within the delay (back, or the app left) opens nothing
				if(isFinishing())
					return;
				Intent intent= new Intent(getApplicationContext(), LoginScreen.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_fade, R.anim.out_fade);
			}
		};
		// Open the login screen after 1000 milliseconds
		handler.postDelayed(runnableCode, 1000);
	}

	/**
	 * Finishing on stop removes the splash from the back stack, so back from the login screen
	 * never returns here.
	 */
	protected void onStop()
	{
		super.onStop();
		finish();
	}

	@Override
	public View getRootView()
	{
		return findViewById(R.id.rootView);
	}
}
