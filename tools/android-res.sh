#!/usr/bin/env bash
# Unpacks AAR dependencies, puts their classes into the compile output dir and
# runs Debian's aapt (API 29) once over the app's res + every AAR's res.
# Called by maven-antrun-plugin in generate-sources. Args:
#   1 basedir  2 build dir  3 file listing the AARs (dependency:build-classpath output)
#   4 extra app packages (colon separated, may be empty)
set -euo pipefail
BASE=$1; OUT=$2; AARLIST=$3; EXTRA_APP_PKGS=${4:-}; TESTAARLIST=${5:-}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "aapt / framework-res.apk missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
A=$OUT/android; CLASSES=$OUT/android/aar-classes; GEN=$OUT/generated-sources/r
mkdir -p "$A/aar" "$CLASSES" "$GEN"
STAMP=$A/.stamp
# up-to-date check: nothing newer than the last successful run
if [ -f "$STAMP" ] && [ -f "$A/resources.ap_" ] && [ -z "$(find "$BASE/src/main/res" "$BASE/src/main/AndroidManifest.xml" "$AARLIST" $( [ -d "$BASE/src/main/assets" ] && echo "$BASE/src/main/assets") -newer "$STAMP" -print -quit)" ]; then
  echo "android-res: up to date"; exit 0
fi
RES_ARGS=(-S "$BASE/src/main/res"); PKGS=(); rm -rf "$A/assets"; mkdir -p "$A/assets"
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$A/assets/"
IFS=: read -r -a AARS < "$AARLIST" || true
for aar in "${AARS[@]}"; do
  [ -n "$aar" ] || continue
  name=$(basename "$aar" .aar); d=$A/aar/$name
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$CLASSES"
    done
    # aapt2-only leniency: <attr format=".." name="android:x"/> inside a declare-styleable
    # (constraintlayout 2.x) is a redefinition error for aapt1; the format is redundant there
    [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's/<attr format="[^"]*" name="android:([A-Za-z_]+)"/<attr name="android:\1"/g' {} +
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$A/assets/"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
done
# test-scope AARs (androidx.test:monitor, espresso-idling-resource from Robolectric): classes only
if [ -n "$TESTAARLIST" ] && [ -f "$TESTAARLIST" ]; then
  IFS=: read -r -a TAARS < "$TESTAARLIST" || true
  mkdir -p "$A/test-aar-classes"
  for aar in "${TAARS[@]}"; do
    [ -n "$aar" ] || continue
    case ":$(cat "$AARLIST"):" in *":$aar:"*) continue;; esac
    name=$(basename "$aar" .aar); d=$A/test-aar/$name
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$A/test-aar-classes"
      done
    fi
  done
fi
EXTRA=$(IFS=:; echo "${PKGS[*]}")
[ -n "$EXTRA_APP_PKGS" ] && EXTRA="$EXTRA_APP_PKGS${EXTRA:+:$EXTRA}"
rm -rf "$GEN"; mkdir -p "$GEN"
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" -A "$A/assets" \
  -I "$FRAMEWORK" -J "$GEN" -F "$A/resources.ap_" \
  ${EXTRA:+--extra-packages "$EXTRA"}
{ set +x; } 2>/dev/null
touch "$STAMP"
