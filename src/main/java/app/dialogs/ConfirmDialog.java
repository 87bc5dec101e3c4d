/*
 * Shows a yes/no confirmation inside an inflated layout, with the message and both button captions
 * filled in. Both constructors end in the full one, which finds the text view and the two buttons
 * before any listener is bound. bindListener depends on those buttons being set, so it can only be
 * called once construction has finished, and it can be called again to swap in a new listener.
 */
package app.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.zenlavio.androidlib.LayoutIds;
import eu.zenlavio.androidlib.ResourceIds;
import eu.zenlavio.androidlib.views.GDButton;
import listeners.ConfirmListener;

/** a dialog with yes and no buttons; the choice is reported to the listener
 * and the dialog dismisses itself afterwards **/
public class ConfirmDialog extends BaseDialog {
  private GDButton yesButton = null;
  private GDButton noButton = null;
  
  /**
   * Uses the default confirm layout; the listener may be null, in which case the buttons do
   * nothing.
   */
  public ConfirmDialog(Context context, String message, String okTitle, String cancelTitle, final ConfirmListener listener) {
    this(context, message, okTitle, cancelTitle, listener, LayoutIds.confirmDialog);
  }
  
  /**
   * Replaces any earlier click handlers on both buttons, so a second call overrides the first
   * listener.
   */
  public void bindListener(final ConfirmListener listener) {
    yesButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onYes();
        }
        // Dismisses even when the listener is null, so either button closes the dialog.
        dismiss();
      }
    });
    
    noButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onNo();
        }
        dismiss();
      }
    });
  }
  
  public ConfirmDialog(Context context, String message, String okTitle, String cancelTitle, final ConfirmListener listener, int layoutId) {
    super();
    
    initDialog();
    // A layoutId of 0 falls back to the default confirm layout. Any other layout must contain the
    // confirmText, confirmYesButton and confirmNoButton ids, or the casts and setText calls below
    // fail.
    rootView = (ViewGroup)LayoutInflater.from(context).inflate(layoutId == 0 ? LayoutIds.confirmDialog : layoutId, null);
    setRootView(rootView);
    TextView textView = (TextView) rootView.findViewById(ResourceIds.confirmText);
    textView.setText(message);
    yesButton = (GDButton) rootView.findViewById(ResourceIds.confirmYesButton);
    yesButton.setText(okTitle);
    noButton = (GDButton) rootView.findViewById(ResourceIds.confirmNoButton);
    noButton.setText(cancelTitle);
    
    // With a null listener no click handlers are set here; bindListener can add them later.
    if (listener != null) {
      bindListener(listener);
    }
  }
  
}
