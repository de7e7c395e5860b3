#!/bin/bash
# Run by Maven before compiling: unpacks the AAR dependencies, puts their classes on the class
# path (target/classes) and links the app's resources with theirs through Debian's aapt, which
# writes the app's R and each library's R into target/r and the resource table into target/app.ap_.
set -e
cd "$(dirname "$0")/target"
rm -rf aar r && mkdir -p aar r classes
res=() pkgs=()
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
  pkgs+=($(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2))
  # These two define attributes that clash with the support library's, which holds the same ones.
  case "$d" in */androidx.core.core-1.0.0|*/androidx.coordinatorlayout.*) continue;; esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -m -J r -F app.ap_
