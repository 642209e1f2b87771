#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the classes of every unpacked AAR on the
# class path (target/classes), makes aapt-10-readable copies of the AARs' resources, and runs
# Debian's aapt once over the app's and the AARs' resources to write R.java for every package
# and the resource APK + test_config.properties that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
AARS=$T/aars
RES=$T/aar-res
GEN=$T/generated-sources/r
CFG=$T/generated-test-config/com/android/tools
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
mkdir -p $T/classes "$GEN" "$CFG" "$RES"

# 1. AAR classes on the compile and test class paths.
for file in "$AARS"/*.aar; do
  dir="${file%.aar}"
  [ "$dir" -nt "$file" ] || { rm -rf "$dir"; unzip -qo "$file" -d "$dir"; }
done
for aar in "$AARS"/*/; do
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
  done
done

# 2. AAR resources, mended for Android 10's aapt; and their packages for R.
resargs=()
packages="com.dorbetec.framework.android:com.dorbetec.library.android.standard:com.samsung.android.spay.pay"
for aar in "$AARS"/*/; do
  name=$(basename "$aar")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)
  [ -n "$pkg" ] && [ -s "$aar"R.txt ] && packages="$packages:$pkg"
  [ -d "$aar"res ] || continue
  rm -rf "$RES/$name"; mkdir -p "$RES/$name"; cp -r "$aar"res "$RES/$name/"
  # Alternatives for API 30 and up name framework resources that Android 10's aapt lacks.
  find "$RES/$name/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\)' -exec rm -rf {} +
  python3 build/fix_aar_res.py "$RES/$name/res"
  resargs+=(-S "$RES/$name/res")
done

# 3. One aapt run: R.java for every package, and the resource APK.
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${resargs[@]}" "${assets[@]}" \
  -J "$GEN" --custom-package com.dorbetec.rajaampat --extra-packages "$packages" \
  -F $T/resources.ap_

cat > "$CFG/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.dorbetec.rajaampat
PROPS
