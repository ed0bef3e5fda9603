#!/usr/bin/env bash
# Stand-in start script for VLC on Linux: the program runs VLC.bundle/Contents/MacOS/VLC on any
# system but Windows, so that path links here. It runs Debian's vlc with the given arguments, as
# the unprivileged user nobody when started as root (Debian's vlc refuses to run as root).
# The media must then be readable by nobody.
if [ "$(id -u)" = 0 ]; then
	exec setpriv --reuid=nobody --regid=nogroup --clear-groups env HOME=/nonexistent vlc "$@"
fi
exec vlc "$@"
