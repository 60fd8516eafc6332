#!/usr/bin/env bash
# Starts the IDE on the current DISPLAY, building its install first when there is none
# (`mvn -B install` rebuilds it): ide/start.sh <workspace folder>
set -e
cd "$(dirname "$0")/.."
[ -f ide/target/root/wsdd5.0/eclipse/startup.jar ] || mvn -q -B install -DskipTests -pl ide -am
exec java -jar ide/target/root/wsdd5.0/eclipse/startup.jar -data "${1:?workspace folder}" -consoleLog
