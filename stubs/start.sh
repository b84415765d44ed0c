#!/usr/bin/env bash
# The start: runs the stub API server (stubs/server) on port 8080 and TLS 443, then opens the home
# screen under Robolectric (HomeScreenLauncher), which prints what the lists show and saves
# target/home-screen.png. Needs root for port 443.
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/server/make-tls.sh target/stub-tls
java -Dstub.data.dir=stubs/server/data stubs/server/stubserver/StubServer.java 8080 target/stub-tls/keystore.p12 changeit &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for _ in $(seq 1 50); do (exec 3<>/dev/tcp/127.0.0.1/8080) 2>/dev/null && break; sleep 0.3; done
mvn -B -q test -Dtest=HomeScreenLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dtest.output.to.file=false \
  -Dfirebase.remoteconfig.abcdefgh=http://127.0.0.1:8080/api/ 2>&1 \
  | grep -E '^(Categories|Full videos|Latest videos|Screenshot|stub server|\[ERROR\])' || true
