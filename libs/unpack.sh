#!/usr/bin/env bash
# Unpacks each AAR into target/aar/<name> (res/ and manifest for aapt) and merges the classes of all
# of them into target/classes, which becomes this module's jar.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar classes && mkdir -p aar classes
for f in aar-files/*.aar; do
  d="aar/$(basename "$f" .aar)"
  unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d classes
  done
done
# keep the .kotlin_module files: Kotlin finds the ktx libraries' top-level functions through them
find classes/META-INF -type f ! -name '*.kotlin_module' -delete
