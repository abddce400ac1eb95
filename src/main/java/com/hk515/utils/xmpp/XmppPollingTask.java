package com.hk515.utils.xmpp;

/**
 * Watches the connection every five seconds while the user is logged in, and has it made again
 * once it is lost. Ends with the login (XmppShutdownTask).
 */
class XmppPollingTask implements Runnable {
    final XmppService service;

    XmppPollingTask(XmppService service) {
        this.service = service;
    }

    @Override
    public void run() {
        while (XmppService.loggedIn && !Thread.currentThread().isInterrupted()) {
            try {
                Thread.sleep(5 * 1000);
            } catch (InterruptedException e) {
                break;
            }
            if (XmppService.loggedIn && XmppService.connection != null && !XmppService.connection.isConnected()) {
                service.refreshInBackground();
            }
        }
    }
}
