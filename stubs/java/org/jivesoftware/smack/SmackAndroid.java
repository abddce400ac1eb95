/*
 * Stand-in for aSmack's SmackAndroid (org.jivesoftware.smack), the Android set-up of the Smack
 * XMPP library; aSmack is not served, while the Smack 4.0.7 jars that it wrapped are. It loads
 * Smack's configuration and start-up classes, and gives Smack a debugger that writes to the log
 * (System.out) where none is set, as Smack's default debugger needs Swing, which Android lacks.
 */
package org.jivesoftware.smack;

import android.content.Context;

import org.jivesoftware.smack.debugger.ConsoleDebugger;

public class SmackAndroid {

    public static void init(Context context) {
        if (System.getProperty("smack.debuggerClass") == null) {
            System.setProperty("smack.debuggerClass", ConsoleDebugger.class.getName());
        }
        SmackConfiguration.getVersion();
    }
}
