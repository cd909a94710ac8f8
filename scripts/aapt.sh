#!/usr/bin/env bash
# Unpacks the AARs, puts their classes on the class path and makes R and the resource APK with one aapt run.
set -e
base=$1; t=$base/target
rm -rf "$t/aar-x" "$t/generated-sources/r" "$t/android"; mkdir -p "$t/aar-x" "$t/generated-sources/r" "$t/android" "$t/classes" "$t/test-classes"
res_args=(); pkgs=com.torrano
for a in "$t"/aar-test/*.aar; do
  n=$(basename "$a" .aar); d=$t/aar-x/$n; unzip -qo "$a" -d "$d"
  dest=$t/test-classes; [ -f "$t/aar/$n.aar" ] && dest=$t/classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest" -x 'META-INF/*' 2>/dev/null || true; done
  if [ -f "$t/aar/$n.aar" ]; then
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs=$pkgs:$p
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 --target-sdk-version 29 \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" --extra-packages "$pkgs" \
  -F "$t/android/resources.ap_"
