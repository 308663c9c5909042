#!/usr/bin/env bash
# Run by Maven in generate-sources. Puts the classes of the support library AARs on the class
# path (test-only AARs on the test class path), compiles the app's resources with theirs into R
# and one resource apk with the assets, and tells Robolectric where both are.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
t=$base/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/aapt" "$t/aars/res"

unpack() { # aar, classes folder
    local tmp
    tmp=$(mktemp -d)
    unzip -qo "$1" classes.jar 'libs/*.jar' -d "$tmp" > /dev/null 2>&1 || [ $? -eq 11 ]
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]; }
    done
    rm -rf "$tmp"
}

resdirs=()
packages=()
for aar in "$t"/aars/main/*.aar; do
    unpack "$aar" "$t/classes"
    if unzip -l "$aar" | grep ' res/.*\.xml$' > /dev/null; then
        out=$t/aars/res/$(basename "$aar" .aar)
        rm -rf "$out"
        unzip -qo "$aar" 'res/*' -d "$out"
        resdirs+=(-S "$out/res")
        packages+=("$(unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | cut -d'"' -f2)")
    fi
done
for aar in "$t"/aars/test/*.aar; do
    [ -f "$t/aars/main/$(basename "$aar")" ] || unpack "$aar" "$t/test-classes"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$t/generated-sources/aapt" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.mivorio.dev680484.app700148
PROPS
