package click;

import android.view.View;

import sound.SoundEffects;

/**
 * The one click listener of a GD view: plays the click sound, unless silent, and passes the
 * click on to the listener that the view was given.
 */
public class ClickDelegate implements View.OnClickListener {
    public View.OnClickListener listener;
    private boolean silent = false;

    public void setSilent(final boolean silent) {
        this.silent = silent;
    }

    @Override
    public void onClick(final View v) {
        if (!silent) {
            SoundEffects.getInstance().play("SE_CLICK");
        }
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
