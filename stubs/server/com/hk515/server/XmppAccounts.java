package com.hk515.server;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the API stand-in (see StubServer): the users' accounts and the rooms on the chat server,
 * Debian's ejabberd (stubs/ejabberd, started by stubs/start-servers.sh, which also makes the accounts
 * and rooms of the seed data). Username = the user's chat id (DoctorChatId, PatientChatId), password
 * = the login password, as ImService logs in. Rooms: the group chats' and studios' ids, which the app
 * itself makes and destroys on the chat server.
 */
public final class XmppAccounts {
    /** = R.string.xmpp_service_name_*. */
    static final String DOMAIN = "localhost";
    /** The rooms' service, as ImMessageHelper.getRoomJid makes a room's address. */
    private static final String MUC_DOMAIN = "conference." + DOMAIN;
    /** System property holding the chat ids changed since the data was loaded (shared by the Robolectric sandboxes). */
    private static final String CHANGED_KEY = XmppAccounts.class.getName();

    private XmppAccounts() {
    }

    /** Makes the account, or sets its password when it exists; false when ejabberd can't be reached. */
    public static boolean register(String chatId, String password) {
        changed().add(chatId.toLowerCase());
        return ctl("register", chatId, DOMAIN, password) || ctl("change_password", chatId, DOMAIN, password);
    }

    /**
     * With the data reloaded: the accounts changed since are set back as the seed has them, new ones
     * removed; so are the rooms of the groups and studios that the dropped data had and the seed
     * hasn't, and the seed's rooms that the dropped data had lost are made again. The stand-in hands
     * out the same new ids again after a reset, so a room left from before would stand in their way.
     */
    static void reset(StubData dropped, StubData data) {
        Set<String> changed = changed();
        synchronized (changed) {
            for (String chatId : changed) {
                String password = seedPassword(data, chatId);
                if (password == null) {
                    ctl("unregister", chatId, DOMAIN);
                } else {
                    ctl("change_password", chatId, DOMAIN, password);
                }
            }
            changed.clear();
        }
        Set<String> rooms = rooms(data);
        Set<String> droppedRooms = rooms(dropped);
        for (String room : droppedRooms) {
            if (!rooms.contains(room)) {
                ctl("destroy_room", room, MUC_DOMAIN);
            }
        }
        for (String room : rooms) {
            if (!droppedRooms.contains(room)) {
                ctl("create_room", room, MUC_DOMAIN, DOMAIN);
            }
        }
        // Rooms that the app made on the chat server alone (generation B's group letters) go too,
        // with the bookmarks in its owner's and members' private storage (the seed has none).
        for (String online : lines("muc_online_rooms", "global")) {
            String room = online.split("@")[0];
            if (!rooms.contains(room) && !droppedRooms.contains(room)) {
                for (String affiliation : lines("get_room_affiliations", room, MUC_DOMAIN)) {
                    ctl("private_set", affiliation.split("\t")[0], DOMAIN, "<storage xmlns='storage:bookmarks'/>");
                }
                ctl("destroy_room", room, MUC_DOMAIN);
            }
        }
    }

    /** The ids of the rooms of the data's group chats and studios (a studio's own and its communication group's). */
    private static Set<String> rooms(StubData data) {
        Set<String> rooms = new HashSet<>();
        for (String[] table : new String[][] {{"groupChats", "GroupChatId"}, {"workingGroups", "WorkingGroupId"},
                {"workingGroups", "CommunicationGroupId"}}) {
            for (JsonObject row : data.table(table[0])) {
                if (row.has(table[1]) && !row.get(table[1]).getAsString().isEmpty()) {
                    rooms.add(row.get(table[1]).getAsString().toLowerCase());
                }
            }
        }
        return rooms;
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

    /**
     * Sends a chat message from the chat server itself, as the server's notices come, to the user's
     * account (kept offline while he is away). Characters beyond ASCII go as JSON unicode escapes, so
     * the command line carries the body whatever the locale.
     */
    static boolean sendNotice(String chatId, String jsonBody) {
        StringBuilder body = new StringBuilder();
        for (char c : jsonBody.toCharArray()) {
            body.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return ctl("send_message", "chat", DOMAIN, chatId.toLowerCase() + "@" + DOMAIN, "", body.toString());
    }

    /** ejabberdctl command name (a chat id or room id) and the rest, e.g. ejabberdctl register d10001 localhost abc123. */
    private static boolean ctl(String command, String name, String... rest) {
        try {
            Process process = new ProcessBuilder(line(command, name, rest)).redirectInput(new File("/dev/null"))
                    .redirectOutput(new File("/dev/null")).redirectErrorStream(true).start();
            return process.waitFor() == 0;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** The lines that the ejabberdctl command prints; none when it fails. */
    private static List<String> lines(String command, String name, String... rest) {
        List<String> lines = new ArrayList<>();
        try {
            Process process = new ProcessBuilder(line(command, name, rest)).redirectInput(new File("/dev/null"))
                    .redirectError(new File("/dev/null")).start();
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String text = out.readLine(); text != null; text = out.readLine()) {
                    lines.add(text);
                }
            }
            return process.waitFor() == 0 ? lines : new ArrayList<String>();
        } catch (IOException e) {
            return new ArrayList<>();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new ArrayList<>();
        }
    }

    private static List<String> line(String command, String name, String... rest) {
        List<String> line = new ArrayList<>();
        if (!"root".equals(System.getProperty("user.name"))) {
            // ejabberdctl runs only as root or as the ejabberd user.
            line.addAll(Arrays.asList("sudo", "-n"));
        }
        line.addAll(Arrays.asList("ejabberdctl", command, name.toLowerCase()));
        line.addAll(Arrays.asList(rest));
        return line;
    }
}
