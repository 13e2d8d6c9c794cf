# Sourced by start.sh and build-and-test.sh: the rest of the Windows host stand-in. Debian's
# chromium and chromium-driver stand in for Chrome, Xvfb with openbox gives the display and its
# window manager, trayer the tray, and a non-root user runs what starts Chromium (it refuses to
# start as root without --no-sandbox, which the agent never passes).
QSA_USER=${QSA_USER:-qsa}
missing=""
for package in chromium chromium-driver xvfb openbox trayer; do
	dpkg -s "$package" >/dev/null 2>&1 || missing="$missing $package"
done
if [ -n "$missing" ]; then
	apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q $missing
fi
if [ -z "${DISPLAY:-}" ]; then
	export DISPLAY=:99
	# a display left by an ended session keeps its lock and socket: start one unless its server runs
	pid=$(tr -d ' ' </tmp/.X99-lock 2>/dev/null || true)
	if ! grep -qs '^State:[[:space:]]*[^Z[:space:]]' "/proc/${pid:-none}/status"; then
		rm -f /tmp/.X99-lock /tmp/.X11-unix/X99
		Xvfb :99 -screen 0 1280x1024x24 -nolisten tcp >/dev/null 2>&1 &
		for _ in $(seq 50); do [ -e /tmp/.X11-unix/X99 ] && break; sleep 0.1; done
		openbox >/dev/null 2>&1 &
		trayer >/dev/null 2>&1 &
		sleep 1
	fi
fi
if [ "$(id -u)" = 0 ]; then
	id "$QSA_USER" >/dev/null 2>&1 || useradd -m "$QSA_USER"
	as_user() { runuser -u "$QSA_USER" -- env DISPLAY="$DISPLAY" HOME="/home/$QSA_USER" "$@"; }
	own() { chown -R "$QSA_USER" "$@"; }
else
	as_user() { "$@"; }
	own() { :; }
fi
