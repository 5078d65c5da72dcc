#!/usr/bin/env bash
# Run by Maven at generate-sources. Unpacks the AARs and puts their classes on the class paths,
# compiles src/main/res and the AARs' res/ with Debian's aapt into target/resources.ap_ (with an
# R class for each library), and points Robolectric at that package.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"

# Each AAR is unpacked into a folder of its own name.
for aar in "$target"/aar/*.aar "$target"/aar-test/*.aar; do
    rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
done

res_args=()
packages=()
for dir in "$target"/aar/*/; do
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    if [ -d "$dir/res" ]; then
        # This aapt reads ids only in the older <item type="id"/> form.
        find "$dir/res" -path '*/values*/*.xml' -exec \
            sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for dir in "$target"/aar-test/*/; do
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/test-classes"
done

aapt package -f --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$target/resources.ap_" \
    -m -J "$gen" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
# The app's R and androidx.cardview.R are committed with the ids that res/values/public.xml pins.
rm -f "$gen/com/example/announcer/R.java" "$gen/androidx/cardview/R.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.example.announcer
PROPS
