package com.brirerel.xigua.base;

import com.facebook.soloader.SoLoader;

/**
 * The application as Robolectric runs it: SoLoader in test mode before Fresco starts.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
