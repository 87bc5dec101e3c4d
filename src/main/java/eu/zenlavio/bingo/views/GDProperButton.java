/*
 * Button with a shared font, subpixel text, no shadow and its own click sound. The framework click
 * sound is disabled, and onTouchEvent plays a named sound effect when a press is released inside
 * the button. The sound defaults to SE_CLICK and can be set through the soundName attribute or
 * setSoundName.
 */
package eu.zenlavio.bingo.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import eu.zenlavio.androidlib.FontCache;
import eu.zenlavio.androidlib.ViewBounds;

import sound.SoundEffects;

public class GDProperButton extends AppCompatButton
{
	private String soundName;

	public GDProperButton(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		setupAppearance();
		readSoundAttribute(attrs);
	}

	public GDProperButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setupAppearance();
		readSoundAttribute(attrs);
	}

	public GDProperButton(Context context)
	{
		super(context);
		setupAppearance();
	}
	
	private void setupAppearance()
	{
		// Set before readSoundAttribute runs, so an XML value, when present, overrides this
		// default.
		soundName = "SE_CLICK";
		Typeface typeface = FontCache.getFont("trebuchet.ttf");
		if(typeface != null)
		{
			Typeface old = getTypeface();
			// Keeps the current style, so bold or italic set in XML survives the font swap; falls
			// back to NORMAL when no typeface was set.
			setTypeface(typeface, old == null ? Typeface.NORMAL : old.getStyle());
		}
		// Disabled so the system click sound does not play alongside the custom one.
		setSoundEffectsEnabled(false);
		setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		// A zero radius removes any text shadow.
		setShadowLayer(0, 0, 0, 0);
	}

	private void readSoundAttribute(AttributeSet attrs)
	{
		// The namespace must match the one used in layouts. A missing attribute gives null, which
		// leaves the default sound in place.
		String attributeValue = attrs.getAttributeValue("http://androidlib.com/schema", "soundName");
		if(attributeValue != null)
			setSoundName(attributeValue);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		boolean result = super.onTouchEvent(event);
		// The sound plays only on a release inside the bounds while the button is enabled and
		// pressed, so sliding off the button or a cancel plays nothing.
		if(
			isPressed()
			&& isEnabled()
			&& (event.getAction()&MotionEvent.ACTION_MASK) ==  MotionEvent.ACTION_UP
			&& ViewBounds.isPointInsideView(this, event.getX(), event.getY())
		)
		{
			SoundEffects.getInstance().play(soundName);
		}
		
		return result;
	}

	public void setSoundName(String soundName) 
	{
		this.soundName = soundName;
	}
}
