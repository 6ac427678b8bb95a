#!/usr/bin/env bash
# Build step run by Maven (generate-resources): puts the classes of the AARs on the class path,
# and links the Android resources with aapt2, keeping the ids of the committed R.java.
set -euo pipefail
base=$1; target=$2
classes=$target/classes; testclasses=$target/test-classes; aapt=$target/aapt
mkdir -p "$classes" "$testclasses" "$aapt" "$testclasses/com/android/tools"

# Support library AARs go with the app, the others (androidx.test from Robolectric) with the tests.
for aar in $(find "$target/aars" -name '*.aar' | sort); do
  case "$aar" in */com/android/support/*) dest=$classes ;; *) dest=$testclasses ;; esac
  tmp=$(mktemp -d)
  unzip -q -o "$aar" classes.jar -d "$tmp" 2>/dev/null || true
  [ -f "$tmp/classes.jar" ] && unzip -q -o "$tmp/classes.jar" -x 'META-INF/*' -d "$dest"
  rm -rf "$tmp"
done

# One line per constant of R.java: "com.minolio.mylife:type/name = 0x7f...". A style such as
# Theme_CustomDialog stands for Theme.CustomDialog.
awk '/public static final class/ { type = $5 }
     /public static final int [A-Za-z0-9_]+ = 0x/ && type != "styleable" {
       name = $5; val = $7; sub(/;/, "", val)
       if (type == "style") while (match(name, /_[A-Z]/)) name = substr(name, 1, RSTART - 1) "." substr(name, RSTART + 1)
       print "com.minolio.mylife:" type "/" name " = " val }' \
  "$base/src/main/java/com/minolio/mylife/R.java" > "$aapt/stable-ids.txt"

rm -f "$aapt/res.zip"
aapt2 compile --dir "$base/src/main/res" -o "$aapt/res.zip"
aapt2 link -o "$target/resources.ap_" -I /usr/share/android-framework-res/framework-res.apk \
  --manifest "$base/src/main/AndroidManifest.xml" -A "$base/src/main/assets" \
  --stable-ids "$aapt/stable-ids.txt" "$aapt/res.zip"

cat > "$testclasses/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.minolio.mylife
PROPS
