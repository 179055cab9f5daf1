#!/usr/bin/env bash
# The start (see README.md): builds the app and its start, then runs it under Robolectric. Standard
# input goes straight to the program: one line, one thing that Dart, the user or the system does.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test \
  -Dmdep.outputFile=target/start.classpath < /dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/start.classpath)" com.tencent.lgs.start.Start "$@"
