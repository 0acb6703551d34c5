#!/usr/bin/env bash
# Puts each unpacked AAR's classes on the class path, then links src/main/res with the AARs' res/ through
# Debian's aapt: R for the manifest package, for every package whose code uses R, and for every AAR package.
# Writes the resource APK and the test_config.properties through which Robolectric finds them. As Android's build
# does for its default debug variant, the merged manifest (which aapt links too) is debuggable.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
root=$PWD
t=$root/target
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/generated-test-resources/com/android/tools"

res_args=() pkgs=()
for aar in "$t"/aars/*.aar "$t"/test-aars/*.aar; do
  [ -f "$aar" ] || continue
  case $aar in "$t"/test-aars/*) dest=$t/test-classes ;; *) dest=$t/classes ;; esac
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  # The same classes apart from the project's own, for compiling parts of the project on their own
  [ "$dest" = "$t/classes" ] && for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/aar-classes"
  done
  # The old support library's res/ clash with AndroidX's, which define the same names: its R is made from those
  if [ -d "$dir/res" ] && ! grep -q 'package="android.support' "$dir/AndroidManifest.xml"; then
    # Debian's aapt rejects <id name="x"/> in values files
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' {} +
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done

# Packages whose code imports an R, or uses its own package's R
src=$root/src/main/java
pkgs+=($(grep -rhoE '^import [a-zA-Z0-9_.]+\.R;' "$src" | sed -E 's/^import (.*)\.R;/\1/' | sort -u))
pkgs+=($(grep -rlE '(^|[^.[:alnum:]_])R\.(anim|animator|array|attr|bool|color|dimen|drawable|font|id|integer|interpolator|layout|mipmap|plurals|raw|string|style|styleable|xml)\.' "$src" \
  | xargs grep -LE '^import [a-zA-Z0-9_.]+\.R;' | xargs sed -s -n -E '1,/^package /s/^package ([a-zA-Z0-9_.]+);.*/\1/p' | sort -u))
# Packages whose R the code names in full
pkgs+=($(grep -rhoE '\b([a-z][a-z0-9_]*\.)+R\.(anim|array|attr|color|dimen|drawable|id|layout|raw|string|style|styleable|xml)\.' "$src" | sed -E 's/\.R\.[a-z]+\.$//' | grep -vx 'android' | sort -u))
manifest_pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' src/main/AndroidManifest.xml | head -1)
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$manifest_pkg" | sort -u | paste -sd: -)

# The debug variant's merged manifest
mkdir -p "$t/merged-manifest"
sed 's/<application/<application android:debuggable="true"/' src/main/AndroidManifest.xml > "$t/merged-manifest/AndroidManifest.xml"

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$t/merged-manifest/AndroidManifest.xml" -S src/main/res "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$t/merged-manifest/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=$manifest_pkg
PROPS
