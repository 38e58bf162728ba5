#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class paths and builds the resources with aapt:
# R.java for the app, for every AAR package and for the project's own R packages, and the
# resource package that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
# AAR packages whose R classes the code holds by hand, and the project's own R packages.
own=com.brivatia.basevpn:com.brivatia.smblib:com.brivatia.smbj:com.brivatia.auth:com.brivatia.pgycommon:com.brivatia.ad
res=() pkgs=()
for a in $t/aars/*.aar; do
  name=$(basename "$a" .aar)
  d=$t/aar/$name
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  dest=$t/classes
  [ "$name" = monitor ] && dest=$t/test-classes
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$dest"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d "$dest"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# aapt 1 rejects a format on framework attributes that constraintlayout redeclares.
v=$t/aar/constraintlayout/res/values/values.xml
[ -f "$v" ] && sed -i -E 's/(<attr) format="[^"]*" (name="android:[^"]*")/\1 \2/g' "$v"
extra=$(IFS=:; echo "${pkgs[*]}"):$own
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" "${assets[@]}" -I "$framework" --extra-packages "$extra" -F $t/app.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.ap_
android_custom_package=dandelion.com.oray.dandelion
P
