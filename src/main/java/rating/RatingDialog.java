package rating;

import android.app.Activity;
import android.content.Context;

import app.dialogs.ConfirmDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.MessageQueueHandler;
import eu.zenlavio.bingohd.R;

import listeners.ConfirmListener;

/**
 * Asks again for a rating that the player put off with "Later" in ReviewPromptDialog. Rate asks
 * the Play in-app review for its flow; Never stops every further rating prompt (AppRater's
 * "dontShowAgain").
 */
public class RatingDialog extends ConfirmDialog {

    /**
     * Set by "Later"; cleared when the dialog is made, so it is asked once per "Later".
     */
    private static boolean pending = false;

    public RatingDialog() {
        super(MessageQueueHandler.getActivity(), AppContext.getString(R.string.RT_Rate_now),
                AppContext.getString(R.string.RT_Rate), AppContext.getString(R.string.RT_Never), null);
        pending = false;

        bindListener(new ConfirmListener() {
            @Override
            public void onYes() {
                requestReview(getActivity());
            }

            @Override
            public void onNo() {
                getActivity().getSharedPreferences("AppRater", Context.MODE_PRIVATE).edit()
                        .putBoolean("dontShowAgain", true).apply();
            }
        });
    }

    public static boolean isPending() {
        return pending;
    }

    static void setPending() {
        pending = true;
    }

    /**
     * The review flow is launched only when the request succeeds; a failure changes nothing.
     */
    private static void requestReview(final Activity activity) {
        final ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful())
                    manager.launchReviewFlow(activity, task.getResult());
            }
        });
    }
}
