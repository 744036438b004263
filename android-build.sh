#!/usr/bin/env bash
# Build steps Maven has no plugin for: unpacks the AARs that copy-dependencies put in target/aar,
# makes R and the resource apk with Debian's aapt, tells Robolectric where they are, and compiles
# the engine stand-in (stubs/androidBridge.c) into target/native. Called by maven-antrun-plugin.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/native $T/test-classes/com/android/tools
# Resources and assets that only tests read are test data: they go into the same apk.
RES=(-S src/main/res)
[ -d src/test/res ] && RES+=(-S src/test/res)
ASSETS=()
for a in src/main/assets src/test/assets; do [ -d $a ] && ASSETS+=(-A $a); done
PKGS=()
for aar in $T/aar/main/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for aar in $T/aar/test/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/test-classes
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" -I "$FRAMEWORK" \
  --extra-packages "$EXTRA" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=jp.selvevik.globalClass
PROPS
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
gcc -shared -fPIC -O1 -I"$JH/include" -I"$JH/include/linux" -o $T/native/libandroidBridge.so stubs/androidBridge.c
