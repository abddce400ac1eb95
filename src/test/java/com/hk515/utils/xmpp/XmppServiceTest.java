package com.hk515.utils.xmpp;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.hk515.TestSupport;
import com.hk515.base.MainActivity;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The older chat service, started by an intent as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class XmppServiceTest {

    @Test
    public void serviceLogsInOnlyOverTls() {
        MainActivity main = TestSupport.loginToMain(1).get();
        ServiceController<XmppService> service = Robolectric.buildService(XmppService.class,
                new Intent(main, XmppService.class)).create().startCommand(0, 1);
        // The chat server offers no TLS, which this service requires: the stream is refused, and
        // the login task ends without a login.
        final Future<?> loginDone = XmppService.executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        });
        // The refused connect returns after the service's 30 s reply timeout.
        long end = System.currentTimeMillis() + 40000;
        while (!loginDone.isDone() && System.currentTimeMillis() < end) {
            TestSupport.settle(100);
        }
        assertFalse(XmppService.connection.isConnected());
        assertFalse(XmppService.loggedIn);
        service.destroy();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return XmppService.connection == null;
            }
        });
    }
}
