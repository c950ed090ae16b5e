#!/usr/bin/env bash
# Builds TelnoVik and runs every test. Installs (Debian packages) and starts what the tests need:
# Xvfb for the AWT tests; sharutils (uudecode) and macutils (hexbin) to check the encoders.
set -euo pipefail
cd "$(dirname "$0")"

need=""
for p in xvfb xauth sharutils macutils; do
  dpkg -s "$p" >/dev/null 2>&1 || need="$need $p"
done
if [ -n "$need" ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $need
fi

xvfb-run -a -s "-screen 0 1024x768x24" mvn -B test
