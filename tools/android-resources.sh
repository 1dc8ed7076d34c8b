#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, generate-sources) with the AAR files that
# maven-dependency-plugin:build-classpath listed, ':'-separated, in Maven's order.
# 1. unpacks each AAR; its classes.jar (and libs/*.jar) go into target/classes,
#    so they are on the compile and the test class path;
# 2. runs aapt: R.java for dn.roc.fire114 and for each library whose code reads
#    its own R, and the resource APK Robolectric loads;
# 3. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
res=(-S src/main/res)   # the app's resources first: the first -S wins
pkgs=()
IFS=: read -ra aars <<< "${1:-}"
i=0
for aar in "${aars[@]}"; do
  d="$T/aar/$((i++))-$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes"; fi
  done
  [ -d "$d/res" ] || continue
  # aapt 1 rejects three aapt2-only forms these AARs use: <id name=".."/>,
  # a format on an android: attr in a styleable, and @id/ refs to ids made later.
  find "$d/res" -path '*/values*/*.xml' -exec sed -i \
    -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res+=(-S "$d/res")
  pkg=$(grep -o -m 1 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d '"' -f 2)
  if unzip -p "$d/classes.jar" | grep -ac "${pkg//.//}/R\\$" > /dev/null; then
    pkgs+=("$pkg")
  fi
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$T/resources.apk"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.apk
android_custom_package=dn.roc.fire114
PROPS
