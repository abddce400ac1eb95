/*
 * Stand-in for MobTools' FakeActivity (com.mob.tools), the base of ShareSDK's one-key-share pages,
 * a share service that no registry serves. A plain stand-in: nothing shows these pages in this
 * build; it holds the one member that the app's page overrides.
 */
package com.mob.tools;

public class FakeActivity {

    /** Called as the page closes; true keeps it open. */
    public boolean onFinish() {
        return false;
    }
}
