#!/bin/bash
# Resource + AAR step for a plain-Maven Android build (run by exec-maven-plugin in generate-sources).
# usage: build-res.sh <project.basedir> <project.build.directory> <R package> [<more R packages, colon-separated>]
# Needs Debian packages: aapt, android-framework-res.
set -euo pipefail
# unzip is much faster than one 'jar xf' JVM per archive; fall back to jar if it is missing
if command -v unzip >/dev/null; then xtract() { unzip -q -o "$1"; }; else xtract() { jar xf "$1"; }; fi
base=$1; build=$2; pkg=$3; more=${4:-}
aars=$build/aar          # unpacked main AARs (copied to target/aar-files by maven-dependency-plugin)
testaars=$build/aar-test # unpacked test-only AARs (robolectric's androidx.test ones)
res=$build/aar-res       # sanitized copies of the AAR res/ dirs
gen=$build/generated-sources/r
rm -rf "$res" "$gen" "$aars" "$testaars"
mkdir -p "$res" "$gen" "$build/classes" "$build/test-classes/com/android/tools"

# 0. unzip each <groupId>.<artifactId>.aar into its own dir
unpack() { # $1 = dir of .aar files, $2 = destination
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    d="$2/$(basename "$f" .aar)"; mkdir -p "$d"
    (cd "$d" && xtract "$f")
  done
}
unpack "$build/aar-files" "$aars"
unpack "$build/aar-test-files" "$testaars"

# 1. classes.jar (+ libs/*.jar) of every AAR onto the class path: main AARs -> target/classes,
#    test AARs -> target/test-classes. AARs carry no R.class; R is generated below.
explode() { # $1 = dir of unpacked AARs, $2 = destination classes dir
  [ -d "$1" ] || return 0
  for j in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
    [ -f "$j" ] && (cd "$2" && xtract "$j" && rm -rf META-INF)
  done
  return 0
}
explode "$aars" "$build/classes"
explode "$testaars" "$build/test-classes"

# 2. collect res dirs + manifest packages of AARs that have resources
S=(); P=()
for d in "$aars"/*/; do
  name=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$res/$name"
    S+=(-S "$res/$name")
    P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

# 3. make AAPT2-era library resources digestible for aapt 1 (Debian aapt 10):
#    <id name=x/>  -> <item type="id" name=x/>        (lifecycle >= 2.3, savedstate >= 1.1, newer activity ...)
#    <attr name="android:foo" format=..> -> no format  (constraintlayout 2.x redeclares android attrs)
#    "@id/x" in layouts/xml -> "@+id/x"               (aapt 1 cannot forward-reference ids; material >= 1.3)
{ grep -rlZ -E '<id |<attr [^>]*name="android:' "$res" --include='*.xml' || true; } | xargs -0 -r sed -i -E \
  -e 's#<id (name="[^"]*")#<item type="id" \1#g' \
  -e 's#(<attr )format="[^"]*" (name="android:[^"]*")#\1\2#g' \
  -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g'
{ grep -rlZ '"@id/' "$res" --include='*.xml' || true; } | xargs -0 -r sed -i 's#"@id/#"@+id/#g'

# 4. aapt: R.java for the app and (via --extra-packages) for every library package, plus resources.ap_
extra=$(IFS=:; echo "${P[*]}")${more:+:$more}
assets=$base/src/main/assets; [ -d "$assets" ] || { assets=$build/empty-assets; mkdir -p "$assets"; }
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${S[@]}" \
  -A "$assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --custom-package "$pkg" --extra-packages "$extra" \
  -J "$gen" -F "$build/resources.ap_"

# 5. tell Robolectric (binary resources mode) where the app is
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_resource_apk=$build/resources.ap_
android_custom_package=$pkg
PROPS
