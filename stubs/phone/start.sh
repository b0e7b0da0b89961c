#!/usr/bin/env bash
# The README's start: builds the app, then runs it under Robolectric as on a phone (PhoneSession),
# against the servers' stand-in, which it starts (stubs/server). Actions come from standard input,
# or from the file given as the first argument; screens print to standard output, the app's log
# goes to target/phone/log.txt.
#   bash stubs/phone/start.sh [actions.txt] [-Dphone.music=DIR] [-Dphone.folder=DIR]
set -euo pipefail
cd "$(dirname "$0")/../.."
script=()
if [ $# -gt 0 ] && [ "${1#-D}" = "$1" ]; then script=("-Dphone.script=$1"); shift; fi
mvn -B -q -DskipTests test-compile
mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.6.1:build-classpath \
  -Dmdep.includeScope=test -Dmdep.outputFile=target/phone.classpath >/dev/null
mkdir -p target/phone/music target/stub-server
exec java -Xmx3g -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
  -Djdk.net.hosts.file=target/stub-server/hosts \
  -Djavax.net.ssl.trustStore=target/stub-server/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit \
  "${script[@]}" "$@" \
  -cp "target/test-classes:target/classes:$(cat target/phone.classpath)" com.valvono.phone.PhoneSession 2>target/phone/log.txt
