#!/usr/bin/env bash
# The part of Android's Gradle plugin that this Maven build needs, run at generate-sources: unpacks the AARs that
# maven-dependency-plugin copied to target/aars/{main,test}, puts their classes where kotlinc, javac and surefire
# see them, makes R for the app and for every library package and the resources apk with Debian's aapt (v1,
# against framework-res.apk of API 29), and tells Robolectric where the resources, manifest and assets are.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
target=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

resource_dirs=(-S src/main/res)
packages=()
for kind in main test; do
  classes=$target/classes
  [ "$kind" = test ] && classes=$target/test-classes
  for aar in "$target/aars/$kind"/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    [ "$kind" = main ] && [ -s "$dir/R.txt" ] || continue
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    [ -d "$dir/res" ] || continue
    # aapt v1 with API 29 reads neither folders for newer platforms nor a few newer forms and attributes.
    find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\b.*' -exec rm -rf {} +
    find "$dir/res" -name '*.xml' -exec perl -0pi -e '
      s#<id name=("[^"]*")\s*/>#<item type="id" name=$1/>#g;
      s#<id name=("[^"]*")\s*>\s*</id>#<item type="id" name=$1/>#g;
      s#(<attr name="android:[^"]*")\s+format="[^"]*"#$1#g;
      s#<attr\s+format="[^"]*"\s+(name="android:[^"]*")#<attr $1#g;
      s#<attr name="android:lStar"\s*/>##g;
      s#<item name="android:lStar">[^<]*</item>##g;
      s#\s+android:lStar="[^"]*"##g;
    ' {} +
    resource_dirs+=(-S "$dir/res")
  done
done

extra=$(printf '%s\n' "${packages[@]}" | grep -vx -e xyz.zalvetro.animal -e com.google.android.gms.ads.impl | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${resource_dirs[@]}" \
  -A src/main/assets -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$root/$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=xyz.zalvetro.animal
EOF
