/*
 * Callbacks for a load: start, cancel, completion, and per-index byte chunks or errors.
 */
package app.imageloader;

public interface BitmapLoadListener {
    void onStart();

    void onCancel();

    void onChunk(int index, byte[] data);

    void onComplete();

    void onError(int index, byte[] data, Throwable error);
}
