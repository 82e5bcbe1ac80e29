#!/usr/bin/env bash
# Unpacks the AAR dependencies (Maven puts none on a class path) and compiles the Android
# resources with aapt: the R classes of the app and of each AAR, and the resource apk that
# Robolectric loads.
# Usage: android-resources.sh <target dir> <framework-res.apk> <R package>
set -euo pipefail
target=$1
framework=$2
rpackage=$3
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar
mkdir -p "$aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

read_list() { [ -f "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
main_list=$(read_list "$target/aar-main.txt")
test_list=$(read_list "$target/aar-test.txt")

unpack() { # <aar> <classes dir>
    local dir="$aars/$(basename "$1" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$1" -d "$dir"
        # aapt v1 wants <item type="id"> where aapt2 takes <id>
        if [ -d "$dir/res" ]; then
            find "$dir/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
                's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
        fi
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*' 2> /dev/null
    done
    true
}

res_args=(-S "$base/src/main/res")
packages=()
for aar in $main_list; do
    unpack "$aar" "$target/classes"
    dir="$aars/$(basename "$aar" .aar)"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
for aar in $test_list; do
    case " $main_list " in *" $aar "*) ;; *) unpack "$aar" "$target/test-classes" ;; esac
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    "${res_args[@]}" --custom-package "$rpackage" ${extra:+--extra-packages "$extra"} \
    -J "$target/generated-sources/r" -F "$target/app.ap_"
