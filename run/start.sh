#!/usr/bin/env bash
# Starts the bundle in Equinox with its host bundles, beside the Colosseum server and Chukwa
# collector stand-ins from stubs/ on loopback ports 9000 and 8080. The Gogo shell takes the console.
set -e
cd "$(dirname "$0")/.."
mvn -B -q -DskipTests process-classes
CP="target/classes:target/plugins/jackson-databind.jar:target/plugins/jackson-core.jar:target/plugins/jackson-annotations.jar"
java -cp "$CP" eu.sollerix.stubs.ColosseumServer 9000 stubs/colosseum-data.json &
COLOSSEUM=$!
java -cp "$CP" eu.sollerix.stubs.ChukwaCollector 8080 &
CHUKWA=$!
trap 'kill $COLOSSEUM $CHUKWA' EXIT
mkdir -p target/equinox
cp run/config.ini target/equinox/config.ini
java -jar target/plugins/org.eclipse.osgi.jar -configuration target/equinox -clean "$@"
