#!/bin/sh
# Run by Maven (generate-sources) after dependency:copy-dependencies put every AAR in target/aar/<scope>/.
# Unpacks each AAR, makes its classes visible (unzipped into target/classes, or target/test-classes for test-scope AARs),
# runs aapt once for R.java (app + every library package) and the resources apk, and writes Robolectric's test_config.properties.
set -e
B=$(pwd)/target
S=""; P=""
mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r"
for a in "$B"/aar/*/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  case "$a" in */aar/test/*) out="$B/test-classes" ;; *) out="$B/classes" ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'
  done
  [ "$out" = "$B/classes" ] || continue
  [ -d "$d/res" ] && S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res $S --extra-packages "${P#:}" -J "$B/generated-sources/r" -F "$B/resources.ap_"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=com.app.zebrarobotics
EOP
