#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied into
# target/aars (their classes go to target/classes, test-scope ones to target/test-classes), then
# links the app's resources with theirs through Debian's aapt into R.java files and resources.ap_.
set -eu
cd "$(dirname "$0")"
T=target
# unzip where the machine has it, else the JDK's jar tool
unpack() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (z=$(realpath "$1"); cd "$2" && jar xf "$z"); fi; }
res=() packages=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  mkdir -p "$out"
  for aar in "$T/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    [ $scope = test ] && [ -e "$T/aars/main/$(basename "$aar")" ] && continue
    dir=$T/aars/exploded/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unpack "$aar" "$dir"
    fi
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] || continue
      unpack "$j" "$out"
    done
    [ $scope = main ] || continue
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && packages+=("$p")
  done
done
mkdir -p $T/generated-sources/r
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$extra" -F $T/resources.ap_
