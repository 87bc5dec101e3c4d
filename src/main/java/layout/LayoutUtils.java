package layout;

import android.animation.LayoutTransition;
import android.view.ViewGroup;

/**
 * Makes a layout animate the changes of its children: views that appear or go fade, and views
 * that a change moves or resizes slide to their new bounds.
 */
public class LayoutUtils
{
	/**
	 * Called before the change is laid out. The transition is set once and then serves every
	 * later change of the same layout.
	 */
	public static void animateChanges( ViewGroup layout )
	{
		if( layout.getLayoutTransition() != null )
			return;

		LayoutTransition transition = new LayoutTransition();
		transition.enableTransitionType( LayoutTransition.CHANGING );
		layout.setLayoutTransition( transition );
	}
}
