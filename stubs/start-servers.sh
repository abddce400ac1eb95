#!/usr/bin/env bash
# Starts the servers the app talks to on this machine: mosquitto (MQTT push, 127.0.0.1:1883) and
# Debian's ejabberd (XMPP chat, 127.0.0.1:5222, config and module in stubs/ejabberd) with an XMPP
# account for each doctor and patient and a room for each group and studio of the API stand-in's
# seed data (stubs/server/.../seed.json), and none else.
# The HTTP API stand-in (stubs/server) is started in-process by the tests and the start runner.
# Safe to run again: a server that already runs is kept. Needs root or sudo for ejabberd.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
# ejabberdctl runs ejabberd as the ejabberd user; it accepts only root and that user.
SUDO=""; [ "$(id -u)" = 0 ] || SUDO="sudo"
run=/tmp/hk515-ejabberd
ctl() { $SUDO ejabberdctl --config "$run/ejabberd.yml" --ctl-config "$run/ejabberdctl.cfg" "$@" </dev/null; }
# STARTTLS (ejabberd.yml certfiles): a self-signed certificate for the domain localhost, made here
# when missing, with its key for ejabberd, and a trust store with it for the tests' JVM (pom.xml's
# argLine: -Djavax.net.ssl.trustStore), which Smack's default SSLContext reads.
newcert=""
if [ ! -f "$run/localhost.pem" ] || [ ! -f "$run/truststore.jks" ]; then
    tls=$(mktemp -d)
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=localhost \
        -addext subjectAltName=DNS:localhost -keyout "$tls/key.pem" -out "$tls/cert.pem" 2>/dev/null
    keytool -importcert -noprompt -alias localhost -file "$tls/cert.pem" -keystore "$tls/truststore.jks" \
        -storetype JKS -storepass changeit >/dev/null 2>&1
    $SUDO mkdir -p "$run"
    cat "$tls/key.pem" "$tls/cert.pem" | $SUDO tee "$run/localhost.pem" >/dev/null
    $SUDO chmod 600 "$run/localhost.pem"
    $SUDO cp "$tls/truststore.jks" "$run/truststore.jks"
    $SUDO chmod 644 "$run/truststore.jks"
    rm -rf "$tls"
    newcert=1
fi
if ! { [ -z "$newcert" ] && [ -f "$run/ejabberd.pid" ] && $SUDO kill -0 "$(cat "$run/ejabberd.pid")" 2>/dev/null \
        && cmp -s "$here/ejabberd/ejabberd.yml" "$run/ejabberd.yml" \
        && cmp -s "$here/ejabberd/mod_muc_status_order.erl" "$run/mod_muc_status_order.erl"; }; then
    # Another ejabberd node (the packaged service, or ours with an older config or certificate) is stopped first.
    if $SUDO ejabberdctl status >/dev/null 2>&1 </dev/null; then
        $SUDO ejabberdctl stop >/dev/null </dev/null; $SUDO ejabberdctl stopped </dev/null || true
    fi
    $SUDO mkdir -p "$run/ebin"
    $SUDO cp "$here/ejabberd/ejabberd.yml" "$here/ejabberd/mod_muc_status_order.erl" "$run/"
    $SUDO erlc -I "$(ls -d /usr/lib/erlang/lib/p1_xmpp-*/include | head -1)" \
        -pa "$(ls -d /usr/lib/*/ejabberd-*/ebin | head -1)" -o "$run/ebin" "$run/mod_muc_status_order.erl"
    printf 'EJABBERD_PID_PATH=%s\nERL_OPTIONS="-pa %s"\n' "$run/ejabberd.pid" "$run/ebin" \
        | $SUDO tee "$run/ejabberdctl.cfg" >/dev/null
    $SUDO chown -R ejabberd:ejabberd "$run"
    ctl start
    ctl started
fi

# Accounts: username = the user's chat id (User.getChatId()), password = the login password, as
# ImService logs in. Rooms: the seed's group chats, studios and studio groups, on conference.localhost.
seed=$(python3 - "$here/server/com/hk515/server/seed.json" <<'PY'
import json, sys
data = json.load(open(sys.argv[1], encoding="utf-8"))
for table, key in (("doctors", "DoctorChatId"), ("patients", "PatientChatId")):
    for row in data.get(table, []):
        if row.get(key) and row.get("Password"):
            print("user", row[key].lower(), row["Password"])
for table, key in (("groupChats", "GroupChatId"), ("workingGroups", "WorkingGroupId"), ("workingGroups", "CommunicationGroupId")):
    for row in data.get(table, []):
        if row.get(key):
            print("room", row[key].lower(), "-")
PY
)
# The API stand-in starts from the seed, so the chat server does too: accounts and rooms that an
# earlier run made (users registered, groups and studios made by tests) go, as the stand-in's reset
# removes them between tests. One ejabberdctl at a time: each runs an Erlang node whose name takes
# only 3 random hex digits, so calls at once may clash and fail.
users=$(ctl registered_users localhost)
rooms=$(ctl muc_online_rooms global | sed 's/@.*//')
for name in $users; do
    echo "$seed" | grep -q "^user $name " || ctl unregister "$name" localhost >/dev/null
done
for room in $rooms; do
    echo "$seed" | grep -qx "room $room -" && continue
    # Its owner's and members' bookmarks go with it (generation B's group letters are kept there).
    for member in $(ctl get_room_affiliations "$room" conference.localhost | cut -f1); do
        ctl private_set "$member" localhost "<storage xmlns='storage:bookmarks'/>" >/dev/null
    done
    ctl destroy_room "$room" conference.localhost >/dev/null
done
echo "$seed" | while read -r kind name password; do
    if [ "$kind" = user ]; then
        if echo "$users" | grep -qx "$name"; then
            ctl change_password "$name" localhost "$password" >/dev/null
        else
            ctl register "$name" localhost "$password" >/dev/null
        fi
    elif ! echo "$rooms" | grep -qx "$name"; then
        ctl create_room "$name" conference.localhost localhost >/dev/null
    fi
done

# After ejabberd: the packaged ejabberd service, stopped above, may hold 1883 with its own MQTT module.
if ! (exec 3<>/dev/tcp/127.0.0.1/1883) 2>/dev/null; then
    mosquitto -d -p 1883
fi
