/*
 * Runs on the main thread to hand the decoded bitmap and its DecodeTask's index to onLoadSuccess.
 */
package app.imageloader;

import android.graphics.Bitmap;

class DeliverTask implements Runnable {
    final DecodeTask owner;
    final Bitmap bitmap;

    DeliverTask(DecodeTask owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        owner.loader.onLoadSuccess(owner.index, bitmap);
    }
}
