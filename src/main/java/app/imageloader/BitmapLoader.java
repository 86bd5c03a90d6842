/*
 * Decodes each indexed byte chunk into a Bitmap and reports on the main thread. onChunk runs a
 * DecodeTask, which posts a DeliverTask that calls onLoadSuccess. onError instead posts
 * onLoadResult with a null bitmap.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;

import app.io.ByteBufferStreams;

public abstract class BitmapLoader extends BaseBitmapLoader {
    public BitmapLoader() {
    }

    public abstract void onLoadResult(int index, Bitmap bitmap, Throwable error);
    public abstract void onLoadSuccess(int index, Bitmap bitmap);

    /**
     * BitmapFactory returns null for bytes it cannot decode, so onLoadSuccess can receive a null
     * bitmap.
     */
    final Bitmap decodeBitmap(byte[] data) {
        return BitmapFactory.decodeStream(ByteBufferStreams.toInputStream(ByteBuffer.wrap(data)));
    }

    @Override // app.imageloader.BaseBitmapLoader
    public void onError(final int index, byte[] data, final Throwable error) {
        // The raw data is dropped here; the subclass only sees the index and error.
        postToMainThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                BitmapLoader.this.onLoadResult(index, null, error);
            }
        });
    }

    @Override // app.imageloader.BaseBitmapLoader
    public void onChunk(int index, byte[] data) {
        DecodeTask decodeTask = new DecodeTask(this, data, index);
        // Decoding runs inline on the main thread or once cancelled; otherwise each chunk gets its
        // own new thread.
        if (isMainThread() || isCancelled()) {
            decodeTask.run();
        } else {
            new Thread(decodeTask).start();
        }
    }
}
