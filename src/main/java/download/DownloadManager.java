/*
 * Queues a file download with the system download service and returns its id; one shared instance
 * is created lazily by getInstance.
 */
package download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import app.common.Logger;

/**
 * Downloads an app's package through Android's DownloadManager into the public Download folder.
 */
public class DownloadManager {
    private static DownloadManager instance;

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Returns the download's id, or -1 when the device has no download service.
     */
    public long download(Context context, String url) {
        android.app.DownloadManager manager = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            Logger.logError("no DownloadManager for " + url);
            return -1;
        }
        // The last path segment becomes the file name, so a URL ending in /game.apk is saved as
        // game.apk in the Download folder.
        Uri uri = Uri.parse(url);
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(uri)
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        // enqueue returns at once while the system service runs the download; the id identifies it
        // there.
        return manager.enqueue(request);
    }
}
