/*
 * Loading splash that animates 20 spark images at random positions over the screen. Each round
 * cancels any running spark animations and builds a fresh AnimatorSet per spark with a random
 * place, duration, scale, rotation and start delay. It then starts them all and schedules the next
 * round after that round's longest duration. The loop stops when the fragment is hidden or no
 * longer visible, and restarts when it is shown again.
 */
package app.ui.game;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.ScreenSize;
import eu.zenlavio.bingohd.R;
import java.util.Random;

/** Loading screen splash fragment. */
public class LoadSplashFragment extends Fragment
{
	private final int sparkCount = 20;
	private final int sparkWidth = 31;
	private final int sparkHeight = 31;
	
	private final Handler handler = new Handler();
	private final Random random = new Random();
	private ViewGroup rootView = null;
	
	private ImageView[] sparks = null;
	private AnimatorSet[] animators = null;
	
	/**
	 * Longest spark duration of the current round, in milliseconds; it sets the delay before
	 * refreshTask runs again.
	 */
	private long maxDuration = 0;
	
	private Runnable refreshTask;

	public LoadSplashFragment() {}

	private void refreshSparks()
	{
		stopSparks();
		positionAll();
		startSparks();
	}

	private void stopSparks()
	{
		if( animators == null )
			return;

		for( int i = 0; i < sparkCount; i++ )
		{
			if( animators[i] != null )
				if( animators[i].isRunning() )
					animators[i].cancel();
		}
	}

	private void startSparks()
	{
		for( int i = 0; i < sparkCount; i++ )
			animators[i].start();
	}

	private void animateSpark( int sparkIndex )
	{
		// One to five whole seconds: nextInt(5) gives 0 to 4, so the result is 1000 to 5000 ms.
		final int duration = (random.nextInt(5)+1) * 1000;

		if( duration > maxDuration )
			maxDuration = duration;

		final ImageView spark = sparks[sparkIndex];

		final int width = (int) AppContext.dipToPx( sparkWidth );
		final int height = (int)AppContext.dipToPx( sparkHeight );
		final int sh = ScreenSize.getHeight(getActivity());
		final int sw = ScreenSize.getWidth(getActivity());

		// Positions stay in the middle 80% of the free area. A 1080 px wide screen with 93 px
		// sparks gives w = 987, so x runs from 98 to 886.
		final float h = sh- height;
		final float w = sw- width;
		final float offsetH = h*0.1f;
		final float offsetW = w*0.1f;
		final int x = (int)offsetW+random.nextInt( (int)(w*0.8f) );
		final int y = (int)offsetH+random.nextInt( (int)(h*0.8f) );

		ViewHelper.setX(spark, x);
		ViewHelper.setY(spark, y);
		
		final float startScale = randomBetween(0.2f, 2f);
		// The end scale is 1.5 to 3 times the start scale, so a spark starting at 1 grows to
		// between 1.5 and 3 while it fades out.
		final float endScale = startScale * randomBetween(1.5f, 3f);
		
		final ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat( spark, "scaleX", startScale, endScale );
		final ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat( spark, "scaleY", startScale, endScale );
		final ObjectAnimator alphaAnim  = ObjectAnimator.ofFloat( spark, "alpha", 1f, 0f );
		final ObjectAnimator rotAnim    = ObjectAnimator.ofFloat( spark, "rotation", 0f, random.nextInt( 360 )+180 );

		scaleXAnim.setDuration( duration );
		scaleYAnim.setDuration( duration );
		alphaAnim.setDuration( duration );
		rotAnim.setDuration( duration );

		animators[sparkIndex] = new AnimatorSet();
		animators[sparkIndex].playTogether(scaleXAnim,
										  scaleYAnim,
										  alphaAnim,
										  rotAnim);

		// The start delay is 0 to 500 ms.
		animators[sparkIndex].setStartDelay((long)(randomBetween(0f, .5f)*1000f));
	}

	private float randomBetween( float x, float y )
	{
		// Uniform value from x up to y; for (0.2, 2) a nextFloat of 0.5 maps to 1.1.
		return random.nextFloat()*(y - x)+x;
	}

	private void initAnimators()
	{
		animators = new AnimatorSet[sparkCount];
		
		// stopSparks skips null entries, and it runs before the first round has built any sets.
		for( int i = 0; i < sparkCount; i++ )
			animators[i] = null;
	}

	private void createSparkViews()
	{
		sparks = new ImageView[sparkCount];

		for( int i = 0; i < sparkCount; i++ )
		{
			sparks[i] = new ImageView(getActivity());

			final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( (int)AppContext.dipToPx( sparkWidth ),
			                                                                  (int)AppContext.dipToPx( sparkHeight ) );
			sparks[i].setLayoutParams( params );
			// Odd indices use the first spark drawable and even indices the second.
			sparks[i].setImageResource( i%2 == 1 ? R.drawable.shared_spark_1 : R.drawable.shared_spark_2 );

			rootView.addView( sparks[i] );
		}
	}

	private void positionAll()
	{
		for( int i = 0; i < sparkCount; i++ )
			animateSpark( i );
	}

	@Override
	public void onHiddenChanged( boolean hidden )
	{
		// Showing posts a new round; hiding drops the pending round and cancels the running
		// animations.
		if( !hidden )
			handler.post(refreshTask);
		else
		{
			handler.removeCallbacks(refreshTask);
			stopSparks();
		}
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		rootView = (ViewGroup)inflater.inflate(R.layout.fragment_load_splash, container, false);
		
		createSparkViews();
		initAnimators();
		
		refreshTask = new Runnable()
		{
			@Override
			public void run()
			{
				// Reset so that refreshSparks records only this round's durations.
				maxDuration = 0;
				
				if( isVisible() )
				{
					refreshSparks();
					handler.postDelayed(refreshTask, maxDuration);
				}
			}
		};

		// The first round runs straight away, and refreshTask then repeats it after that round's
		// longest duration.
		refreshSparks();
		handler.postDelayed(refreshTask, maxDuration);
		
		return rootView;
	}
}
