#!/bin/bash
# Unpacks the AARs Maven copied (classes onto target/classes, res/ for aapt) and runs aapt once:
# R for the app and each AAR package, and target/resources.ap_ that Robolectric reads.
set -e
AAPT=${1:-aapt}; FRAMEWORK=${2:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")"
T=${3:-target}
mkdir -p $T/classes $T/generated-sources/r $T/aar
RES=(); PKGS=()
for aar in $T/aars/*.aar $T/test-aars/*.aar; do
  [ -f "$aar" ] || continue
  d=$T/aar/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "$(cd - >/dev/null; realpath "$aar")")
  fi
  case "$aar" in
    $T/test-aars/*) n=$T/test-aars/$(basename "$aar" .aar | sed 's/-[0-9.]*$//'); mkdir -p $n && cp "$d/classes.jar" $n/; continue;;
  esac
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd $T/classes && jar xf "$(cd - >/dev/null; realpath "$j")")
  done
  rm -rf $T/classes/META-INF
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
"$AAPT" package -f -m --auto-add-overlay ${EXTRA:+--extra-packages $EXTRA} \
  -J $T/generated-sources/r -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${RES[@]}" \
  -I "$FRAMEWORK" -F $T/resources.ap_
# the app keeps its own Manifest.java (the JPUSH_MESSAGE permission)
rm -f $T/generated-sources/r/com/calnelor/hotman/Manifest.java
