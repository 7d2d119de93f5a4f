#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test}: their classes go
# to target/classes (test ones to target/test-classes), their res/ into one aapt call that makes
# every R class and the resources apk that Robolectric reads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=$root/target
res=(-S src/main/res)
pkgs=()
unpack() { # $1 aar, $2 where its classes go
    local d=$t/aar/x/$(basename "$1" .aar)
    rm -rf "$d" && mkdir -p "$d" "$2"
    (cd "$d" && jar xf "$1")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$2" && jar xf "$j")
    done
    rm -rf "$2/META-INF"
    [ "$2" = "$t/classes" ] || return 0
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
}
for a in "$t"/aar/main/*.aar; do unpack "$a" "$t/classes"; done
for a in "$t"/aar/test/*.aar; do [ -f "$a" ] && unpack "$a" "$t/test-classes"; done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.dorraria.brasavex
PROPS
