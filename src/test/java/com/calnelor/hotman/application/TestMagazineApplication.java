package com.calnelor.hotman.application;

import com.calnelor.hotman.TestHost;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * Robolectric creates this instead of MagazineApplication (its Test* naming rule) so that after
 * each test the app's Volley requests still under way are cancelled: their answers would otherwise
 * reach the next test's main looper with the finished test's screens.
 */
public class TestMagazineApplication extends MagazineApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        TestHost.cancelRequests();
    }
}
