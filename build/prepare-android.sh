#!/usr/bin/env bash
# With "unpack": unpacks the AARs that maven-dependency-plugin copied to target/aar.
# Else: takes the unpacked AARs onto the class path,
# builds R and the resource table with Debian's aapt, and points Robolectric at them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
if [ "${1:-}" = unpack ]; then
    for a in $T/aar/*.aar; do d=${a%.aar}; mkdir -p "$d"; unzip -qo "$a" -d "$d"; done
    exit 0
fi
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(-S src/main/res); pkgs=()
for d in $T/aar/*/; do
    name=$(basename "$d")
    out=$T/classes
    case "$name" in monitor|espresso-idling-resource) out=$T/test-classes ;; esac
    jar=$d/classes.jar
    [ "$name" = ultraviewpager ] && jar=$T/ultraviewpager-androidx.jar
    [ "$name" = arouter-api ] && jar=$T/arouter-api-androidx.jar
    [ -f "$jar" ] && unzip -qo "$jar" -d $out
    for l in "$d"/libs/*.jar; do [ -f "$l" ] && unzip -qo "$l" -d $out; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "com.ralreno.app_login:cn.talririx.library.common${pkgs[*]:+:${pkgs[*]}}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.zalvolio.college
P
