#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, generate-sources) with the project basedir as cwd.
# 1. unpacks every AAR that maven-dependency-plugin copied to target/aar/{main,all}
# 2. puts each AAR's classes.jar (+ libs/*.jar) into target/classes (main AARs) or
#    target/test-classes (test-only AARs, e.g. androidx.test:monitor), which every
#    compiler and Surefire already have on their class path
# 3. runs Debian's aapt over the app's res + every AAR's res, writing R.java for the app
#    package and every library package, and the binary resource APK Robolectric loads.
set -euo pipefail
T=target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
OWN_EXTRA_PKGS=com.meldarix.lib.common:com.meldarix.lib.neatui:com.meldarix.module.attachmentmanager:com.meldarix.module.webdavsetup:com.meldarix.module.pdfviewer:com.meldarix.modulenoteeditor   # own packages besides the manifest's that read their own R
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p $T
aapt dump resources "$FRAMEWORK" 2>/dev/null | sed -n 's#.* android:attr/\([A-Za-z0-9_]*\).*#\1#p' | sort -u > $T/framework-attrs.txt
export FRAMEWORK_ATTRS=$PWD/$T/framework-attrs.txt

unpack_all() {   # $1 = dir of .aar files, $2 = class output dir, $3 = list of names to skip
  local src=$1 out=$2 skip=${3:-}
  mkdir -p "$out"
  for aar in "$src"/*.aar; do
    [ -e "$aar" ] || continue
    local name; name=$(basename "$aar" .aar)
    case " $skip " in *" $name "*) continue;; esac
    local dir=$T/aar-unpacked/$name
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      (cd "$dir" && jar xf "$OLDPWD/$aar")
      [ -d "$dir/res" ] && perl tools/fix-aar-res.pl "$dir/res"
      touch "$dir/.done"
    fi
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] || continue
      (cd "$out" && jar xf "$OLDPWD/$j" && rm -f META-INF/MANIFEST.MF)
    done
  done
}

main_names=$(for f in $T/aar/main/*.aar; do [ -e "$f" ] && basename "$f" .aar; done | tr '\n' ' ')
unpack_all $T/aar/main $T/classes
unpack_all $T/aar/all  $T/test-classes "$main_names"

# aapt: app res first (first -S wins), then the AARs' res; one R.java per package.
res_args=(-S src/main/res)
pkgs=$OWN_EXTRA_PKGS
for name in $main_names; do
  case $name in com.android.support.*) continue;; esac   # support library: classes only
  dir=$T/aar-unpacked/$name
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
mkdir -p $T/merged-assets
[ -d src/main/assets ] && cp -r src/main/assets/. $T/merged-assets/
for name in $main_names; do [ -d $T/aar-unpacked/$name/assets ] && cp -r $T/aar-unpacked/$name/assets/. $T/merged-assets/; done
asset_args=(-A $T/merged-assets)

rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$pkgs" \
  -J $T/generated-sources/r -F $T/resources.ap_
