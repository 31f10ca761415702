package com.calnelor.hotman.application;

import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.push.PushManager;
import com.calnelor.hotman.utils.PushUtil;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

/**
 * Robolectric creates this instead of MagazineApplication (its Test* naming rule) so that after
 * each test the app's Volley requests still under way are cancelled: their answers would otherwise
 * reach the next test's main looper with the finished test's screens. Each test's app starts as a
 * fresh process does: the push singletons would otherwise hold the previous test's context.
 */
public class TestMagazineApplication extends MagazineApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(PushUtil.class, "pushUtil", null);
        ReflectionHelpers.setStaticField(PushManager.class, "pushManager", null);
        super.onCreate();
    }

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
