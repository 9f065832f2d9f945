#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources). Maven puts no AAR on a class path, so this
# unpacks the AARs it lists in target/aars-main.txt and target/aars-all.txt: main ones into
# target/classes, test-only ones (androidx.test, from Robolectric) into target/test-classes. Then
# Debian's aapt links the app's resources with the libraries' into the R sources and the resource
# APK, and the file that tells Robolectric where the app's manifest and resources are is written.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FRAMEWORK ] ||
  { echo "needs Debian's aapt and android-framework-res (see README.md)" >&2; exit 1; }
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
IFS=: read -ra main < "$T/aars-main.txt" || true  # one line, no newline
IFS=: read -ra all < "$T/aars-all.txt" || true

res=(); pkgs=(); n=0
unpack() { # aar, classes folder; each AAR gets its own folder (two share a file name)
  n=$((n + 1)); d="$T/aar/$n-$(basename "$1" .aar)"
  unzip -qo "$1" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  return 0
}
for aar in "${main[@]}"; do
  unpack "$aar" "$T/classes"
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [[ " ${pkgs[*]} " != *" $p "* ]] && pkgs+=("$p")
done
for aar in "${all[@]}"; do
  [[ " ${main[*]} " == *" $aar "* ]] || unpack "$aar" "$T/test-classes"
done

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I $FRAMEWORK -S src/main/res "${res[@]}" -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/shopping.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/shopping.ap_
android_custom_package=august.shopping
PROPS
