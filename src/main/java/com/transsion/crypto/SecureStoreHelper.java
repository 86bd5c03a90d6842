/*
 * Static helpers that read and write named values through the per-context SecureStorage on the
 * caller's thread. initAsync runs KeyManager initialization on a small background pool and returns
 * without waiting for it.
 */
package com.transsion.crypto;

import android.content.Context;

import keys.KeyManager;

import storage.SecureStorage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SecureStoreHelper {

    /**
     * The pool has no core threads and at most four, and an idle thread ends after two seconds. A
     * SynchronousQueue queues nothing, so a task arriving while all four threads are busy runs on
     * the caller's thread.
     */
    private static ExecutorService executor = new ThreadPoolExecutor(0, 4, 2L, TimeUnit.SECONDS,
            new SynchronousQueue(), new ThreadPoolExecutor.CallerRunsPolicy());

    public static String read(Context context, String name) {
        return SecureStorage.getInstance(context).read(name);
    }

    public static void initAsync(final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                KeyManager.getInstance().init(context);
            }
        });
    }

    public static void write(Context context, String name, String value) throws Exception {
        SecureStorage.getInstance(context).write(name, value);
    }
}
