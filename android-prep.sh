#!/bin/bash
# Unpacks AAR dependencies copied by maven-dependency-plugin and compiles all
# resources with Debian's aapt. Usage: android-prep.sh <basedir> <build-dir>
set -euo pipefail
B=$(cd "${1:?basedir}" && pwd); T=${2:?build dir}
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || {
  echo "need Debian packages: apt-get install -y aapt android-framework-res" >&2; exit 1; }

X=$T/aar-x; R=$T/generated-sources/r
rm -rf "$X" "$R"; mkdir -p "$X" "$R" "$T/classes" "$T/test-classes"
res=(); pkgs=()
for scope in main test; do
  [ $scope = main ] && dest=$T/classes || dest=$T/test-classes
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=$X/$scope/$(basename "$aar" .aar); mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -q -o "$j" -d "$dest"
    done
    if [ $scope = main ]; then
      [ -d "$d/res" ] && res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
set -x
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" \
  -I "$FW" \
  -S "$B/src/main/res" "${res[@]}" \
  -A "$B/src/main/assets" \
  --extra-packages "$extra" \
  -J "$R" \
  -F "$T/resources.ap_"
{ set +x; } 2>/dev/null

cfg=$T/test-classes/com/android/tools; mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$B/src/main/assets
android_custom_package=com.zennonia.justieffct
PROPS
