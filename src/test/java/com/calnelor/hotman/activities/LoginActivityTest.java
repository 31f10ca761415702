package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;

import com.calnelor.hotman.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginWithPhoneAndPasswordKeepsTheUser() {
        String userid = TestHost.logIn("13800000001", "secret1");
        assertEquals(userid, LoginActivity.getUserid(RuntimeEnvironment.getApplication()));
    }
}
