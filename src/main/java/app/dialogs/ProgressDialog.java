package app.dialogs;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import eu.zenlavio.androidlib.LayoutIds;
import eu.zenlavio.androidlib.MessageQueueHandler;
import eu.zenlavio.androidlib.ResourceIds;
import eu.zenlavio.androidlib.views.GDAnimatedSeekBar;

public abstract class ProgressDialog extends BaseDialog {
  /**
   * Holds the most recently constructed dialog. Its own dismiss and onCancel clear it, so isActive
   * reports whether that reference is set, not actual on-screen state.
   */
  private static ProgressDialog instance = null;

  protected final GDAnimatedSeekBar seekBar;
  protected final TextView titleText;
  protected final TextView statusText;
  protected final TextView detailText;
  protected final TextView valueText;
  protected final TextView hintText;
  protected final Button cancelButton;
  private final ProgressBar spinner;
  
  protected final Handler handler = new Handler();
  protected final Runnable hideRunnable;
  
  public ProgressDialog() {
    super();
    // Set before the views are looked up, so getInstance returns this dialog during construction.
    instance = this;
    initDialog();
    
    final View contentView = LayoutInflater.from(MessageQueueHandler.getActivity()).inflate(LayoutIds.progressDialog, null);
    setRootView(contentView);
    
    seekBar = (GDAnimatedSeekBar) contentView.findViewById(ResourceIds.progressSeekBar);
    titleText = (TextView) contentView.findViewById(ResourceIds.progressTitle);
    statusText = (TextView) contentView.findViewById(ResourceIds.progressStatus);
    detailText = (TextView) contentView.findViewById(ResourceIds.progressDetail);
    valueText = (TextView) contentView.findViewById(ResourceIds.progressValue);
    hintText = (TextView) contentView.findViewById(ResourceIds.progressHint);
    
    cancelButton = (Button) contentView.findViewById(ResourceIds.progressCancelButton);
    
    spinner = (ProgressBar) contentView.findViewById(ResourceIds.progressSpinner);
    
    // Acts only while the static instance is set, and calls setBusy(true), which enables cancel
    // and hides the spinner.
    hideRunnable = new Runnable() {
      @Override
      public void run() {
        if (isActive()) {
          setBusy(true);
        }
      }
    };
  }
  
  public static ProgressDialog getInstance() {
    return instance;
  }

  public static boolean isActive() {
    return instance != null;
  }
  
  @Override
  public void dismiss() {
    // Cancel is enabled and the spinner hidden before closing. The pending hideRunnable is removed
    // and the instance is cleared afterwards, unless a newer dialog holds it.
    setBusy(true);
    super.dismiss();
    handler.removeCallbacks(hideRunnable);
    if (instance == this) {
      instance = null;
    }
  }
  
  @Override
  public void onCancel(DialogInterface dialog) {
    // Same teardown as dismiss, for the cancel path.
    setBusy(true);
    super.onCancel(dialog);
    handler.removeCallbacks(hideRunnable);
    if (instance == this) {
      instance = null;
    }
  }
  
  /** enables the cancel button and hides the spinner when true, the reverse when false **/
  public void setBusy(final boolean busy) {
    cancelButton.setEnabled(busy);
    spinner.setVisibility(busy ? View.GONE : View.VISIBLE);
  }
  
  abstract public void updateProgress(boolean animated);
}
