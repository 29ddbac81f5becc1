#!/usr/bin/env bash
# Called by maven-antrun-plugin in generate-sources.
#  1. unzip each aar copied by maven-dependency-plugin ($AARS_DIR/{main,test}-aar/*.aar) to $AARS_DIR/{main,test}/<name>/
#  2. extract its classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test)
#  3. aapt (v1, Debian package "aapt"): app res + every library's res -> $OUT/app-resources.ap_,
#     and R.java for every library package into $OUT/generated-sources/r (ids of that one table)
# Env: AARS_DIR, FRAMEWORK_RES, OUT (target dir), APP_PACKAGE
set -euo pipefail
cd "$(dirname "$0")/.."
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool not found: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install android-framework-res" >&2; exit 1; }

unpack() { # $1=main|test  $2=classes dir
  mkdir -p "$AARS_DIR/$1" "$2"
  for aar in "$AARS_DIR/$1-aar"/*.aar; do
    [ -f "$aar" ] || continue
    local d="$AARS_DIR/$1/$(basename "$aar" .aar)"
    if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d"
      unzip -q -o "$aar" -d "$d"
      # aapt1 does not know the <id name=".."/> shorthand that newer aars use, nor attrs newer than
      # the API 29 framework-res.apk it links against (android:lStar is API 31, used by androidx.core's
      # ColorStateListItem styleable). Dropping that attr would drop R.styleable.ColorStateListItem_android_lStar,
      # which core's ColorStateListInflaterCompat reads (NoSuchFieldError on every tinted AppCompat widget), so it
      # becomes a local placeholder attr "android_lStar": same R field name, never set, core falls back to app:lStar
      if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
          -e 's/<id name=/<item type="id" name=/g' \
          -e 's/<attr name="android:lStar"\/>/<attr format="float" name="android_lStar"\/>/' {} +
      fi
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/MANIFEST.MF'
      done
      touch "$d/.done"
    fi
  done
}
unpack main "$OUT/classes"
unpack test "$OUT/test-classes"

res_args=(-S src/main/res)
pkgs=()
for lib in "$AARS_DIR"/main/* "$AARS_DIR"/test/*; do
  [ -d "$lib" ] || continue
  if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then res_args+=(-S "$lib/res"); fi
  if [ -f "$lib/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$APP_PACKAGE" | paste -sd: -)

gen="$OUT/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay "${assets[@]}" \
  -M src/main/AndroidManifest.xml \
  "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$gen" \
  --extra-packages "$extra" \
  --output-text-symbols "$OUT" \
  -F "$OUT/app-resources.ap_"
# the app's own R is hand-written (src/main/java/.../R.java) with ids pinned by res/values/public.xml
rm -f "$gen/${APP_PACKAGE//.//}/R.java"
echo "android-prepare: $(( ${#res_args[@]} / 2 )) res dirs, $(echo "$extra" | tr ':' '\n' | wc -l) library R packages -> $OUT/app-resources.ap_"
