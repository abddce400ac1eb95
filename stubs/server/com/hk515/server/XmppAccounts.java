package com.hk515.server;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the API stand-in (see StubServer): the users' accounts on the chat server, Debian's
 * ejabberd (stubs/ejabberd, started by stubs/start-servers.sh, which also makes the accounts of the
 * seed data). Username = the user's chat id (DoctorChatId, PatientChatId), password = the login
 * password, as ImService logs in.
 */
public final class XmppAccounts {
    /** = R.string.xmpp_service_name_*. */
    static final String DOMAIN = "localhost";

    private XmppAccounts() {
    }

    /** Makes the account, or sets its password when it exists; false when ejabberd can't be reached. */
    public static boolean register(String chatId, String password) {
        return ctl("register", chatId, password) || ctl("change_password", chatId, password);
    }

    private static boolean ctl(String command, String chatId, String password) {
        List<String> line = new ArrayList<>();
        if (!"root".equals(System.getProperty("user.name"))) {
            // ejabberdctl runs only as root or as the ejabberd user.
            line.addAll(Arrays.asList("sudo", "-n"));
        }
        line.addAll(Arrays.asList("ejabberdctl", command, chatId.toLowerCase(), DOMAIN, password));
        try {
            Process process = new ProcessBuilder(line).redirectInput(new File("/dev/null"))
                    .redirectOutput(new File("/dev/null")).redirectErrorStream(true).start();
            return process.waitFor() == 0;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
