#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin copied
# the AARs to target/aar/main (compile+runtime scope) and target/aar/all (every scope).
#  1. puts each AAR's classes.jar (and libs/*.jar) on the class path by unpacking it into
#     target/classes (main AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor);
#  2. compiles app res + every AAR's res/ with Debian's aapt against framework-res.apk (API 29)
#     into target/robolectric/resources.ap_ and R.java for the app package and every AAR package;
#  3. writes com/android/tools/test_config.properties for Robolectric.
# androidx.lifecycle.runtime is left out of --extra-packages: src/main/java/androidx/lifecycle/runtime/R.java is the
# project's own copy of that R, with its numeric id.
# usage: android-res.sh BASEDIR BUILDDIR AAPT FRAMEWORK_APK
set -euo pipefail
BASE=$1; OUT=$2; AAPT=${3:-aapt}; FW=${4:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APPRES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
command -v "$AAPT" >/dev/null || { echo "android-res.sh: $AAPT not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FW" ] || { echo "android-res.sh: $FW not found (apt-get install android-framework-res)" >&2; exit 1; }

EXP=$OUT/aar/exploded; RES=$OUT/aar/res; GEN=$OUT/generated-sources/r; ROBO=$OUT/robolectric
rm -rf "$EXP" "$RES" "$GEN" "$ROBO" "$OUT/main-src"; mkdir -p "$EXP" "$RES" "$GEN" "$ROBO" "$OUT/classes" "$OUT/test-classes/com/android/tools"

unpack_classes() { # $1 exploded aar dir, $2 destination class dir, $3 unique name
  local d=$1 dest=$2 n=$3 j
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qq -o "$j" -x 'META-INF/*' -d "$dest" 2>/dev/null || [ $? -eq 11 ]
    # keep Kotlin module maps (top-level/extension functions) under a unique name per AAR
    local km; km=$(unzip -Z1 "$j" 'META-INF/*.kotlin_module' 2>/dev/null || true)
    for f in $km; do mkdir -p "$dest/META-INF"; unzip -p "$j" "$f" > "$dest/META-INF/aar-$n-$(basename "$f")"; done
  done
}

PKGS=(); RESDIRS=()
for aar in "$OUT"/aar/all/*.aar; do
  n=$(basename "$aar" .aar); d=$EXP/$n
  mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  if [ -f "$OUT/aar/main/$n.aar" ]; then dest=$OUT/classes; else dest=$OUT/test-classes; fi
  unpack_classes "$d" "$dest" "$n"
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p")
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    mkdir -p "$RES/$n"; cp -r "$d/res" "$RES/$n/"
    RESDIRS+=("$RES/$n/res")
  fi
done

# framework-res.apk is API 29: drop library resources that only exist for newer platforms
# (resource folders qualified -v30 and up) and references to framework attributes newer than 29.
bash "$BASE/build/filter-res.sh" "$RES" "$FW" "$AAPT"

# material first (it overrides appcompat), then the rest; the app's own res/ comes first of all
ORDERED=(); for r in "${RESDIRS[@]}"; do case $r in */material-*) ORDERED=("$r" "${ORDERED[@]}");; *) ORDERED+=("$r");; esac; done
[ -d "$RES/_compat/res" ] && ORDERED+=("$RES/_compat/res")
SARGS=(); [ -d "$APPRES" ] && SARGS+=(-S "$APPRES"); for r in "${ORDERED[@]}"; do SARGS+=(-S "$r"); done
AARGS=(); [ -d "$ASSETS" ] && AARGS+=(-A "$ASSETS")
APPPKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -vx "$APPPKG" | grep -vxF androidx.lifecycle.runtime | sort -u | paste -sd: -)

"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FW" "${SARGS[@]}" "${AARGS[@]}" \
  -J "$GEN" --extra-packages "$EXTRA" -F "$ROBO/resources.ap_"

cp "$MANIFEST" "$ROBO/AndroidManifest.xml"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$ROBO/AndroidManifest.xml
android_resource_apk=$ROBO/resources.ap_
android_custom_package=$APPPKG
P
echo "android-res.sh: $(ls "$OUT"/aar/all/*.aar | wc -l) AARs, ${#RESDIRS[@]} res dirs, R for $APPPKG + $(echo "$EXTRA" | tr ':' '\n' | grep -c .) library packages"
