/*
 * Collects login, password, confirmation, email and an optional avatar, checks them locally and
 * sends them to the account-creation URL through HttpClient. The reply flows through shared
 * fields: onData parses the XML into responseCode, serverMessage and playerId, and onSuccess reads
 * those fields to pick a status, a message dialog, an avatar upload and the listener call. The
 * avatar path runs pickImage, then the picker result in onActivityResult, then handleImageResult,
 * which leaves a square bitmap for upload once a player id arrives. Dismissing or cancelling logs
 * a cancel event unless a reply marked the account registered. setListener must be called before a
 * reply can succeed, since onSuccess calls the listener without a null check.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.ColorIds;
import eu.zenlavio.androidlib.DrawableIds;
import eu.zenlavio.androidlib.GameApiUrls;
import eu.zenlavio.androidlib.GameResources;
import eu.zenlavio.androidlib.GanymedeActivity;
import eu.zenlavio.androidlib.LayoutIds;
import eu.zenlavio.androidlib.PhotoManager;
import eu.zenlavio.androidlib.ResourceIds;
import eu.zenlavio.androidlib.ScreenLayout;
import eu.zenlavio.androidlib.views.GDButton;
import network.HttpClient;
import analytics.Analytics;
import listeners.RegistrationListener;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * displays a dialog showing fields for registering a new account.
 */
public class RegistrationDialog extends BaseDialog {
  private static final Logger logger = Logger.getLogger(RegistrationDialog.class.getSimpleName());
  
  private TextView statusView = null;
  private TextView emptyLoginError = null;
  private EditText loginField = null;
  private TextView passwordTooShortError = null;
  private EditText passwordField = null;
  private TextView passwordMismatchError = null;
  private EditText confirmField = null;
  private TextView emptyMailError = null;
  private EditText emailField = null;
  private ImageView avatarView = null;
  private GDButton submitButton = null;
  private RegistrationListener listener = null;
  private Uri imageUri = null;
  private Bitmap avatar = null;
  /**
   * parseResponse resets these three fields to null or -1 before each parse; -1 means the reply
   * gave no value.
   */
  private String serverMessage = null;
  private String login = null;
  private String password = null;
  private int responseCode = -1;
  private long playerId = -1;
  
  private enum ValidationError { None, EmptyLogin, PassTooShort, PassDontMatch, EmptyMail };
  
  /**
   * Set when the reply code is 0 or 200; once true, reportCancelled no longer logs a cancel.
   */
  private boolean registered = false;
  
  public RegistrationDialog() {
    super();
    initDialog();
    buildLayout();
  }
  
  /**
   * Checks run in order and stop at the first failure, and that failure alone is shown. Fields are
   * trimmed first, so a password typed as "  abc12 " becomes "abc12", has length 5, and fails as
   * too short. The confirmation is compared with the trimmed password.
   */
  private boolean validateForm() {
    String equalPass = null;
    String equalConfirm = null;
    if ( loginField.getText().toString().trim().length() == 0 ) {
      showValidationError(ValidationError.EmptyLogin);
      return false;
    } else if ( (equalPass = passwordField.getText().toString().trim()).length() < 6 ) {
      showValidationError(ValidationError.PassTooShort);
      return false;
    } else if ( !(equalConfirm = confirmField.getText().toString().trim()).equals(equalPass) ) {
      showValidationError(ValidationError.PassDontMatch);
      return false;
    } else if ( emailField.getText().toString().trim().length() == 0 ) {
      showValidationError(ValidationError.EmptyMail);
      return false;
    } else {
      showValidationError(ValidationError.None);
      return true;
    }
  }
  
  /**
   * imageUri is stored before the checks that follow, so it can stay set while avatar stays null.
   * The upload in onSuccess therefore requires both to be set.
   */
  private void handleImageResult(Intent data) {
    pickingImage = false;
    
    if (data == null) {
      return;
    }
    
    imageUri = data.getData();
    String realPath = PhotoManager.getInstance().getFilePath(imageUri);
    if (realPath == null) {
      return;
    }
    
    if (!PhotoManager.getInstance().isImageFile(realPath)) {
      Toast.makeText(getActivity(), getString(GameResources.imageNotSupported), Toast.LENGTH_SHORT).show();
      return;
    }
    
    try {
      // The sampled bitmap is cropped square before display. If decoding returns null, the
      // placeholder set by pickImage stays in place.
      if ((avatar = PhotoManager.getInstance().decodeSampledBitmap(realPath)) != null) {
        avatar = PhotoManager.getInstance().makeSquare(avatar);
        avatarView.setImageBitmap(avatar);
      }
    }
    catch (OutOfMemoryError e) {
      // Out of memory during decoding shows a message dialog only when the host is a
      // GanymedeActivity; otherwise the error is swallowed.
      if (getActivity() != null && getActivity() instanceof GanymedeActivity) {
        ((GanymedeActivity) getActivity()).showDialog(new MessageDialog(getActivity(), getString(GameResources.outOfMemoryTitle), getString(GameResources.okLabel)));
      }
    }
  }

  private void buildLayout() {
    rootView = (ViewGroup) LayoutInflater.from(AppContext.getContext()).inflate(LayoutIds.registrationDialog, null);
    setRootView(rootView);
    
    statusView = (TextView) rootView.findViewById(ResourceIds.registerStatus);
    emptyLoginError = (TextView) rootView.findViewById(ResourceIds.registerLoginError);
    loginField = (EditText) rootView.findViewById(ResourceIds.registerLogin);
    passwordTooShortError = (TextView) rootView.findViewById(ResourceIds.registerPasswordError);
    passwordField = (EditText) rootView.findViewById(ResourceIds.registerPassword);
    passwordMismatchError = (TextView) rootView.findViewById(ResourceIds.registerConfirmError);
    confirmField = (EditText) rootView.findViewById(ResourceIds.registerConfirm);
    emptyMailError = (TextView) rootView.findViewById(ResourceIds.registerMailError);
    emailField = (EditText) rootView.findViewById(ResourceIds.registerMail);
    avatarView = (ImageView) rootView.findViewById(ResourceIds.registerAvatar);
    submitButton = (GDButton) rootView.findViewById(ResourceIds.registerSubmit);
    
    emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Send, Done, or an Enter key-down in the email field submits, and returning true consumes
        // the event.
        if((actionId == EditorInfo.IME_ACTION_SEND)
          || (actionId == EditorInfo.IME_ACTION_DONE)
          || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
          submit();
          return true;
        }
        return false;
      }
    });

    avatarView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pickImage();
      }
    });

    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submit();
      }
    });
  }
  
  /**
   * Reached from both dismiss and onCancel, and playerId is reset either way.
   */
  private void reportCancelled() {
    playerId = -1;
    if (!registered) {
      Analytics.logEvent("completed", "registration", new String[] { "cancel" });
    }
  }
  
  /**
   * Expects the root's first child to be errors and that node's first child to be data. It walks
   * that data node and its following siblings. DOM counts whitespace text as a child, so these
   * tags must be adjacent for anything to match. In
   * <r><errors><data><error>20</error><msg>taken</msg></data></errors></r>, responseCode becomes
   * 20, serverMessage "taken", and playerId stays -1.
   */
  private void parseResponse(String response) {
    serverMessage = null;
    playerId = -1;
    responseCode = -1;
    
    DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
    DocumentBuilder docBuilder;
    try {
      docBuilder = docBuilderFactory.newDocumentBuilder();
      Document doc = docBuilder.parse(new ByteArrayInputStream(response.getBytes("UTF-8")));
      Node errors = doc.getDocumentElement().getFirstChild();
      Node dataNodes;
      if (errors != null && errors.getNodeName().equals("errors") && (dataNodes = errors.getFirstChild()) != null
          && dataNodes.getNodeName().equals("data")) {
        for (Node dataNode = dataNodes; dataNode != null; dataNode = dataNode.getNextSibling()) {
          Node child = dataNode.getFirstChild();
          while (child != null) {
            if (child.getNodeName().equals("error")) {
              // The first error and msg found win, while player_id keeps the last one seen.
              if (responseCode == -1) {
                responseCode = Integer.parseInt(child.getTextContent());
              }
            } else if (child.getNodeName().equals("msg")) {
              if (serverMessage == null) {
                serverMessage = child.getTextContent();
              }
            } else if (child.getNodeName().equals("player_id")) {
              playerId = Long.parseLong(child.getTextContent());
              logger.info("PlayerID: " + playerId);
            }
            child = child.getNextSibling();
          }
        }
      }
    }
    catch (Exception xerror) {
      // Any parse or number error escapes from onData as a RuntimeException.
      throw new RuntimeException(xerror);
    }
  }

  private void submit() {
    // On screen size 1, storage permission is requested on every submit, before validation.
    if (ScreenLayout.getSize() == 1) {
      requestStoragePermission();
    }
    
    if (!validateForm()) {
      return;
    }
    
    setStatus(getString(GameResources.registering), ColorIds.statusNormal);
    // Stays disabled until a failure, an existing-account reply or a server message re-enables it.
    submitButton.setEnabled(false);
    
    login = loginField.getText().toString().trim();
    password = passwordField.getText().toString().trim();
    final String confirm = confirmField.getText().toString().trim();
    final String email = emailField.getText().toString().trim();
    
    String url = GameApiUrls.buildNewAccountUrl(login, password, confirm, email);
    
    try {
      final URL urlObj = new URL(url);
      
      HttpClient.getInstance().download(urlObj, new HttpClient.DownloadCallback() {

        @Override
        public void onFailure() {
          logger.info("registerAccount : onFail");
          // As in onSuccess, the dialog is left alone once it is no longer visible.
          if (isVisible()) {
            setStatus(getString(GameResources.registerFailed), ColorIds.statusError);
            submitButton.setEnabled(true);
          }
        }

        @Override
        public void onData(byte[] data) {
          String result = new String(data);
          logger.config(result);
          // An empty body skips parsing, so onSuccess sees the fields left from the previous
          // reply, or -1 on the first.
          if (result.length() != 0) {
            parseResponse(result);
          } else {
            logger.severe("registerAccount received 0 bytes!");
          }
        }

        @Override
        public void onSuccess() {
          boolean awaitingConfirmation;
          String status;
          
          // Analytics records the outcome before the visibility check, so it is logged even after
          // the dialog has closed.
          if (responseCode == 0) {
            registered = true;
            awaitingConfirmation = false;
            status = "success";
          } else if (responseCode == 200) {
            registered = true;
            awaitingConfirmation = true;
            status = "confirm";
          } else {
            awaitingConfirmation = false;
            status = "fail";
          }
          Analytics.setProperty("GD", status);
          
          if (!isVisible()) {
            return;
          }
          
          // Code 20 is handled as an existing account, ahead of any player id check.
          if (responseCode == 20) {
            showMessage(getString(GameResources.accountExists));
            submitButton.setEnabled(true);
          } else if (playerId != -1) {
            if (imageUri != null && avatar != null) {
              PhotoManager.getInstance().uploadImage(avatar, (int) playerId, imageUri, null);
            }
            
            if (responseCode == 200) {
              setStatus(getString(GameResources.registerSuccess), ColorIds.statusNormal);
              // Shown without showMessage, which would mark the status failed.
              ((GanymedeActivity) getActivity()).showDialog(new MessageDialog(AppContext.getContext(), getString(GameResources.confirmEmail), getString(GameResources.okLabel)));
            } else if (responseCode == 0) {
              setStatus(getString(GameResources.registerSuccess), ColorIds.statusNormal);
            }
            listener.onRegistered(login, password, awaitingConfirmation);
          } else {
            if (serverMessage != null) {
              showMessage(serverMessage);
              submitButton.setEnabled(true);
            }
          }
        }
      });
    }
    catch (Exception e) {
      // A bad URL or a failed download setup is only logged, and the button stays disabled.
      logger.severe(e.toString());
    }
  }

  private void pickImage() {
    // Clears the previous avatar first, so a cancelled pick leaves no avatar to upload.
    pickingImage = true;
    avatarView.setImageResource(DrawableIds.placeholderImage);
    avatar = null;
    imageUri = null;
    PhotoManager.getInstance().requestImagePick(this);
  }

  /**
   * Shows at most one error label; None hides them all.
   */
  private void showValidationError(ValidationError error) {
    boolean showPassMismatch = false;
    boolean showEmptyLogin = false;
    boolean showPassShort = false;
    boolean showEmptyMail = false;
    switch (error) {
      case EmptyLogin: showEmptyLogin = true; break;
      case PassTooShort: showPassShort = true; break;
      case PassDontMatch: showPassMismatch = true; break;
      case EmptyMail: showEmptyMail = true; break;
      case None: break;
    }
    emptyLoginError.setVisibility(showEmptyLogin ? View.VISIBLE : View.GONE);
    passwordTooShortError.setVisibility(showPassShort ? View.VISIBLE : View.GONE);
    passwordMismatchError.setVisibility(showPassMismatch ? View.VISIBLE : View.GONE);
    emptyMailError.setVisibility(showEmptyMail ? View.VISIBLE : View.GONE);
  }
  
  private void setStatus(String status, int idRes) {
    // A no-op once the dialog is hidden, so late network callbacks cannot touch detached views.
    if (!isVisible()) {
      return;
    }
    statusView.setText(status);
    statusView.setTextColor(AppContext.getContext().getResources().getColor(idRes));
  }
  
  private void showMessage(String message) {
    // Marks the status as failed before showing the message, which is why confirmation success
    // avoids this method.
    setStatus(getString(GameResources.registerFailed), ColorIds.statusError);
    if (getActivity() == null) {
      return;
    }
    ((GanymedeActivity) getActivity()).showDialog(new MessageDialog(AppContext.getContext(), message, getString(GameResources.okLabel)));
  }
  
  public void setListener(RegistrationListener listener) {
    this.listener = listener;
  }
  
  @Override
  public void dismiss() {
    super.dismiss();
    reportCancelled();
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    
    // result of the image picker
    if (requestCode == 773) {
      // resultCode is not checked; a cancelled pick reaches handleImageResult with null data,
      // which returns early.
      handleImageResult(data);
    }
  }
  
  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    reportCancelled();
  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwards every permission result to PhotoManager, whatever the request code.
    PhotoManager.getInstance().onRequestPermissionsResult(this, requestCode, grantResults);
  }
}
