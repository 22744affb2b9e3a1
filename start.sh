#!/usr/bin/env bash
# Starts the app under Robolectric with the server stand-in and a sample device; run as root
# (ports 80 and 443), after the build. Usage: ./start.sh [seconds] [device-file]
set -euo pipefail
cd "$(dirname "$0")"
device=$(realpath "${2:-stubs/data/device.json}")
pgrep -x mosquitto > /dev/null || mosquitto -d -p 1883
mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
	-Dstart.seconds="${1:-30}" -Dstart.device="$device"
