/*
 * Recycles Bundle objects: obtain pops a pooled one or makes a new one, and recycle clears a
 * bundle and keeps it only while fewer than five are pooled.
 */
package app.common;

import android.os.Bundle;

import java.util.Stack;

public class BundlePool {
    private static Stack<Bundle> bundlePool = new Stack<Bundle>();

    public static Bundle obtain() {
        synchronized (bundlePool) {
            if (!bundlePool.isEmpty()) {
                return bundlePool.pop();
            }
        }
        return new Bundle();
    }

    public static void recycle(Bundle bundle) {
        bundle.clear();
        synchronized (bundlePool) {
            if (bundlePool.size() < 5) {
                bundlePool.push(bundle);
            }
        }
    }
}
