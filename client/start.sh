#!/usr/bin/env bash
# Starts the client program on the current DISPLAY, building its install first when there is none
# (`mvn -B install` rebuilds it): client/start.sh [data folder]
# (JAVA_OPTS go to the JVM, e.g. -Dcom.ibm.pvc.webcontainer.port=8080 for the web container's port)
set -e
cd "$(dirname "$0")/.."
[ -f client/target/eclipse/startup.jar ] || mvn -q -B install -DskipTests -pl client -am
exec java ${JAVA_OPTS:-} -jar client/target/eclipse/startup.jar -data "${1:-$HOME/eswe-client}" -consoleLog
