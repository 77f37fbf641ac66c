#!/usr/bin/env bash
# Builds the plug-in jar, puts it into the stand-in server's run/plugins/ and starts that server,
# which reads console lines from standard input.
set -e
cd "$(dirname "$0")/.."
mvn -q -B -f stubs/bukkit/pom.xml install </dev/null
mvn -q -B package -DskipTests </dev/null
mkdir -p run/plugins
cp target/ootGameMode-1.0.000.jar run/plugins/
cd run
exec mvn -q -B -f ../stubs/bukkit/pom.xml exec:java
