#!/bin/bash
# Android build steps Maven has no plugin for. Run by Maven (generate-sources) from the project folder,
# after maven-dependency-plugin copied the AARs into target/aar-in/{main,test}.
# Needs: apt-get install -y aapt android-framework-res unzip
# Usage: build-android.sh JETIFIER_CLASSPATH
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f $FRAMEWORK ]; then
  echo "build-android.sh: needs aapt, unzip and $FRAMEWORK: apt-get install -y aapt android-framework-res unzip" >&2; exit 1
fi

rm -rf $T/aar-jetified $T/aar $T/assets $T/generated-sources/r
mkdir -p $T/aar-jetified $T/aar $T/assets $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

# 1. android.support -> androidx (AARs already on androidx are copied unchanged)
java -cp "$1" Jetify.java $T/aar-in/main $T/aar-jetified

# 2. unpack each AAR; its classes (and libs/*.jar) go straight into target/classes
res_args=() packages=()
for jar in $T/aar-jetified/*.jar; do
  [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
done
for aar in $T/aar-jetified/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
  done
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  [ -d "$d/assets" ] && cp -r "$d/assets/." $T/assets/
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # an R class for the library's package, unless the project keeps its own R.java for it
  [ -f "src/main/java/${pkg//.//}/R.java" ] || packages+=("$pkg")
done
# test-only AARs (androidx.test:monitor from Robolectric): classes only
for aar in $T/aar-in/test/*.aar; do
  [ -f "$aar" ] || continue
  unzip -p "$aar" classes.jar > $T/aar/test-classes.jar
  unzip -qo $T/aar/test-classes.jar -d $T/test-classes
done

[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/

# 3. one aapt run over app + library resources: one set of ids, R.java for the app and every library
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I $FRAMEWORK -S src/main/res -S stubs/res "${res_args[@]}" -A $T/assets \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_

# 4. tell Robolectric where the binary resources are
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
# the project keeps its own Manifest.java for the permission the manifest declares
rm -f $T/generated-sources/r/${app_pkg//.//}/Manifest.java
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/$T/assets
android_custom_package=$app_pkg
PROPS
