package popups;

import app.dialogs.MessageDialog;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.GameResources;
import eu.zenlavio.androidlib.TextFormat;

/**
 * Tells the player of the gift that the server's "reincarnation" message brought.
 */
public class PromoDialog extends MessageDialog {
  /**
   * When a PromoDialog was last shown, in milliseconds; 0 before the first.
   */
  private static long lastShownTime = 0;

  public PromoDialog(int dpr) {
    super(AppContext.getContext(), AppContext.getFormattedString(GameResources.promoGift, TextFormat.formatDollars(dpr)),
        AppContext.getString(GameResources.okLabel));
  }

  public static long getLastShownTime() {
    return lastShownTime;
  }

  public static void setLastShownTime(long time) {
    lastShownTime = time;
  }
}
