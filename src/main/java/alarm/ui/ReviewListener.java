/*
 * Completes the second step of a Play in-app review: the request task yields a ReviewInfo, which
 * goes, together with the stored activity, to the same ReviewManager to show the flow.
 */
package alarm.ui;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

/**
 * Launches the review flow once the request succeeds; a failed request is only logged.
 */
public final class ReviewListener implements OnCompleteListener<ReviewInfo> {
    public final String tag = "ReviewListener";
    public final Activity activity;
    public final ReviewManager manager;

    public ReviewListener(Activity activity, ReviewManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public void onComplete(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            // getResult is read only after isSuccessful, because on a failed task it throws
            // instead of returning.
            manager.launchReviewFlow(activity, task.getResult());
        } else {
            Log.d(tag, "Review request failed", task.getException());
        }
    }
}
