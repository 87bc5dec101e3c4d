package translation;

import android.content.Context;
import android.view.View;

import app.dialogs.MessageDialog;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.GameResources;

import listeners.ViewClickListener;

/**
 * Shows the translated bonus notice. Its button hands the click to the listener, which opens what
 * the notice is about, and closes the dialog.
 */
public class TranslationDialog extends MessageDialog {
  public TranslationDialog(Context context, final ViewClickListener listener, String text) {
    super(context, text, AppContext.getString(GameResources.translation_show));
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onClick(view);
        dismiss();
      }
    });
  }
}
