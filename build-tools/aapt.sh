#!/usr/bin/env bash
# Generates the R classes and the resource package that Robolectric loads, with Debian's aapt.
# Usage: aapt.sh <project dir> <target dir> <framework-res.apk>
set -euo pipefail
base=$1; target=$2; framework=$3
pkg=com.dorrorex.framework
rm -rf "$target/src-included"
list=$(java "$base/build-tools/Aars.java" "$target")
res=(-S "$base/src/main/res")
while read -r kind value; do [ "$kind" = RES ] && res+=(-S "$value"); done <<< "$list"
res+=(-S "$target/aapt-ids/res")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
gen="$target/generated-sources/aapt"
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" -F "$target/resources.ap_"
# Library R classes inherit the app's R, so that library bytecode and imports resolve to one set of ids.
rfile="$gen/${pkg//.//}/R.java"
sed -i 's/public static final class/public static class/' "$rfile"
sed -i 's/^\(\s*\)public static final int ColorStateListItem_lStar\s*=\s*\([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar=\2;/' "$rfile"
types=$(grep -o 'public static class [a-z]*' "$rfile" | awk '{print $4}')
extra=$(awk '$1=="PKG"{print $2}' <<< "$list"; echo com.faxianzhi.legalconsult)
for p in $(sort -u <<< "$extra"); do
  [ "$p" = "$pkg" ] && continue
  dir="$gen/${p//.//}"; mkdir -p "$dir"
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do echo "  public static class $t extends $pkg.R.$t {}"; done
    echo "}"; } > "$dir/R.java"
done
