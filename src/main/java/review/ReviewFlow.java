/*
 * Asks Play for review info, then launches the review flow over the activity; a failed request is
 * logged and nothing is launched.
 */
package review;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import app.common.Logger;

/**
 * Play's in-app review: asks Play for a review flow and launches it over the activity.
 */
public class ReviewFlow {
    public void launch(Activity activity) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        // Both steps are asynchronous, and the launch sits inside the request's listener because
        // it needs the ReviewInfo that the request returns.
        manager.requestReviewFlow().addOnCompleteListener(request -> {
            if (!request.isSuccessful()) {
                Logger.logErrorTagged("nf_google_play_core_lib", "review flow unavailable: " + request.getException());
                return;
            }
            ReviewInfo reviewInfo = request.getResult();
            // Completion fires whether or not a review was shown, so the log says only that the
            // flow finished.
            manager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(
                    done -> Logger.logInfoTagged("nf_google_play_core_lib", "review flow done"));
        });
    }
}
