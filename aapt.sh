#!/usr/bin/env bash
# Makes R.java and target/resources.ap_ with Debian's aapt from the app's resources and those of
# each unpacked aar (the app's first: the first -S wins). Called by pom.xml in generate-sources.
set -euo pipefail
cd "$(dirname "$0")"
res=()
packages=()
for aar in target/aars/compile/*/; do
    [ -d "$aar/res" ] && res+=(-S "$aar/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages+=("$package")
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_
# aapt writes a Manifest.java beside each R for the declared <permission>; the app holds its own.
find target/generated-sources/r -name Manifest.java -delete
