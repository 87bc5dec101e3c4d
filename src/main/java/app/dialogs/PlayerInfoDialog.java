package app.dialogs;

import android.app.Activity;

import eu.zenlavio.androidlib.GameResources;
import eu.zenlavio.androidlib.GanymedeActivity;
import eu.zenlavio.androidlib.MessageQueueHandler;

/**
 * Posted to the message queue to show another player's nick and one labelled value (e.g. games
 * played) on the current activity. Nothing is shown unless that activity is a GanymedeActivity.
 */
public class PlayerInfoDialog implements Runnable {
  private final String nick;
  private final int labelResId;
  private final String value;

  /**
   * The player id names the player the text is about; the text itself holds the nick.
   */
  public PlayerInfoDialog(int playerId, String nick, int labelResId, String value) {
    this.nick = nick;
    this.labelResId = labelResId;
    this.value = value;
  }

  @Override
  public void run() {
    Activity activity = MessageQueueHandler.getActivity();
    if (activity instanceof GanymedeActivity) {
      String text = nick + "\n" + activity.getString(labelResId) + " " + value;
      ((GanymedeActivity) activity).showDialog(new MessageDialog(activity, text, activity.getString(GameResources.okLabel)));
    }
  }
}
