#!/usr/bin/env bash
# Starts the servers the app talks to on this machine: mosquitto (MQTT push, 127.0.0.1:1883).
# The HTTP API stand-in (stubs/server) is started in-process by the tests and the start runner.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
if ! (exec 3<>/dev/tcp/127.0.0.1/1883) 2>/dev/null; then
    mosquitto -d -p 1883
fi
