#!/usr/bin/env bash
# Makes the R classes (com.fensanix.R, each module's R, each AAR's R) into the compiled sources and
# the resource package that Robolectric reads (target/app.ap_), with Debian's aapt, from
# src/main/res and the res/ of the AARs that libs/ unpacked. aapt v1 needs two rewrites of the AARs'
# values: <id name="x"/> becomes <item type="id" name="x"/>, and an android: attr inside a
# declare-styleable loses its format; in layouts, an id used before it is declared becomes @+id.
set -euo pipefail
cd "$(dirname "$0")/.."
aars=libs/target/aar
out=target/aar-res
[ -d "$aars" ] || { echo "libs/ is not built: run 'mvn -f libs/pom.xml install' first" >&2; exit 1; }
rm -rf "$out" && mkdir -p "$out" target/main-src
res_args=() packages=(com.fensanix.framework com.fensanix.moose com.fensanix.puffin com.fensanix.user com.fensanix.events com.fensanix.twitter)
for d in "$aars"/*/; do
  name=$(basename "$d")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # chuck is only used on staging builds; its resources are for the old support library
  [ "$name" = library ] && continue
  case "$pkg" in androidx.cardview|androidx.lifecycle.viewmodel.savedstate) ;; *) packages+=("$pkg") ;; esac
  [ -d "$d/res" ] || continue
  cp -r "$d/res" "$out/$name"
  find "$out/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$out/$name" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res_args+=(-S "$out/$name")
done
# aapt v1 wants attr as the first type unless every type has a pinned id: the ids that
# res/values/public.xml pins (for the checked-in library R classes) fix attr, color, dimen, id and
# style, so each other type present gets one pinned entry on a free type id.
rm -rf target/app-res && cp -r src/main/res target/app-res
python3 build/pin-types.py src/main/res/values/public.xml target/app-res "${res_args[@]}" > target/app-res/values/public_types.xml
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S target/app-res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J target/main-src -F target/app.ap_ --extra-packages "$extra"
