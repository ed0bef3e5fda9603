#!/usr/bin/env bash
# Starts the server window after `mvn -q verify` (or `mvn -q package -DskipTests`).
# The program looks for ffmpeg, flac and VLC under its working directory, run/: links to Debian's
# programs are made there; VLC goes through stubs/vlc.sh. Arguments are passed on (e.g. -hidden).
set -e
root="$(cd "$(dirname "$0")" && pwd)"
run="$root/run"
mkdir -p "$run/ffmpeg/bin" "$run/bin" "$run/VLC.bundle/Contents/MacOS"
for p in ffmpeg ffprobe; do ln -sfn "$(command -v $p || echo /usr/bin/$p)" "$run/ffmpeg/bin/$p"; done
ln -sfn "$(command -v flac || echo /usr/bin/flac)" "$run/bin/flac"
ln -sfn "$root/stubs/vlc.sh" "$run/VLC.bundle/Contents/MacOS/VLC"
cd "$run"
exec java --add-exports=java.base/sun.net.www.protocol.http=ALL-UNNAMED --add-exports=java.xml/com.sun.xml.internal.stream.writers=ALL-UNNAMED \
	-cp "$(cat "$root/app/target/classpath.txt")" com.seltetec.gui.MainWindow "$@"
