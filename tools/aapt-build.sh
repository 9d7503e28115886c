#!/usr/bin/env bash
# Unpacks the library AARs, puts their classes on the compile and test class paths,
# and runs Debian's aapt over the app's and the libraries' resources: R for every package,
# and the resource apk that Robolectric loads.
set -euo pipefail
base=$1
target=$2
fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$fw" ]; then
  echo "aapt or framework-res.apk missing: apt-get update && apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
resdirs=()
pkgs=()
unpack() { # folder of aars, class output folder
  [ -d "$1" ] || return 0
  while IFS= read -r aar; do
    out="$target/exploded/$(basename "$aar" .aar)"
    rm -rf "$out" && mkdir -p "$out"
    unzip -qo "$aar" -d "$out"
    for jar in "$out/classes.jar" "$out"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$2" || [ $? = 11 ]; }
    done
    if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then resdirs+=(-S "$out/res"); fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [ -d "$out/res" ]; then pkgs+=("$pkg"); fi
  done < <(find "$1" -name '*.aar' | sort)
}
unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-classes"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  -S "$base/src/main/res" "${resdirs[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.caldanor.linyi
PROPS
