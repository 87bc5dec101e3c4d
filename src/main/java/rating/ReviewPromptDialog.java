package rating;

import androidx.fragment.app.FragmentTransaction;

import app.dialogs.ConfirmDialog;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.MessageQueueHandler;
import eu.zenlavio.bingohd.R;

import listeners.ConfirmListener;

/**
 * Asked after a round of a player who had a seat in it: Rate runs the given review request (the
 * room asks AppRater and the Play in-app review); Later leaves a RatingDialog pending for the next
 * time the room opens. Watchers are not asked.
 */
public class ReviewPromptDialog extends ConfirmDialog {

    private final boolean inPosition;

    public ReviewPromptDialog(boolean inPosition, final Runnable onRate) {
        super(MessageQueueHandler.getActivity(), AppContext.getString2(R.string.RT_Do_you_enjoy_the_game),
                AppContext.getString2(R.string.RT_Rate), AppContext.getString2(R.string.RT_Later),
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
     * For a watcher nothing is shown.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (!inPosition)
            return -1;

        return super.show(transaction, tag);
    }
}
