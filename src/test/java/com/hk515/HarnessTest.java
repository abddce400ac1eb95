package com.hk515;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The harness: the launcher activity comes from the manifest and runs under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class HarnessTest {
    @Test
    public void launcherActivityIsCreatedFromTheManifest() {
        TestSupport.startServer();
        Activity launcher = TestSupport.launch().get();

        assertEquals(com.hk515.docclient.InitActivity.class, launcher.getClass());
        // It hands its launching intent on to the splash screen and leaves the back stack.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(com.hk515.base.init.InitActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(launcher.isFinishing());
    }
}
