#!/usr/bin/env bash
# Makes, in the folder given (never committed), what points the app's two fixed HTTPS names at
# this machine's stub server: a hosts file (for -Djdk.net.hosts.file) mapping both to 127.0.0.1,
# and a PKCS12 keystore (password "changeit") with a self-signed certificate for both names, used
# by the server as its key and by the app's JVM as its trust store.
set -euo pipefail
dir=${1:-target/stub-tls}
mkdir -p "$dir"
printf '127.0.0.1 appserver.example\n127.0.0.1 www.appserver.example\n127.0.0.1 localhost\n' > "$dir/hosts"
[ -f "$dir/keystore.p12" ] || keytool -genkeypair -noprompt -alias stub -keyalg RSA -keysize 2048 \
  -validity 3650 -dname "CN=appserver.example" -ext "SAN=dns:appserver.example,dns:www.appserver.example" \
  -storetype PKCS12 -keystore "$dir/keystore.p12" -storepass changeit -keypass changeit >/dev/null 2>&1
