#!/usr/bin/env bash
# Called by the build (pom.xml) before compiling: unpacks each AAR that Maven copied, puts its
# classes into the output folder, and has Debian's aapt make R.java and the resource APK from
# src/main/res and the AARs' own resources.
# Usage: android-resources.sh AAR_DIR CLASSES_DIR R_DIR RESOURCE_APK FRAMEWORK_RES
set -euo pipefail
aars=$1 classes=$2 rdir=$3 apk=$4 framework=$5
cd "$(dirname "$0")"
res=() pkgs=""
mkdir -p "$classes" "$rdir"
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'; fi
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res+=(-S "$dir/res")
    pkgs+="${pkgs:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay ${pkgs:+--extra-packages "$pkgs"} -J "$rdir" -F "$apk" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$framework"
