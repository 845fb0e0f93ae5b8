#!/usr/bin/env bash
# Android's part of the Maven build (called by pom.xml's antrun step):
#   android.sh TARGET_DIR FRAMEWORK_RES_APK AAR...
# Unpacks each AAR, puts its classes into TARGET_DIR/classes, then runs aapt once over the app's
# resources and every AAR's resources: R classes go to TARGET_DIR/generated-sources/r, the resource
# package to TARGET_DIR/resources.ap_, and Robolectric's test_config.properties points at both.
set -euo pipefail
target=$1 framework=$2
shift 2
main=$(cd "$(dirname "$0")/.." && pwd)/src/main

mkdir -p "$target/aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=() packages=()
for aar in "$@"; do
  dir="$target/aars/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  [ -f "$dir/classes.jar" ] && (cd "$target/classes" && jar xf "$dir/classes.jar")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 reads <item type="id" name="..."/> but not the shorter <id name="..."/>.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"[^>]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$main/AndroidManifest.xml" -S "$main/res" "${res_args[@]}" -A "$main/assets" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  ${extra:+--extra-packages "$extra"}

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.brarino.se
EOF
