#!/usr/bin/env bash
# Builds what the IDE needs and starts it on the current DISPLAY: ide/start.sh <workspace folder>
set -e
cd "$(dirname "$0")/.."
mvn -q -B install -DskipTests -pl ide -am
exec java -jar ide/target/root/wsdd5.0/eclipse/startup.jar -data "${1:?workspace folder}" -consoleLog
