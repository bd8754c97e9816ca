#!/bin/sh
# Generates R.java (app + every AAR package that has resources) and the
# compiled resource apk that Robolectric reads, with Debian's aapt.
# Usage: aapt.sh <basedir> <builddir>
set -eu
BASE=$1
OUT=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install -y android-framework-res" >&2; exit 1; }

# unpack each AAR into its own folder: <builddir>/aars/<groupId>.<artifactId>/
for kind in "" -test; do
  mkdir -p "$OUT/aars$kind"
  for f in "$OUT/aar-files$kind"/*.aar; do
    [ -f "$f" ] || continue
    d="$OUT/aars$kind/$(basename "$f" .aar)"
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"
      (cd "$d" && jar xf "$f")
    fi
  done
done

set -- -S "$BASE/src/main/res"
PKGS=""
for d in "$OUT"/aars/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    set -- "$@" -S "$d/res"
  fi
  # AARs ship no R classes: every package with a non-empty R.txt needs one
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    case ":$PKGS:" in *":$p:"*) ;; *) PKGS="${PKGS:+$PKGS:}$p" ;; esac
  fi
done
# aapt writes Manifest.java beside R.java; the given src/main/java Manifest.java is the compiled one
mkdir -p "$OUT/aapt-out" "$OUT/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  $( [ -d "$BASE/src/main/assets" ] && echo -A "$BASE/src/main/assets" ) \
  -J "$OUT/aapt-out" \
  --extra-packages "$PKGS" \
  -F "$OUT/resources.ap_" \
  "$@"
(cd "$OUT/aapt-out" && find . -name R.java | while read -r r; do
  mkdir -p "$OUT/generated-sources/r/$(dirname "$r")"
  cmp -s "$r" "$OUT/generated-sources/r/$r" || cp "$r" "$OUT/generated-sources/r/$r"
done)
