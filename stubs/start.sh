#!/usr/bin/env bash
# Starts the bootstrap with the stand-in tool and a local update server; run it after the README's build.
# Everything it makes goes under target/run, laid anew at each run.
set -euo pipefail
cd "$(dirname "$0")/.."
run=target/run
port=8765
rm -rf "$run"
mkdir -p "$run/classes" "$run/lib" "$run/served"
javac -cp target/classes -d "$run/classes" stubs/StandInTool.java
for version in 1.0.0 1.1.0
do
  printf 'Implementation-Version: %s\n' "$version" > "$run/manifest-$version"
done
jar cfm "$run/lib/tool.jar" "$run/manifest-1.0.0" -C "$run/classes" .
jar cfm "$run/served/tool.jar" "$run/manifest-1.1.0" -C "$run/classes" .
cp stubs/version.xml "$run/served/"

python3 -m http.server "$port" --bind 127.0.0.1 --directory "$run/served" > "$run/server.log" 2>&1 &
server=$!
trap 'kill "$server"' EXIT
for i in $(seq 50)
do
  (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && break
  sleep 0.1
done

status=0
java -jar target/bootstrap.jar stubs/config.xml || status=$?
echo "Bootstrap exit code: $status"
exit "$status"
