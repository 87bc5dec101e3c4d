package app.dialogs;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.listeners.DismissListener;

import eu.zenlavio.androidlib.AppContext;

/**
 * base of the app's dialogs: a subclass builds its view in its constructor and hands it to
 * setRootView; the dialog then shows that view without a title
 **/
public abstract class BaseDialog extends DialogFragment {
  private static final int REQUEST_STORAGE_PERMISSION = 775;

  protected ViewGroup rootView = null;
  /**
   * Set while the dialog has sent the player to an image picker. Such a dialog is persistent: the
   * activity keeps it when it stops for the picker.
   */
  protected boolean pickingImage = false;
  private View contentView = null;
  private DismissListener dismissListener = null;

  protected void initDialog() {
    setStyle(DialogFragment.STYLE_NO_TITLE, 0);
  }

  protected void setRootView(View view) {
    contentView = view;
  }

  public boolean isPersistent() {
    return pickingImage;
  }

  public void setOnDismiss(DismissListener listener) {
    dismissListener = listener;
  }

  /** asks for the storage permission unless it is already granted **/
  protected void requestStoragePermission() {
    if (ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, REQUEST_STORAGE_PERMISSION);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view is built once; a dialog shown again takes it out of its old parent first.
    if (contentView.getParent() != null) {
      ((ViewGroup) contentView.getParent()).removeView(contentView);
    }
    return contentView;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    if (dismissListener != null) {
      dismissListener.onDismiss();
    }
  }
}
