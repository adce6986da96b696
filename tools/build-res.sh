#!/bin/sh
# usage: build-res.sh <basedir> <pkgid e.g. 0x17>
# Builds target/res-out/resources.ap_ from src/main/res (package 0x17, ids of the hand-kept R.java),
# the support AARs' res, and src/lib-base/res (lib.base's drawables, package 0x3C, merged in).
# expects target/aars/*.aar (maven-dependency-plugin copy-dependencies)
set -eu
BASE="$1"; PKGID="${2:-0x17}"
T="$BASE/target"; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/res-out" "$T/tmp"   # "$T/tmp" = java.io.tmpdir of the test JVM
# 1. unpack AARs: classes -> target/classes (so javac and surefire see them), res -> target/aars-x/<aar>/res
java "$BASE/tools/PrepAars.java" "$T/aars" "$T/classes" "$T/aars-x" "$T/aars.list"
# 2. public.xml from the hand-kept R.java, for what src/main/res defines
java "$BASE/tools/GenPublic.java" "$BASE/src/main/java/cn/sylarel/xinangou/app/order/R.java" "$BASE/src/main/res" "$T/gen-res/values/public.xml"
# 3. library res dirs (every AAR that has res/), highest priority first; their R packages for --extra-packages
RES=""; PKGS=""
ORDERED=$( (for n in design recyclerview-v7 appcompat-v7 cardview-v7 coordinatorlayout transition support-media-compat support-compat; do
              grep "^com.android.support.$n-[0-9.]* " "$T/aars.list" || true; done
            grep -v ' -$' "$T/aars.list") | awk '$3 != "-" && !seen[$1]++')
for dir_pkg in $(echo "$ORDERED" | awk '{print $3 "|" $2}'); do
  RES="$RES -S ${dir_pkg%%|*}"
  PKGS="$PKGS:${dir_pkg#*|}"
done
PKGS=${PKGS#:}
rm -rf "$T/gen-r" "$T/res-out/raw.ap_"; mkdir -p "$T/gen-r"
aapt package -f -m --shared-lib --auto-add-overlay -0 arsc \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" -S "$T/gen-res" $RES -A "$BASE/src/main/assets" \
  -I "$FW" \
  --extra-packages "$PKGS" -J "$T/gen-r" \
  -F "$T/res-out/raw.ap_"
# 4. package id 0x00 -> 0x17
java "$BASE/tools/PatchArsc.java" "$T/res-out/raw.ap_" "$T/res-out/app.ap_" "$PKGID"
# 5. library R classes with the final ids (the app's own R is hand-kept, so drop aapt's)
java "$BASE/tools/FixR.java" "$T/gen-r" "$T/generated-sources/aapt-r" "$PKGID" "$PKGS"
# 6. lib.base's drawables (0x3C020005 / 0x3C020010): own aapt run, patched to 0x3C, appended to the same resources.arsc
rm -f "$T/res-out/lib-base-raw.ap_"
aapt package -f --shared-lib -0 arsc -M "$BASE/src/lib-base/AndroidManifest.xml" -S "$BASE/src/lib-base/res" -I "$FW" -F "$T/res-out/lib-base-raw.ap_"
java "$BASE/tools/PatchArsc.java" "$T/res-out/lib-base-raw.ap_" "$T/res-out/lib-base.ap_" 0x3C
java "$BASE/tools/MergeArsc.java" "$T/res-out/app.ap_" "$T/res-out/lib-base.ap_" "$T/res-out/resources.ap_" res/lib-base
