/*
 * Stand-in for aSmack's SmackAndroid (org.jivesoftware.smack), the Android set-up of the Smack
 * XMPP library; aSmack is not served, while the Smack 4.0.7 jars that it wrapped are. It loads
 * Smack's configuration and start-up classes, and gives Smack a debugger that writes to the log
 * (System.out) where none is set, as Smack's default debugger needs Swing, which Android lacks.
 * It also reads the chat server's entity time (XEP-0202) with the fraction of a second as it is:
 * Smack 4.0.7's own reading takes any number of fraction digits as milliseconds, and ejabberd
 * sends six (microseconds).
 */
package org.jivesoftware.smack;

import android.content.Context;

import org.jivesoftware.smack.debugger.ConsoleDebugger;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.time.packet.Time;
import org.xmlpull.v1.XmlPullParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmackAndroid {

    public static void init(Context context) {
        if (System.getProperty("smack.debuggerClass") == null) {
            System.setProperty("smack.debuggerClass", ConsoleDebugger.class.getName());
        }
        SmackConfiguration.getVersion();
        // After the configuration, whose start-up loads Smack's own provider for the same element.
        ProviderManager.addIQProvider(Time.ELEMENT, Time.NAMESPACE, new TimeProvider());
    }

    /** A time answer whose utc fraction is given to Smack as milliseconds: three digits. */
    static final class TimeProvider implements IQProvider {
        private static final Pattern FRACTION = Pattern.compile("\\.(\\d+)");

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            Time time = new Time();
            while (!(parser.next() == XmlPullParser.END_TAG && Time.ELEMENT.equals(parser.getName()))) {
                if (parser.getEventType() == XmlPullParser.START_TAG && "utc".equals(parser.getName())) {
                    String utc = parser.nextText();
                    Matcher fraction = FRACTION.matcher(utc);
                    time.setUtc(fraction.find() ? fraction.replaceFirst("." + (fraction.group(1) + "00").substring(0, 3)) : utc);
                } else if (parser.getEventType() == XmlPullParser.START_TAG && "tzo".equals(parser.getName())) {
                    time.setTzo(parser.nextText());
                }
            }
            return time;
        }
    }
}
