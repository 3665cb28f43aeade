#!/bin/bash
# Android resource step (run by Maven in generate-sources): unpacks the AARs that Maven copied,
# puts their classes on the class path (test-only ones on the test class path) and runs Debian's
# aapt over this module's resources and theirs, giving R.java and the resource table.
set -e
T=$1; FW=$2; ROOT=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
RES=(); PKGS=()
for f in "$T"/aars/main/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"
  unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # aapt v1 reads neither <id name=".."/> nor the API 31 attribute android:lStar.
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for f in "$T"/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$f")" ] && continue
  unzip -p "$f" classes.jar > "$T/aar/test.jar" && unzip -qo "$T/aar/test.jar" -d "$T/test-classes"
done
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${RES[@]}" \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
