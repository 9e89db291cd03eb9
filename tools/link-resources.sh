#!/usr/bin/env bash
# Unpacks each AAR that Maven copied (Maven puts no AAR on a class path): its classes.jar goes onto
# the main class path (target/classes), or the test one for androidx.test's; then links the app's
# res/ with every AAR's res/ through Debian's aapt, which writes R.java for the app and for each
# library package, and the resource package that Robolectric reads through test_config.properties.
set -euo pipefail
aars=$1 target=$2
root=$(pwd)
unpacked=$target/aar-unpacked
rm -rf "$unpacked" && mkdir -p "$unpacked" "$target/classes" "$target/test-classes/com/android/tools"
res_args=() packages=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    classes=$target/classes
    [[ $name == androidx.test.* ]] && classes=$target/test-classes
    [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar" && rm -rf META-INF)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # This aapt rejects <id name="x"/>; <item type="id" name="x"/> means the same.
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=se.healthwatch.nativeapp.HealthWatch
PROPS
