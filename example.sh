#!/usr/bin/env bash
# Starts the example host: registers the module under Robolectric and calls its methods as JS does.
# Usage: ./example.sh [--location=LAT,LNG] [--grant=PERMISSION]... METHOD '[JSON args]' ...
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/example.classpath
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED \
    -Djava.io.tmpdir=target/tmp -cp "target/test-classes:target/classes:$(cat target/example.classpath)" \
    com.oblevik.wan.example.ExampleHost "$@"
