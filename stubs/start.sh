#!/usr/bin/env bash
# Starts the stand-ins (stubs/server) and then the program, loading the stand-ins' rows (stubs/seed).
# Usage: bash stubs/start.sh [port]   (the program's port, 8080 by default)
set -eu
cd "$(dirname "$0")/.."
PORT=${1:-8080}
mvn -q -B -DskipTests package
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" stubs.StandInServer > target/stand-ins.log 2>&1 &
trap 'kill $! 2>/dev/null' EXIT
java -jar target/medicare-core.jar --server.port="$PORT" \
  --spring.sql.init.data-locations='file:stubs/seed/*.sql'
