/*
 * Builds a login dialog in its constructor. Each of its three buttons dismisses the dialog and
 * then reports the player's choice to the LoginListener: log in with the typed login and password,
 * register, or show the login info text. The two fields are looked up once, and the click handlers
 * read their text only when a button is tapped.
 */
package app.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.listeners.LoginListener;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.GameResources;
import eu.zenlavio.androidlib.LayoutIds;
import eu.zenlavio.androidlib.ResourceIds;
import eu.zenlavio.androidlib.views.GDButton;

/**
 * asks for login and password; the choice (log in, register, info) goes to the listener and the
 * dialog closes
 **/
public class LoginDialog extends BaseDialog {
  private final LoginListener listener;
  private EditText loginField = null;
  private EditText passwordField = null;

  public LoginDialog(LoginListener listener) {
    super();
    this.listener = listener;
    initDialog();
    rootView = (ViewGroup) LayoutInflater.from(AppContext.getContext()).inflate(LayoutIds.loginDialog, null);
    setRootView(rootView);

    loginField = (EditText) rootView.findViewById(ResourceIds.loginName);
    passwordField = (EditText) rootView.findViewById(ResourceIds.loginPassword);

    ((GDButton) rootView.findViewById(ResourceIds.loginButton)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
        // Only the login is trimmed, so a password with leading or trailing spaces reaches the
        // listener exactly as typed.
        LoginDialog.this.listener.onLogin(loginField.getText().toString().trim(), passwordField.getText().toString());
      }
    });
    ((GDButton) rootView.findViewById(ResourceIds.loginRegisterButton)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
        LoginDialog.this.listener.onRegister();
      }
    });
    ((GDButton) rootView.findViewById(ResourceIds.loginInfoButton)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
        // The info text is read from resources when the button is tapped and passed on, so the
        // listener decides how it is shown.
        LoginDialog.this.listener.onShowInfo(AppContext.getString(GameResources.loginInfo));
      }
    });
  }
}
