#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (their classes into target/classes, test-only ones into
# target/aar-test-classes), links src/main/res with their res through Debian's aapt into the R
# classes and target/app.ap_, and writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
T=$base/target
pkg=com.talrovik.nanguai.tuiyou
rm -rf "$T/aar" "$T/aar-test-classes" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/aar-test-classes/com/android/tools" "$T/generated-sources/r"
compile=$(cat "$T/aars-compile.txt")
res_args=()
packages=com.talrovik.live.qisheng
unpack() { # aar, destination of its classes
  local dir="$T/aar/$(basename "$1" .aar)"
  mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
  done
  echo "$dir"
}
IFS=':' read -r -a aars <<< "$compile"
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  dir=$(unpack "$aar" "$T/classes")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 refuses three forms that newer AARs use; patch the unpacked copies.
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
      -e 's/(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"/\1/g' \
      -e 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g' \
      -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' {} +
    find "$dir/res" -path '*layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && packages="$packages:$p"
done
IFS=':' read -r -a taars <<< "$(cat "$T/aars-test.txt")"
for aar in "${taars[@]}"; do
  case ":$compile:" in *":$aar:"*) continue ;; esac
  [ -n "$aar" ] && unpack "$aar" "$T/aar-test-classes" >/dev/null
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --custom-package "$pkg" --extra-packages "$packages" -F "$T/app.ap_"
cat > "$T/aar-test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=$pkg
PROPS
