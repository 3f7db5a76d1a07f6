#!/usr/bin/env bash
# Unpacks the AARs that Maven copied and links the resources with Debian's aapt (run by Maven).
set -euo pipefail
FRAMEWORK=$1
T=target
rm -rf $T/aar-unpacked $T/generated-sources/aapt
mkdir -p $T/aar-unpacked $T/classes $T/test-classes/com/android/tools $T/generated-sources/aapt
unpack() { # aar-dir classes-dir link-res
    for aar in "$T/aars/$1"/*.aar; do
        [ -e "$aar" ] || continue
        d=$T/aar-unpacked/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
        done
        if [ "$3" = yes ] && [ -d "$d/res" ] && [ -f "$d/R.txt" ]; then
            RES+=(-S "$d/res")
            PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        fi
    done
}
RES=(); PKGS=(galdevio.camera.com.commonlib)
unpack main $T/classes yes
unpack support $T/classes no
for f in $T/aars/main/*.aar $T/aars/support/*.aar; do rm -f "$T/aars/test/$(basename "$f")"; done
unpack test $T/test-classes no
# aapt v1 reads neither <id name="x"/> nor a format on a redeclared android: attr
find $T/aar-unpacked -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res "${RES[@]}" -A src/main/assets -J $T/generated-sources/aapt \
    --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.obdalix.camera
PROPS
