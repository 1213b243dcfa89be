#!/bin/sh
# The start (see README): runs the panel's stand-in, stubs/panel_server.py, with the demo account
# demo / demo123 on 127.0.0.1:$PORT (8090 unless set), waits until it answers, runs the app in
# Robolectric against it (`mvn -Plaunch test`, which prints each screen), then stops the stand-in.
# The stand-in's request log goes to target/panel_server.log.
set -e
cd "$(dirname "$0")/.."
PORT=${PORT:-8090}
mkdir -p target
python3 stubs/panel_server.py --port "$PORT" --user demo:demo123 >target/panel_server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for i in $(seq 50); do
    python3 -c "import urllib.request; urllib.request.urlopen('http://127.0.0.1:$PORT/api/app_core.php?action=check_update')" 2>/dev/null && break
    sleep 0.2
done
kill -0 $SERVER 2>/dev/null || { cat target/panel_server.log; exit 1; }
mvn -q -B -Dstyle.color=never -Plaunch test -Dapp.api.base="http://127.0.0.1:$PORT/"
