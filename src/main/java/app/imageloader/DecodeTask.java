/*
 * Decodes one chunk on whichever thread runs it, then posts a DeliverTask so the bitmap reaches
 * the loader on the main thread.
 */
package app.imageloader;

import android.graphics.Bitmap;

class DecodeTask implements Runnable {
    final BitmapLoader loader;
    final int index;
    final byte[] data;

    DecodeTask(BitmapLoader loader, byte[] data, int index) {
        this.loader = loader;
        this.data = data;
        this.index = index;
    }

    @Override
    public void run() {
        Bitmap bitmap = loader.decodeBitmap(data);
        loader.postToMainThread(new DeliverTask(this, bitmap));
    }

}
