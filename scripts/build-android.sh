#!/usr/bin/env bash
# Android part of the Maven build (run by maven-antrun-plugin in phase generate-sources,
# after dependency:copy-dependencies has copied the AARs to target/aar/main and target/aar/test).
#
#  1. unzips each AAR, then its classes.jar and libs/*.jar into target/classes
#     (AARs only the tests need go to target/test-classes);
#  2. aapt2 compile: every AAR's res/, then src/main/res last;
#  3. aapt2 link against Debian's framework-res.apk into target/resources.ap_ (assets included),
#     writing R.java for the app package, com.common.module, com.module and every AAR package
#     that has resources, to target/generated-sources/r.
#
# Can be run by hand from the project folder: bash scripts/build-android.sh
set -euo pipefail

PROJECT_DIR="${PROJECT_DIR:-$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)}"
BUILD_DIR="${BUILD_DIR:-$PROJECT_DIR/target}"
CLASSES_DIR="${CLASSES_DIR:-$BUILD_DIR/classes}"
TEST_CLASSES_DIR="${TEST_CLASSES_DIR:-$BUILD_DIR/test-classes}"
R_DIR="${R_DIR:-$BUILD_DIR/generated-sources/r}"
MAIN_AARS="${MAIN_AARS:-$BUILD_DIR/aar/main}"
TEST_AARS="${TEST_AARS:-$BUILD_DIR/aar/test}"
EXPLODED="${EXPLODED:-$BUILD_DIR/aar/exploded}"
FLAT_DIR="${FLAT_DIR:-$BUILD_DIR/aar/flat}"
RES_APK="${RES_APK:-$BUILD_DIR/resources.ap_}"
MANIFEST="${MANIFEST:-$PROJECT_DIR/src/main/AndroidManifest.xml}"
APP_RES="${APP_RES:-$PROJECT_DIR/src/main/res}"
APP_ASSETS="${APP_ASSETS:-$PROJECT_DIR/src/main/assets}"
APP_PACKAGE="${APP_PACKAGE:-com.cyvelia.blequalizer}"
EXTRA_PACKAGES="${EXTRA_PACKAGES:-com.common.module:com.module}"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
AAPT2="${AAPT2:-aapt2}"

log() { echo "[build-android] $*"; }
die() { echo "[build-android] ERROR: $*" >&2; exit 1; }

command -v "$AAPT2" >/dev/null 2>&1 || die "aapt2 not found (apt-get install aapt)"
[ -f "$FRAMEWORK_RES" ] || die "$FRAMEWORK_RES not found (apt-get install android-framework-res)"
[ -f "$MANIFEST" ] || die "$MANIFEST not found"

# unzip_into ZIP DEST: extract ZIP into DEST, overwriting (unzip if present, else the JDK's jar).
unzip_into() {
  local zip="$1" dest="$2"
  mkdir -p "$dest"
  if command -v unzip >/dev/null 2>&1; then
    unzip -qo "$zip" -d "$dest"
  else
    local abs
    abs="$(cd "$(dirname "$zip")" && pwd)/$(basename "$zip")"
    (cd "$dest" && jar xf "$abs")
  fi
}

mkdir -p "$CLASSES_DIR" "$TEST_CLASSES_DIR" "$EXPLODED" "$FLAT_DIR" "$R_DIR"

# ---- 1. AAR classes -------------------------------------------------------------------------
declare -a AAR_DIRS=()   # exploded AARs whose resources are linked (main ones only)

explode() {   # explode AAR -> prints exploded dir
  local aar="$1" name dir
  name="$(basename "$aar" .aar)"
  dir="$EXPLODED/$name"
  if [ ! -f "$dir/.stamp" ] || [ "$aar" -nt "$dir/.stamp" ]; then
    rm -rf "$dir"
    unzip_into "$aar" "$dir"
    touch "$dir/.stamp"
  fi
  echo "$dir"
}

install_classes() {   # install_classes EXPLODED_DIR DEST
  local dir="$1" dest="$2" jar
  if [ -f "$dir/classes.jar" ]; then
    unzip_into "$dir/classes.jar" "$dest"
  fi
  if [ -d "$dir/libs" ]; then
    for jar in "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip_into "$jar" "$dest"
    done
  fi
  return 0
}

shopt -s nullglob
main_count=0
for aar in "$MAIN_AARS"/*.aar; do
  dir="$(explode "$aar")"
  install_classes "$dir" "$CLASSES_DIR"
  AAR_DIRS+=("$dir")
  main_count=$((main_count + 1))
done
test_count=0
for aar in "$TEST_AARS"/*.aar; do
  # the test scope holds the main AARs too: only the ones the tests alone need go to test-classes
  [ -f "$MAIN_AARS/$(basename "$aar")" ] && continue
  dir="$(explode "$aar")"
  install_classes "$dir" "$TEST_CLASSES_DIR"
  test_count=$((test_count + 1))
done
# Manifests and R.txt files of the libraries are not wanted on the class path.
rm -f "$CLASSES_DIR/AndroidManifest.xml" "$TEST_CLASSES_DIR/AndroidManifest.xml"
log "AAR classes: $main_count main, $test_count test-only"

# ---- 2. aapt2 compile -----------------------------------------------------------------------
declare -a LINK_RES=()
extra="$EXTRA_PACKAGES"

manifest_package() {   # package attribute of an AndroidManifest.xml
  sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n 1
}

for dir in "${AAR_DIRS[@]}"; do
  name="$(basename "$dir")"
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
    flat="$FLAT_DIR/$name.zip"
    if [ ! -f "$flat" ] || [ "$dir/.stamp" -nt "$flat" ]; then
      "$AAPT2" compile --dir "$dir/res" -o "$flat" || die "aapt2 compile failed for $name"
    fi
    LINK_RES+=("-R" "$flat")
  fi
  if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
    pkg="$(manifest_package "$dir/AndroidManifest.xml")"
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && [[ ":$extra:" != *":$pkg:"* ]]; then
      extra="$extra:$pkg"
    fi
  fi
done

if [ -d "$APP_RES" ]; then
  app_flat="$FLAT_DIR/app.zip"
  rm -f "$app_flat"
  "$AAPT2" compile --dir "$APP_RES" -o "$app_flat" || die "aapt2 compile failed for $APP_RES"
  LINK_RES+=("-R" "$app_flat")   # last: the app's resources win
else
  log "no $APP_RES: linking library resources only"
fi

# ---- 3. aapt2 link --------------------------------------------------------------------------
declare -a ASSETS=()
if [ -d "$APP_ASSETS" ]; then
  ASSETS=("-A" "$APP_ASSETS")
fi

rm -rf "$R_DIR"
mkdir -p "$R_DIR"
"$AAPT2" link -o "$RES_APK" \
  -I "$FRAMEWORK_RES" \
  --manifest "$MANIFEST" \
  --custom-package "$APP_PACKAGE" \
  --auto-add-overlay \
  "${LINK_RES[@]}" \
  "${ASSETS[@]}" \
  --java "$R_DIR" \
  --extra-packages "$extra" \
  || die "aapt2 link failed"
log "linked $RES_APK; R for $APP_PACKAGE:$extra"
