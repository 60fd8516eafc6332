#!/usr/bin/env bash
# Starts the client program on the current DISPLAY, building its install first when there is none
# (`mvn -B install` rebuilds it): client/start.sh [data folder]; the client runs from its root, client/target,
# where apps/eclipse is the install (a relative data folder is taken from the repository's root, as before)
# (JAVA_OPTS go to the JVM, e.g. -Dcom.ibm.pvc.webcontainer.port=8080 for the web container's port)
set -e
cd "$(dirname "$0")/.."
data="${1:-$HOME/eswe-client}"
[[ "$data" = /* ]] || data="$PWD/$data"
[ -f client/target/apps/eclipse/startup.jar ] || mvn -q -B install -DskipTests -pl client -am
cd client/target
exec java ${JAVA_OPTS:-} -jar apps/eclipse/startup.jar -data "$data" -consoleLog
