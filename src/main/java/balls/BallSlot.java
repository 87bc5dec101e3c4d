package balls;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;

/**
 * One slot of the balls display: its layout, the ball's text, and the animators that move its
 * ball on to the next slot.
 */
public class BallSlot
{
	private final ArrayList<Animator> animators = new ArrayList<>();

	private final ViewGroup layout;
	private final TextView  ball;

	public BallSlot( ViewGroup layout, TextView ball )
	{
		this.layout = layout;
		this.ball = ball;
	}

	/**
	 * The caller clears and fills the list whenever it builds the animations.
	 */
	public ArrayList<Animator> getAnimators()
	{
		return animators;
	}

	/**
	 * Shows the drawn number on the ball. 0 means no ball yet, so the slot is hidden.
	 */
	public void setBallNumber( int value )
	{
		ball.setText( Integer.toString(value) );
		layout.setVisibility( value == 0 ? View.INVISIBLE : View.VISIBLE );
	}
}
