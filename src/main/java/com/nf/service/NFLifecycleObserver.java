/*
 * Times how long the process stayed paused and, on resume, reports that span to the app manager's
 * onAppForeground. A pause that starts while the app manager reports ads locked is not timed, so
 * no span is reported for it.
 */
package com.nf.service;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import sdk.AdSdk;

import app.common.Logger;

public class NFLifecycleObserver implements DefaultLifecycleObserver {
    long pauseTime = 0;
    long resumeTime = 0;
    boolean wasPaused = false;

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        Logger.logDebug("nf_common_lib", "LifecycleObserver onDestroy");
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        Logger.logDebug("nf_common_lib", "LifecycleObserver onStart");
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        Logger.logDebug("nf_common_lib", "LifecycleObserver onPause");
        if (!AdSdk.getAppManager().isAdLocked()) {
            pauseTime = System.currentTimeMillis();
            wasPaused = true;
        }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        Logger.logDebug("nf_common_lib", "LifecycleObserver onResume");
        if (wasPaused) {
            resumeTime = System.currentTimeMillis();
            // A pause at 10000 and a resume at 13500 report 3500.
            long duration = resumeTime - pauseTime;
            AdSdk.getAppManager().onAppForeground(duration);
            pauseTime = 0;
        }
        // Cleared on every resume, so a resume with no recorded pause reports nothing.
        wasPaused = false;
    }
}
