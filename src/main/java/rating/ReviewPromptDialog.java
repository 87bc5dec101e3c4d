package rating;

import androidx.fragment.app.FragmentTransaction;

import app.bingo.dispatch.BingoTableHandler;
import app.dialogs.ConfirmDialog;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.MessageQueueHandler;
import eu.zenlavio.bingohd.R;

import listeners.ConfirmListener;

import model.Player;

/**
 * Asked after a round of a player who had a seat in it and won (message 60 lists the winners):
 * Rate runs the given review request (the room asks AppRater and the Play in-app review); Later
 * leaves a RatingDialog pending for the next time the room opens. Others are not asked.
 */
public class ReviewPromptDialog extends ConfirmDialog {

    private final boolean inPosition;

    public ReviewPromptDialog(boolean inPosition, final Runnable onRate) {
        super(MessageQueueHandler.getActivity(), AppContext.getString(R.string.RT_Do_you_enjoy_the_game),
                AppContext.getString(R.string.RT_Rate), AppContext.getString(R.string.RT_Later),
                new ConfirmListener() {
                    @Override
                    public void onYes() {
                        onRate.run();
                    }

                    @Override
                    public void onNo() {
                        RatingDialog.setPending();
                    }
                });
        this.inPosition = inPosition;
    }

    /**
     * For a watcher, or a player who did not win the round, nothing is shown.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (!inPosition || !isWinner())
            return -1;

        return super.show(transaction, tag);
    }

    private static boolean isWinner() {
        for (Object player : BingoTableHandler.getInstance().gameResult.config.players) {
            if (((Player) player).id == AppContext.getSettings().getId())
                return true;
        }
        return false;
    }
}
