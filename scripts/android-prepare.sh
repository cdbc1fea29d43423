#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml): unpacks the AARs that the dependency plugin
# listed, puts their classes on the class path and compiles the app's resources with Debian's
# aapt into R classes and the resource apk that Robolectric reads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi

mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
main_aars=$(tr ':' '\n' < "$target/aars-main.txt")
res_args=()
packages=()
for aar in $(tr ':' '\n' < "$target/aars-test.txt"); do
    dir="$target/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
    fi
    # classes of the app's AARs go with the app, those that only the tests bring with the tests
    if grep -qxF "$aar" <<< "$main_aars"; then app=true; out="$target/classes"; else app=false; out="$target/test-classes"; fi
    if [ -f "$dir/classes.jar" ]; then
        (cd "$out" && jar xf "$dir/classes.jar")
    fi
    if $app; then
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I "$framework" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"
