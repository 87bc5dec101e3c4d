/*
 * Declares two Task-returning review calls: requestReviewInfo, whose ReviewInfo is then passed
 * with an activity to launchReviewFlow.
 */
package playcore.review;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;

import com.google.android.gms.tasks.Task;

public interface ReviewService {
    Task launchReviewFlow(Activity activity, ReviewInfo reviewInfo);

    Task requestReviewInfo();
}
