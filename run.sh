#!/usr/bin/env bash
# Builds everything, puts the plug-in jar in run/plugins and starts the stand-in server in run/ (actions on stdin).
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q install -DskipTests
mvn -B -q dependency:build-classpath -pl stubs -Dmdep.outputFile="$PWD/stubs/target/classpath.txt"
mkdir -p run/plugins
cp plugin/target/plugin-1.0.0.jar run/plugins/
cd run
exec java -cp "../stubs/target/stubs-1.0.0.jar:$(cat ../stubs/target/classpath.txt)" org.bukkit.craftbukkit.Main
