#!/usr/bin/env bash
# The start: builds the project, then runs the demo under Robolectric, reading commands from standard input.
# Extra arguments go to the JVM, e.g. -Dsdkserver.game.1001.isNotice=1
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test < /dev/null
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED "$@" \
    -cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/classpath.txt)" \
    org.junit.runner.JUnitCore demo.DemoStart
