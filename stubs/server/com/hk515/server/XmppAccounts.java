package com.hk515.server;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the API stand-in (see StubServer): the users' accounts on the chat server, Debian's
 * ejabberd (stubs/ejabberd, started by stubs/start-servers.sh, which also makes the accounts of the
 * seed data). Username = the user's chat id (DoctorChatId, PatientChatId), password = the login
 * password, as ImService logs in.
 */
public final class XmppAccounts {
    /** = R.string.xmpp_service_name_*. */
    static final String DOMAIN = "localhost";
    /** System property holding the chat ids changed since the data was loaded (shared by the Robolectric sandboxes). */
    private static final String CHANGED_KEY = XmppAccounts.class.getName();

    private XmppAccounts() {
    }

    /** Makes the account, or sets its password when it exists; false when ejabberd can't be reached. */
    public static boolean register(String chatId, String password) {
        changed().add(chatId.toLowerCase());
        return ctl("register", chatId, password) || ctl("change_password", chatId, password);
    }

    /** With the data reloaded: the accounts changed since are set back as the seed has them, new ones removed. */
    static void reset(StubData data) {
        Set<String> changed = changed();
        synchronized (changed) {
            for (String chatId : changed) {
                String password = seedPassword(data, chatId);
                if (password == null) {
                    ctl("unregister", chatId);
                } else {
                    ctl("change_password", chatId, password);
                }
            }
            changed.clear();
        }
    }

    private static String seedPassword(StubData data, String chatId) {
        for (String[] table : new String[][] {{"doctors", "DoctorChatId"}, {"patients", "PatientChatId"}}) {
            for (JsonObject row : data.table(table[0])) {
                if (row.has(table[1]) && chatId.equalsIgnoreCase(row.get(table[1]).getAsString()) && row.has("Password")) {
                    return row.get("Password").getAsString();
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static synchronized Set<String> changed() {
        Set<String> changed = (Set<String>) System.getProperties().get(CHANGED_KEY);
        if (changed == null) {
            changed = Collections.synchronizedSet(new HashSet<String>());
            System.getProperties().put(CHANGED_KEY, changed);
        }
        return changed;
    }

    /** ejabberdctl command chatId localhost [password]. */
    private static boolean ctl(String command, String chatId, String... password) {
        List<String> line = new ArrayList<>();
        if (!"root".equals(System.getProperty("user.name"))) {
            // ejabberdctl runs only as root or as the ejabberd user.
            line.addAll(Arrays.asList("sudo", "-n"));
        }
        line.addAll(Arrays.asList("ejabberdctl", command, chatId.toLowerCase(), DOMAIN));
        line.addAll(Arrays.asList(password));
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
