#!/usr/bin/env bash
# Starts the agent here through its stand-ins: builds the jar (Maven skips what is up to date), lays out a base directory
# from src/main/basedir with the settings pointed at the server stand-in on 127.0.0.1:8787, starts
# the server stand-in with the example page, package and settings, provides the display and runs
# the agent through the Windows host stand-in as a non-root user.
# Usage: stubs/start.sh [COMMAND.json ...]   (commands sent once the agent has registered)
set -euo pipefail
cd "$(dirname "$0")/.."
. stubs/env.sh
work=${QSA_HOME:-/tmp/qsagent}
base=$work/base
files=$work/server
mkdir -p target && own target
as_user mvn -q -B -DskipTests package dependency:copy-dependencies -DincludeScope=test -DoutputDirectory=target/lib
rm -rf "$work"
mkdir -p "$base/drivers" "$base/resources" "$files/commands"
cp src/main/basedir/* "$base/"
sed -i 's#^ChromeBin=.*#ChromeBin=/usr/bin/chromium#' "$base/browser_config.properties"
ln -s /usr/bin/chromedriver "$base/drivers/chromedriver.exe"
cp stubs/run_object_recorder.bat "$base/resources/"
cp stubs/example/settings.json stubs/example/page.html "$files/"
(cd stubs/example && jar cMf "$files/package.zip" script.json dataset.json)
own "$work"
commands=()
for command in "$@"; do commands+=("$(realpath "$command")"); done
as_user java -cp "target/test-classes:target/lib/*" com.obrifen.stubs.ServerStandIn "$base" "$files" "${commands[@]}" &
server=$!
trap 'pkill -n -f "ServerStandIn $base"; wait $server || :' EXIT # the stand-in's java, not as_user's subshell
for _ in $(seq 100); do (echo >/dev/tcp/127.0.0.1/8787) 2>/dev/null && break; sleep 0.2; done
echo "Agent output: $work/agent.out, its log: $base/Logs/DesktopWeb/DesktopWeb.log"
as_user java --add-opens java.management/sun.management=ALL-UNNAMED \
	-cp target/qsagent-1.0.jar:target/test-classes com.obrifen.stubs.WindowsHost "$base" >"$work/agent.out" 2>&1
