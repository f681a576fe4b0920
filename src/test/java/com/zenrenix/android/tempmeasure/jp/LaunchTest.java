/*
 * Launches the app against a freshly started Backend with nobody signed in, and checks that the
 * screen Host.launch ends on is LoginActivity.
 */
package com.zenrenix.android.tempmeasure.jp;

import static org.junit.Assert.assertEquals;

import com.zenrenix.android.tempmeasure.jp.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void nobodySignedInEndsOnLogin() throws Exception {
        Backend.start();
        assertEquals(LoginActivity.class, Host.launch().getClass());
    }
}
