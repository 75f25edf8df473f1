#!/usr/bin/env bash
# Pre-compile step run by Maven (exec-maven-plugin, phase generate-sources):
#  1. unpack the AARs copied by maven-dependency-plugin into target/aar/{main,test}
#  2. explode their classes.jar (+ libs/*.jar) into target/classes (main) / target/test-classes (test)
#  3. run Debian's aapt over app res + every AAR res -> R.java (app + library packages) and resources.ap_
#  4. write com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
BASE=${1:?basedir}; PKG=${2:?app package}
T="$BASE/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

explode() { # $1 = aar dir, $2 = class output dir
  local kind=$1 out=$2
  mkdir -p "$out"
  for aar in "$T/aar/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    local name; name=$(basename "$aar" .aar)
    local dir="$T/aar/unpacked/$name"
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -x "META-INF/*" -d "$out" || [ $? -eq 11 ]; fi
    done
    echo "$kind $name" >> "$T/aar/unpacked/index.txt"
  done
}
rm -f "$T/aar/unpacked/index.txt"; mkdir -p "$T/aar/unpacked"
explode main "$T/classes"
explode test "$T/test-classes"

# aapt: app res first (highest priority), then every main AAR that has a res/ dir
res_args=(-S "$BASE/src/main/res")
pkgs=()
while read -r kind name; do
  [ "$kind" = main ] || continue
  dir="$T/aar/unpacked/$name"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    pkgs+=("$p")
  fi
done < "$T/aar/unpacked/index.txt"
GEN="$T/generated-sources/r"; rm -rf "$GEN"; mkdir -p "$GEN"
extra=$(IFS=:; echo "${pkgs[*]}")
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" --extra-packages "$extra" \
  -F "$T/resources.ap_"
set +x
# the app's Manifest class is committed in src/main/java; aapt's copy of it would clash
rm -f "$GEN/${PKG//.//}/Manifest.java"
cfg="$T/test-classes/com/android/tools"; mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
P
