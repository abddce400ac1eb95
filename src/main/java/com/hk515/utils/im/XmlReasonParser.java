/*
 * Pull-parses an XML string and returns the text of the last reason element found. It returns an
 * empty string when there is no such element or parsing fails; errors are logged, not thrown.
 */
package com.hk515.utils.im;

import android.util.Xml;

import com.hk515.utils.LogUtils;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class XmlReasonParser {

    public static String parseReason(String source) {
        String reason = "";
        try {
            XmlPullParser parser = Xml.newPullParser();

            // A null source throws inside the try, so it also yields an empty string.
            parser.setInput(new StringReader(source));

            int type = parser.getEventType();

            while (type != XmlPullParser.END_DOCUMENT) {
                // getName is null for text and document events; calling equals on the literal
                // keeps that harmless.
                String tagStr = parser.getName();

                switch (type) {
                    case XmlPullParser.START_TAG:
                        if ("reason".equals(tagStr))
                            reason = parser.nextText();
                        break;
                }

                type = parser.next();
            }

        } catch (Exception e) {
            LogUtils.logException(e);
        }

        return reason;
    }
}
