#!/usr/bin/env bash
# Android resource step of the Maven build (no Gradle here): puts the classes of every AAR on the
# class path, links the app's and the libraries' resources with Debian's aapt into R.java files and
# a resource package (resources.ap_) that Robolectric loads.
# Arguments: project dir, build dir, framework-res.apk for aapt -I.
set -euo pipefail
base=$1; target=$2; framework=$3
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }
exploded=$target/aar-exploded; gen=$target/generated-sources/r
rm -rf "$exploded" "$gen" "$target/resources.ap_"
mkdir -p "$exploded" "$gen" "$target/classes" "$target/test-classes"

res_args=(); packages=()
unpack() { # aar, classes destination
    local aar=$1 dest=$2 dir=$exploded/$(basename "$1" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -q -o "$jar" -d "$dest" || [ $? -eq 11 ]; }
    done
    [ "$dest" = "$target/classes" ] || return 0
    if [ -d "$dir/res" ]; then
        # aapt v1 reads neither aapt2's <id name=""/> nor a format on android: attributes, nor @id before @+id
        find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        local pkg; pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        # androidx.cardview's R is the hand-written one in the sources
        [ "$pkg" = androidx.cardview ] || packages+=("$pkg")
    fi
}
for aar in "$target"/aar-main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aar-test/*.aar; do
    [ -f "$target/aar-main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
[ -n "${APP_EXTRA_PACKAGES:-}" ] && extra=$extra:$APP_EXTRA_PACKAGES
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    "${res_args[@]}" "${assets[@]}" -I "$framework" -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
