#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the .aar libraries (their classes into target/classes,
# their resources for aapt), compiles src/main/res with Debian's aapt into R.java and target/resources.ap_,
# writes an R for each library package, and the config that Robolectric reads from the test classpath.
# Argument: the build directory (default target).
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
t=${1:-$base/target}
framework=/usr/share/android-framework-res/framework-res.apk
gen=$t/generated-sources/r
mkdir -p "$t/aars" "$t/classes" "$gen" "$t/test-classes/com/android/tools"

resdirs=()
for aar in $(tr ':' ' ' < "$t/aars.txt"); do
    name=$(basename "$aar" .aar)
    dir=$t/aars/$name
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        # aapt v1 does not take some aapt2-era forms: rewrite them in the unpacked copy
        if [ -d "$dir/res" ]; then
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#<id name="([^"]+)"\s*>\s*</id>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
            find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        fi
        touch "$dir/.done"
    fi
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$t/classes"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"; done
    [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
res=()
[ -d src/main/res ] && res=(-S src/main/res)
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    "${res[@]}" "${resdirs[@]}" "${assets[@]}" -I "$framework" -J "$gen" -F "$t/resources.ap_"

# The app's R classes are left open so that each library's R (below) can extend them.
appr=$gen/com/melvirex/priviaapp/R.java
sed -i -e 's/^public final class R /public class R /' -e 's/public static final class /public static class /' "$appr"
for dir in "$t"/aars/*/; do
    [ -s "$dir/R.txt" ] || continue
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    out=$gen/${pkg//.//}/R.java
    [ -f "$out" ] && continue
    mkdir -p "$(dirname "$out")"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for type in $(cut -d' ' -f2 "$dir/R.txt" | sort -u); do
            echo "    public static final class $type extends com.melvirex.priviaapp.R.$type {}"
        done
        echo "}"
    } > "$out"
done

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.melvirex.priviaapp
EOF
