#!/usr/bin/env bash
# Starts the API server stand-in (stubs/server) on a loopback port and runs the app under Robolectric
# through the Launcher against it; then stops the server and starts the app again, which shows the
# server list it cached. API_PORT picks the port (default 18480).
set -euo pipefail
cd "$(dirname "$0")"
port=${API_PORT:-18480}
mkdir -p target
java stubs/server/ApiServer.java "$port" > target/api-server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for _ in $(seq 100); do (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && break; sleep 0.2; done
mvn -B test -Dtest='Launcher#run' -Dsurefire.failIfNoSpecifiedTests=false "-Dapi.base.url=http://127.0.0.1:$port/api/"
kill $server
echo "== API server output"
cat target/api-server.log
echo "== The app again, with the API server stopped"
mvn -B -o -q surefire:test -Dtest='Launcher#restartWithoutServer' -Dsurefire.failIfNoSpecifiedTests=false "-Dapi.base.url=http://127.0.0.1:$port/api/"
