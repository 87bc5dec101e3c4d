package widgets;

import android.view.ViewGroup;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;

import eu.zenlavio.bingohd.R;

/**
 * One digit of the countdown clock, shown in the text view of its layout. A changed digit flips
 * into place when animated.
 */
public class ClockDigit
{
	private final TextView digitText;

	private int digit = -1;

	public ClockDigit( ViewGroup layout )
	{
		digitText = (TextView)layout.findViewById(R.id.clockDigit);
	}

	public void setDigit( int value, boolean animate )
	{
		if( value == digit )
			return;

		digit = value;
		digitText.setText( Integer.toString(value) );

		if( animate )
			ObjectAnimator.ofFloat( digitText, "rotationX", 90f, 0f ).setDuration(300).start();
	}
}
