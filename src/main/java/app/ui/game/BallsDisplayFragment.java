/*
 * Shows the most recent drawn ball numbers as a row of animated balls: four slots on larger
 * screens, and two when ScreenLayout.isNormal() is true. onCreateView binds the views, reads their
 * positions from layout params, then prebuilds one AnimatorSet for a new ball and one for
 * clearing, so later calls only restart them. addValues feeds numbers through pushValue, which
 * shifts the stored values, writes them to the slots and starts the ball animation. Values that
 * arrive while it runs set a flag, and the end listener then replays the animation with the newest
 * values. resetValues zeroes everything, optionally after the balls roll away.
 */
package app.ui.game;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.ScreenLayout;
import eu.zenlavio.bingohd.R;

import java.util.ArrayList;

import balls.BallSlot;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class BallsDisplayFragment extends Fragment {

	/**
	 * Rolls the visible balls out of view; its end listener zeroes the values, so an animated
	 * reset keeps showing the old numbers until it finishes.
	 */
	private final AnimatorSet resetSet = new AnimatorSet();

	/**
	 * Null until onCreateView runs buildAnimations; each build replaces it with a new set.
	 */
	private AnimatorSet ballSet = null;

	private ViewGroup firstLayout = null;
	private ViewGroup secondLayout = null;
	private ViewGroup thirdLayout = null;
	private ViewGroup fourthLayout = null;

	private TextView firstBall = null;
	private TextView secondBall = null;
	private TextView thirdBall = null;
	private TextView fourthBall = null;

	private BallSlot firstSlot = null;
	private BallSlot secondSlot = null;
	private BallSlot thirdSlot = null;
	private BallSlot fourthSlot = null;

	/**
	 * Ball numbers from newest to oldest: slot one shows latestValue and slot four shows
	 * oldestValue, and a reset writes 0 to all of them.
	 */
	private int latestValue = 0;
	private int previousValue = 0;
	private int olderValue = 0;
	private int oldestValue = 0;

	/**
	 * running is true from the start of a ball animation until one ends with no update waiting;
	 * pendingUpdate records that values changed meanwhile. It is a flag, not a count, so three
	 * pushes during one animation cause a single replay showing the newest numbers.
	 */
	private boolean running = false;
	private boolean pendingUpdate = false;

	/**
	 * Slot positions set by measureLayout. The animators copy these numbers when they are built,
	 * so they must be set before buildAnimations runs. The second position is where a new ball
	 * lands.
	 */
	private float secondTop = 0;
	private float thirdTop = 0;
	private float fourthTop = 0;
	private float secondLeft = 0;
	private float thirdLeft = 0;
	private float fourthLeft = 0;
	/**
	 * X that the balls roll out to, AppContext.dipToPx(100) beyond fourthLeft. It stays 0 on
	 * normal screens, where only the short animations use firstHeight and secondLeft.
	 */
	private float endX = 0;

	/**
	 * Read from the first ball's layout params. A drop starts at y = -firstHeight, so the ball
	 * begins above its parent's top edge.
	 */
	private float firstHeight = 0;

	private void buildAnimations() {
		// Both builders use the slots that bindViews created, so this choice must match the one
		// made there.
		if (ScreenLayout.isNormal()) {
			buildShortAnimation();
		} else {
			buildFullAnimation();
		}
	}

	private void buildFullAnimation() {

		// Slot animator lists are cleared before refilling, so a rebuild does not keep animators
		// from an earlier build.
		ballSet = new AnimatorSet();

		firstSlot.getAnimators().clear();
		secondSlot.getAnimators().clear();
		thirdSlot.getAnimators().clear();
		fourthSlot.getAnimators().clear();

		// The new ball falls to the second position with a bounce while every other ball moves one
		// place along.
		ObjectAnimator firstDrop =
			ObjectAnimator.ofFloat(firstLayout, "y", -firstHeight, secondTop);
		firstDrop.setInterpolator(new BounceInterpolator());
		firstDrop.setDuration(800);

		firstSlot.getAnimators().add(firstDrop);

		// Each older ball moves from the position its predecessor held to the next one and spins
		// once. Scale steps 1 to .8 to .65, so the balls shrink with age, and the fourth ball
		// rolls to endX instead of a fifth slot.
		ObjectAnimator secondX =
			ObjectAnimator.ofFloat(secondLayout, "x", secondLeft, thirdLeft);
		ObjectAnimator secondY =
			ObjectAnimator.ofFloat(secondLayout, "y", secondTop, thirdTop);
		ObjectAnimator secondSX =
			ObjectAnimator.ofFloat(secondLayout, "scaleX", 1f, .8f);
		ObjectAnimator secondSY =
			ObjectAnimator.ofFloat(secondLayout, "scaleY", 1f, .8f);
		ObjectAnimator secondSR =
			ObjectAnimator.ofFloat(secondBall, "rotation", 0f, 360f);

		secondX.setDuration(800);
		secondY.setDuration(800);
		secondSX.setDuration(800);
		secondSY.setDuration(800);
		secondSR.setDuration(800);

		secondSlot.getAnimators().add(secondSX);
		secondSlot.getAnimators().add(secondSY);
		secondSlot.getAnimators().add(secondX);
		secondSlot.getAnimators().add(secondY);
		secondSlot.getAnimators().add(secondSR);

		ObjectAnimator thirdX =
			ObjectAnimator.ofFloat(thirdLayout, "x", thirdLeft, fourthLeft);
		ObjectAnimator thirdY =
			ObjectAnimator.ofFloat(thirdLayout, "y", thirdTop, fourthTop);
		ObjectAnimator thirdSX =
			ObjectAnimator.ofFloat(thirdLayout, "scaleX", .8f, .65f);
		ObjectAnimator thirdSY =
			ObjectAnimator.ofFloat(thirdLayout, "scaleY", .8f, .65f);
		ObjectAnimator thirdSR =
			ObjectAnimator.ofFloat(thirdBall, "rotation", 0f, 360f);

		thirdX.setDuration(800);
		thirdY.setDuration(800);
		thirdSX.setDuration(800);
		thirdSY.setDuration(800);
		thirdSR.setDuration(800);

		thirdSlot.getAnimators().add(thirdX);
		thirdSlot.getAnimators().add(thirdY);
		thirdSlot.getAnimators().add(thirdSX);
		thirdSlot.getAnimators().add(thirdSY);
		thirdSlot.getAnimators().add(thirdSR);

		ObjectAnimator fourthX =
			ObjectAnimator.ofFloat(fourthLayout, "x", fourthLeft, endX);
		ObjectAnimator fourthSR =
			ObjectAnimator.ofFloat(fourthBall, "rotation", 0f, 360f);

		fourthX.setDuration(800);
		fourthSR.setDuration(800);

		fourthSlot.getAnimators().add(fourthX);
		fourthSlot.getAnimators().add(fourthSR);

		ballSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

				// do nothing
			}

			@Override
			public void onAnimationEnd(Animator animation) {

				// Runs when the whole set ends. If values changed meanwhile, the replay is posted
				// 10 ms later through a Handler on the current thread, so the set restarts after
				// this end callback has returned. running stays true through the gap, so further
				// pushes keep queuing.
				if (pendingUpdate) {
					pendingUpdate = false;

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							applyValues();
							startBallSet();
						}
					}, 10);
				} else {
					running = false;
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

				// do nothing
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

				// do nothing
			}
		});

		// All slot animators play together, so every ball moves at once.
		ArrayList<Animator> animsToPlay = new ArrayList<>();
		animsToPlay.addAll(firstSlot.getAnimators());
		animsToPlay.addAll(secondSlot.getAnimators());
		animsToPlay.addAll(thirdSlot.getAnimators());
		animsToPlay.addAll(fourthSlot.getAnimators());

		ballSet.playTogether(animsToPlay);

		// The reset set is built here because it needs the same measured positions.
		buildFullReset();
	}

	private void buildShortAnimation() {

		// Two-slot version: the new ball drops with a bounce over 1200 ms while the previous ball
		// rolls left out of view in 800 ms, so the set ends after 1200 ms.
		ballSet = new AnimatorSet();

		firstSlot.getAnimators().clear();
		secondSlot.getAnimators().clear();

		ObjectAnimator firstDrop =
			ObjectAnimator.ofFloat(firstLayout, "y", -firstHeight, secondTop);
		firstDrop.setInterpolator(new BounceInterpolator());
		firstDrop.setDuration(1200);

		firstSlot.getAnimators().add(firstDrop);

		// translationX is an offset from the laid-out position. For example, secondLeft 40 and
		// firstHeight 120 give an end of -160, which puts the ball's left edge one ball height
		// left of the parent's edge.
		ObjectAnimator secondX =
			ObjectAnimator.ofFloat(secondLayout, "translationX", 0f,
				-firstHeight - secondLeft);
		ObjectAnimator secondSR =
			ObjectAnimator.ofFloat(secondBall, "rotation", 0f, -360f);

		secondX.setDuration(800);
		secondSR.setDuration(800);

		secondSlot.getAnimators().add(secondX);
		secondSlot.getAnimators().add(secondSR);

		ballSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

				// do nothing
			}

			@Override
			public void onAnimationEnd(Animator animation) {

				// Same replay rule as the four-slot listener.
				if (pendingUpdate) {

					pendingUpdate = false;

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {

							applyValues();
							startBallSet();
						}
					}, 10);
				} else {
					running = false;
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

				// do nothing
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

				// do nothing
			}
		});

		ArrayList<Animator> animsToPlay = new ArrayList<>();
		animsToPlay.addAll(firstSlot.getAnimators());
		animsToPlay.addAll(secondSlot.getAnimators());

		ballSet.playTogether(animsToPlay);

		buildShortReset();
	}

	/**
	 * Rolls the first three balls to endX over 1200 ms, starting from the positions they hold
	 * after a ball animation; the fourth ball is not moved.
	 */
	private void buildFullReset() {

		ObjectAnimator firstX =
			ObjectAnimator.ofFloat(firstLayout, "x", secondLeft, endX);
		ObjectAnimator firstR =
			ObjectAnimator.ofFloat(firstBall, "rotation", 0f, 360f);

		firstX.setDuration(1200);
		firstR.setDuration(1200);

		ObjectAnimator secondX =
			ObjectAnimator.ofFloat(secondLayout, "x", thirdLeft, endX);
		ObjectAnimator secondR =
			ObjectAnimator.ofFloat(secondBall, "rotation", 0f, 360f);

		secondX.setDuration(1200);
		secondR.setDuration(1200);

		ObjectAnimator thirdX =
			ObjectAnimator.ofFloat(thirdLayout, "x", fourthLeft, endX);
		ObjectAnimator thirdR =
			ObjectAnimator.ofFloat(thirdBall, "rotation", 0f, 360f);

		thirdX.setDuration(1200);
		thirdR.setDuration(1200);

		resetSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

				// do nothing
			}

			@Override
			public void onAnimationEnd(Animator animation) {

				// Zeroes the values and slot numbers, then puts the first ball back at secondLeft,
				// because its x ended at endX and the next drop animates only y.
				resetValues(false);
				ViewHelper.setX(firstLayout, secondLeft);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

				// do nothing
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

				// do nothing
			}
		});

		resetSet.playTogether(firstX, firstR, secondX, secondR, thirdX, thirdR);
	}

	private void buildShortReset() {

		// Moves twice the ball height past the left edge; with secondLeft 40 and firstHeight 120
		// the end is -280.
		ObjectAnimator firstX =
			ObjectAnimator.ofFloat(firstLayout, "translationX", 0f,
				-2 * firstHeight - secondLeft);
		ObjectAnimator firstR =
			ObjectAnimator.ofFloat(firstBall, "rotation", 0f, -360f);

		firstX.setDuration(1200);
		firstR.setDuration(1200);

		resetSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

				// do nothing
			}

			@Override
			public void onAnimationEnd(Animator animation) {

				// Brings the first ball back to secondLeft before the numbers are zeroed, so the
				// next drop lands in place.
				ViewHelper.setX(firstLayout, secondLeft);
				resetValues(false);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

				// do nothing
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

				// do nothing
			}
		});

		resetSet.playTogether(firstX, firstR);
	}

	/**
	 * Wraps each ball view and its layout in a BallSlot. On normal screens it stops after two,
	 * leaving the third and fourth fields null, which is why later steps check
	 * ScreenLayout.isNormal() before touching them.
	 */
	private void bindViews(View layout) {

		firstBall = (TextView)layout.findViewById(R.id.firstBall);
		firstLayout = (ViewGroup)layout.findViewById(R.id.firstBallLayout);
		firstSlot = new BallSlot(firstLayout, firstBall);

		secondBall = (TextView)layout.findViewById(R.id.secondBall);
		secondLayout = (ViewGroup)layout.findViewById(R.id.secondBallLayout);
		secondSlot = new BallSlot(secondLayout, secondBall);

		if (ScreenLayout.isNormal()) {
			return;
		}

		thirdBall = (TextView)layout.findViewById(R.id.thirdBall);
		thirdLayout = (ViewGroup)layout.findViewById(R.id.thirdBallLayout);
		thirdSlot = new BallSlot(thirdLayout, thirdBall);

		fourthBall = (TextView)layout.findViewById(R.id.fourthBall);
		fourthLayout = (ViewGroup)layout.findViewById(R.id.fourthBallLayout);
		fourthSlot = new BallSlot(fourthLayout, fourthBall);
	}

	/**
	 * Only a call with animate true can start or queue an animation; other calls just shift the
	 * stored values.
	 */
	private void pushValue(int value, boolean animate) {

		// shift the shown values back by one, newest first
		oldestValue = olderValue;
		olderValue = previousValue;
		previousValue = latestValue;
		latestValue = value;

		// When hidden, the numbers go straight to the slots with no animation, and running is left
		// as it is.
		if (!isVisible()) {
			applyValues();
			return;
		}

		// Calls with animate false while visible only shift the fields; the slots catch up at the
		// next applyValues.
		if (animate) {
			if (!running) {
				running = true;
				applyValues();
				startBallSet();
			} else {
				pendingUpdate = true;
			}
		}
	}

	/**
	 * Runs just before each ball animation starts, so the balls are renumbered as the set restarts
	 * from its start positions.
	 */
	private void applyValues() {

		firstSlot.setBallNumber(latestValue);
		secondSlot.setBallNumber(previousValue);

		if (ScreenLayout.isNormal()) {
			return;
		}

		thirdSlot.setBallNumber(olderValue);
		fourthSlot.setBallNumber(oldestValue);
	}

	private void startBallSet() {

		ballSet.start();
	}

	private void startReset(boolean animate) {

		// With animate true the slots keep their numbers until resetSet ends; its listener then
		// calls resetValues(false), which lands in the else branch.
		if (animate) {
			resetSet.start();
		} else {
			firstSlot.setBallNumber(0);
			secondSlot.setBallNumber(0);

			if (ScreenLayout.isNormal()) {
				return;
			}

			thirdSlot.setBallNumber(0);
			fourthSlot.setBallNumber(0);
		}
	}

	/**
	 * Uses layout param margins rather than laid-out positions, so it works in onCreateView before
	 * any layout pass. The top values add any translationY the view already has.
	 */
	private void measureLayout() {

		secondTop =
			((RelativeLayout.LayoutParams)secondLayout.getLayoutParams())
				.topMargin + ViewHelper.getTranslationY(secondLayout);
		secondLeft =
			((RelativeLayout.LayoutParams)secondLayout.getLayoutParams())
				.leftMargin;
		firstHeight = firstLayout.getLayoutParams().height;

		if (ScreenLayout.isNormal()) {
			return;
		}

		thirdTop =
			((RelativeLayout.LayoutParams)thirdLayout.getLayoutParams())
				.topMargin + ViewHelper.getTranslationY(thirdLayout);
		fourthTop =
			((RelativeLayout.LayoutParams)fourthLayout.getLayoutParams())
				.topMargin + ViewHelper.getTranslationY(fourthLayout);
		thirdLeft =
			((RelativeLayout.LayoutParams)thirdLayout.getLayoutParams())
				.leftMargin;
		fourthLeft =
			((RelativeLayout.LayoutParams)fourthLayout.getLayoutParams())
				.leftMargin;
		// For example, fourthLeft 300 and a dipToPx(100) result of 200 give endX 500.
		endX = fourthLeft + AppContext.dipToPx(100);
	}

	/**
	 * Takes the last min(valuesToRead, 4) entries of values, oldest first, and only the final push
	 * animates. With length 10 and valuesToRead 6, minVal is 4 and entries 6, 7, 8 then 9 are
	 * pushed, leaving values[9] as latestValue. values must hold at least minVal entries, and a
	 * count below 1 changes nothing.
	 */
	public void addValues(int[] values, int valuesToRead) {

		if (valuesToRead < 1) {
			return;
		}

		final int minVal = Math.min(valuesToRead, 4);

		for (int i = minVal; i > 0; i--) {
			pushValue(values[values.length - i], i == 1);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
		final ViewGroup container, final Bundle savedInstanceState) {

		View layout = inflater.inflate(R.layout.fragment_balls_display,
			container, false);

		// The order matters: measureLayout reads the bound layouts, and the builders copy the
		// measured positions.
		bindViews(layout);
		measureLayout();
		buildAnimations();

		return layout;
	}

	/**
	 * The stored values are zeroed at once. With animate true, the slots are cleared only when
	 * resetSet ends, because its listener calls this method again with false.
	 */
	public void resetValues(boolean animate) {

		latestValue = 0;
		previousValue = 0;
		olderValue = 0;
		oldestValue = 0;
		startReset(animate);
	}
}
