#!/usr/bin/env bash
# Makes the self-signed https key of the backend stand-in (stubs/backend/BackendServer.java), for tests only:
#   <build dir>/stub-keystore.p12    key + certificate, read by the server (-Dbackend.keystore=...)
#   <build dir>/stub-truststore.p12  the certificate alone, trusted by the test JVM (-Djavax.net.ssl.trustStore=...)
# CN=localhost, with a subject alternative name for every host name in stubs/hosts and for 127.0.0.1.
# Both stores use the password "changeit". Skipped when both exist and are newer than stubs/hosts.
# Usage: stub-keystore.sh <project dir> <build dir>
set -euo pipefail
base="$1"
out="$2"
hosts="$base/stubs/hosts"
ks="$out/stub-keystore.p12"
ts="$out/stub-truststore.p12"
if [ -f "$ks" ] && [ -f "$ts" ] && [ "$ks" -nt "$hosts" ] && [ "$ts" -nt "$hosts" ]; then
  exit 0
fi
command -v keytool >/dev/null || { echo "stub-keystore.sh: keytool not found (it comes with the JDK)" >&2; exit 1; }
mkdir -p "$out"
rm -f "$ks" "$ts" "$out/stub-cert.pem"
san="ip:127.0.0.1"
for h in $(sed -e 's/#.*//' "$hosts" | awk '{for (i = 2; i <= NF; i++) print $i}' | sort -u); do
  san="$san,dns:$h"
done
keytool -genkeypair -noprompt -alias backend -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=localhost" -ext "SAN=$san" \
  -storetype PKCS12 -keystore "$ks" -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias backend -keystore "$ks" -storepass changeit -file "$out/stub-cert.pem"
keytool -importcert -noprompt -alias backend -file "$out/stub-cert.pem" \
  -storetype PKCS12 -keystore "$ts" -storepass changeit
rm -f "$out/stub-cert.pem"
