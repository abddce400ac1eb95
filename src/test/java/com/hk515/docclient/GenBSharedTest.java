package com.hk515.docclient;

import static org.junit.Assert.assertEquals;

import com.hk515.crypto.PasswordCipher;
import com.hk515.server.GenBCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Generation B's shared rules: the wrapped fields that its server sends. */
@RunWith(RobolectricTestRunner.class)
public class GenBSharedTest {

    @Test
    public void passwordCipherUnwrapsWhatTheServerWraps() {
        String url = "http://127.0.0.1:18515/Find/DocumentFile/5.pdf";
        assertEquals(url, PasswordCipher.decrypt(GenBCipher.wrap(url)));
        // A text that is not wrapped with the app's key gives nothing.
        assertEquals("", PasswordCipher.decrypt("bm90IHdyYXBwZWQ="));
    }
}
