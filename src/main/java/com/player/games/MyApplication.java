package com.player.games;

import androidx.multidex.MultiDex;

import unity.GameApplication;

/**
 * Application subclass that adds MultiDex after the base class has finished its setup.
 */
public class MyApplication extends GameApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
    }
}
