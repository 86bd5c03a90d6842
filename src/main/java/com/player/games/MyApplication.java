package com.player.games;

import android.content.Context;

import androidx.multidex.MultiDex;

import unity.GameApplication;

/**
 * Application subclass that adds MultiDex before any of the base class's setup runs.
 */
public class MyApplication extends GameApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
