package com.jaldero;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JaldeRoApplicationTest {

    @Test
    public void startsFromTheManifest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof JaldeRoApplication);
        assertSame(RuntimeEnvironment.getApplication(), JaldeRoApplication.getInstance());
    }
}
