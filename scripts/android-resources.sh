#!/bin/sh
# Unpacks the AAR dependencies copied by Maven (target/aar-files, target/aar-test-files), puts their
# classes where javac, kotlinc and surefire see them, and runs aapt once to make R for the app, for
# com.project.supportlibrary and for every AAR package, plus the resource apk that Robolectric loads.
# Usage: sh scripts/android-resources.sh <framework-res.apk> [build directory]
set -e
FRAMEWORK="$1"
T="${2:-target}"
mkdir -p "$T/aar" "$T/classes" "$T/test-aar-classes" "$T/generated-sources/r"
T=$(cd "$T" && pwd)
stamp=$T/aar/.stamp

unpack() { # $1 aar file, $2 folder for its classes
  name=$(basename "$1" .aar)
  d=$T/aar/$name
  [ -d "$d" ] && return 0
  mkdir -p "$d"
  (cd "$d" && jar xf "$1")
  [ -f "$d/classes.jar" ] && (cd "$2" && jar xf "$d/classes.jar")
  for lib in "$d"/libs/*.jar; do [ -f "$lib" ] && (cd "$2" && jar xf "$lib"); done
  rm -rf "$2/META-INF"
  # aapt 1 rejects two forms that newer AARs use in values XML.
  for f in "$d"/res/values*/*.xml; do
    [ -f "$f" ] || continue
    sed -i -e 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g' \
           -e 's|\(<attr name="android:[^"]*"\) format="[^"]*"|\1|g' \
           -e 's|<attr format="[^"]*" \(name="android:[^"]*"\)|<attr \1|g' "$f"
  done
  return 0
}

for a in $T/aar-files/*.aar; do [ -f "$a" ] && unpack "$a" $T/classes; done
for a in $T/aar-test-files/*.aar; do
  [ -f "$a" ] || continue
  [ -f "$T/aar-files/$(basename "$a")" ] && continue
  unpack "$a" $T/test-aar-classes
done

# aapt: skip when no resource, manifest or AAR is newer than the last run.
if [ -f $T/resources.ap_ ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml $T/aar-files -newer $T/resources.ap_ 2>/dev/null | head -1)" ]; then
  exit 0
fi
res="-S src/main/res"
pkgs="com.project.supportlibrary"
for d in $T/aar/*/; do
  n=$(basename "$d")
  [ -f "$T/aar-files/$n.aar" ] || continue
  [ -d "$d/res" ] && res="$res -S $d/res"
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs="$pkgs:$p"
  fi
done
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" $res \
  -J $T/generated-sources/r --extra-packages "$pkgs" -F $T/resources.ap_
