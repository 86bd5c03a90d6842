package share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import app.common.AppInfoUtil;
import app.common.Logger;
import sdk.AdSdk;

public class ShareUtil {
    public static String getChannel(Activity activity) {
        // The activity is not used; the channel comes from AppInfoUtil.
        return AppInfoUtil.getChannel();
    }

    /**
     * Offers the screenshot that the game saved under its share path to the apps that take an
     * image; a missing file is logged and nothing is offered.
     */
    public static void shareScreenShot(Activity activity, String relativePath) {
        // relativePath is resolved under the controller's share folder; "shot.png" names a file
        // directly inside it.
        File file = new File(AdSdk.getAppManager().getShareFilePath(), relativePath);
        if (!file.exists()) {
            Logger.logError("share file not found: " + file);
            return;
        }
        // The authority is the package name plus ".fileprovider" and must match the provider the
        // app declares.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this grant, the receiving app cannot read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null title leaves the chooser with the system's default title.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
