#!/usr/bin/env bash
# Maven puts no AAR on a class path: unpack each AAR that copy-dependencies left in target/aar, put its
# classes into target/classes, and link all res folders, the app's first, into target/res.apk with Debian's
# aapt, writing each library's R class to target/generated-sources/r.
set -e
cd target
res=() pkgs=()
for aar in aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"
  unzip -qo "$aar" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  if [ -d "$d/res" ]; then
    # aapt wants <item type="id"> where newer AARs write <id>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's|<id name=\("[^"]*"\)/>|<item type="id" name=\1/>|g' {} +
    res+=(-S "$d/res")
  fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --custom-package com.norvemex.aar \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J generated-sources/r -F res.apk
