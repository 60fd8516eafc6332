#!/usr/bin/env bash
# Builds what the client program needs and starts it on the current DISPLAY: client/start.sh [data folder]
# (JAVA_OPTS go to the JVM, e.g. -Dcom.ibm.pvc.webcontainer.port=8080 for the web container's port)
set -e
cd "$(dirname "$0")/.."
mvn -q -B install -DskipTests -pl client -am
exec java ${JAVA_OPTS:-} -jar client/target/eclipse/startup.jar -clean -data "${1:-$HOME/eswe-client}" -consoleLog
