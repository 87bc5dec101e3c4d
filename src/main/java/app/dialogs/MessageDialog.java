/*
 * Shows a message above one captioned button that only dismisses the dialog. The constructor
 * inflates the layout, wires the button through setupButton and then stores the message. onCreate
 * later reads the stored message to decide whether the view needs a delayed redraw.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import eu.zenlavio.androidlib.LayoutIds;
import eu.zenlavio.androidlib.ResourceIds;
import eu.zenlavio.androidlib.views.GDButton;

/**
 * a dialog that shows a message and has one button with a caption
 **/
public class MessageDialog extends BaseDialog {
  private View contentView = null;
  private TextView messageView = null;
  /**
   * Protected so that subclasses overriding setupButton can reach the button.
   */
  protected GDButton okButton = null;
  /**
   * Stays null when the constructor gets a null message; getMessage then returns null.
   */
  private String message = null;
  
  public MessageDialog(Context context, String message, String buttonText) {
    super();
    initDialog();
    contentView = LayoutInflater.from(context).inflate(LayoutIds.messageDialog, null);
    setRootView(contentView);
    
    messageView = (TextView) contentView.findViewById(ResourceIds.messageText);
    
    okButton = (GDButton) contentView.findViewById(ResourceIds.messageButton);
    okButton.setText(buttonText);
    // Runs from the constructor, so a subclass override runs before the subclass's own fields are
    // initialised.
    setupButton();
    
    // The message view is left untouched on null, so it keeps whatever text the layout gives it.
    if (message != null) {
      setMessage(message);
    }
  }
  
  public String getMessage() {
    return message;
  }
  
  /** sets the message text **/
  protected void setMessage(String message) {
    this.message = message;
    messageView.setText(message);
  }
  
  protected void setupButton() {
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
  }
  
  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    // Only messages with a line break get the extra invalidate, 100 ms after creation; single-line
    // messages skip it.
    if (message != null && message.contains("\n")) {
      // force a layout pass
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if (contentView != null) {
            contentView.invalidate();
          }
        }
      }, 100);
    }
  }
}
