/*
 * Asks Play's update manager for the app's update state and, when an update is available and the
 * immediate type is allowed, starts Play's full-screen update for result under REQUEST_CODE. The
 * check completes asynchronously, so checkUpdate returns before any screen appears. A failed check
 * or a failed launch is only logged under the Play-core tag. The hosting activity must pass its
 * results to onActivityResult, which hands a non-OK result with this code to AdSdk's app manager.
 */
package update;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import app.common.Logger;
import sdk.AdSdk;

/**
 * Play's in-app update: when Play has a newer version, its update screen is started for result
 * under REQUEST_CODE. A player who leaves it without updating is offered the update again in the
 * app's own dialog.
 */
public class AppUpdateFlow {
    static final int REQUEST_CODE = 99007;

    public void checkUpdate(Activity activity) {
        AppUpdateManager manager = AppUpdateManagerFactory.create(activity);
        manager.getAppUpdateInfo().addOnCompleteListener(request -> {
            if (!request.isSuccessful()) {
                Logger.logErrorTagged("nf_google_play_core_lib", "update check failed: " + request.getException());
                return;
            }
            AppUpdateInfo info = request.getResult();
            // Both conditions are needed, so an update that Play allows only as a flexible update
            // starts nothing here.
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    manager.startUpdateFlowForResult(info, activity, AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE), REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    Logger.logErrorTagged("nf_google_play_core_lib", "update flow failed: " + e.getMessage());
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_CANCELED and every other non-OK code count alike as leaving Play's screen without
        // updating.
        if (requestCode == REQUEST_CODE && resultCode != Activity.RESULT_OK) {
            AdSdk.getAppManager().checkAppUpdate();
        }
    }
}
