/*
 * Clears NewMainActivity.isActive before the parent onCreate, so the splash loads ads instead of
 * leaving at once.
 */
package com.valtazo.security.master.booster.a;

import android.os.Bundle;

/**
 * 先重置NewMainActivity状态的广告启动页Activity
 */
public class FirstLaunchSplashActivity extends AdSplashActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NewMainActivity.isActive = false;
        super.onCreate(savedInstanceState);
    }
}
