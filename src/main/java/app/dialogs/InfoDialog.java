/*
 * Builds an information dialog in its constructor: the layout is inflated once, the given text
 * goes into its text view, and its button dismisses the dialog. BaseDialog.onCreateView later
 * returns this same view when the dialog is shown.
 */
package app.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.LayoutIds;
import eu.zenlavio.androidlib.ResourceIds;
import eu.zenlavio.androidlib.views.GDButton;

/**
 * a dialog that shows an information text and closes on its button
 **/
public class InfoDialog extends BaseDialog {

  public InfoDialog(String info) {
    super();
    initDialog();
    // Inflated without a parent, because BaseDialog.onCreateView attaches this view when the
    // dialog is shown.
    rootView = (ViewGroup) LayoutInflater.from(AppContext.getContext()).inflate(LayoutIds.infoDialog, null);
    setRootView(rootView);

    ((TextView) rootView.findViewById(ResourceIds.infoText)).setText(info);
    ((GDButton) rootView.findViewById(ResourceIds.infoButton)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
  }
}
