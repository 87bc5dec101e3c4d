/*
 * TextView drawn rotated by 90 degrees: it measures with the specs swapped and draws its text
 * layout onto a rotated canvas. Bottom vertical gravity selects counterclockwise rotation and is
 * then replaced with top gravity; any other gravity selects clockwise rotation.
 */
package eu.zenlavio.bingo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.logging.Logger;

public class GDVerticalTextView extends TextView
{

	private final boolean rotateClockwise;
	private final static Logger LOG = Logger.getLogger(GDVerticalTextView.class.getSimpleName());
 
	public GDVerticalTextView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		final int gravity = getGravity();
		if (Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM)
		{
			// The bottom flag only picks the direction, and the horizontal part of the gravity is
			// kept.
			setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
			rotateClockwise = false;
		}
		else
 
			rotateClockwise = true;
	}

	// Width and height are swapped because the text is drawn rotated
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	protected void onDraw(Canvas canvas)
	{
		try
		{
			final TextPaint textPaint = getPaint();
			// Color and drawable state are applied by hand because the layout is drawn directly
			// rather than through TextView.onDraw.
			textPaint.setColor(getCurrentTextColor());
			textPaint.drawableState = getDrawableState();

			canvas.save();

			if (rotateClockwise)
			{
				// Clockwise: the origin moves to the top-right corner, so lines run down the view.
				canvas.translate(getWidth(), 0);
				canvas.rotate(90);
			}
			else
			{
				// Counterclockwise: the origin moves to the bottom-left corner, so lines run up
				// the view.
				canvas.translate(0, getHeight());
				canvas.rotate(-90);
			}
			canvas.translate(0, 0);
			getLayout().draw(canvas);
			canvas.restore();
		}
		catch (Exception ex)
		{
			// Any exception while drawing is logged rather than thrown.
			LOG.severe(ex.toString());
		}
	}
}
