#!/usr/bin/env bash
# Builds the runnable jar and runs all tests (mvn verify) with what they need: Debian's chromium,
# chromium-driver, Xvfb, openbox and trayer, a display, and a non-root user to run them as
# (stubs/env.sh). Arguments go to Maven.
set -euo pipefail
cd "$(dirname "$0")/.."
. stubs/env.sh
if ! as_user test -r pom.xml; then
	# a checkout the user cannot read is built from a copy of its own
	copy=$(mktemp -d)
	cp -r . "$copy" && own "$copy" && cd "$copy"
fi
mkdir -p target && own target
as_user mvn -B verify "$@"
