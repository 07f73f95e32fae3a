#!/usr/bin/env bash
# Links the app's res/ with the libraries' (from unpack.py) through Debian's aapt: R.java for the
# app and each library package, and the resource package that Robolectric loads.
# usage: aapt.sh MANIFEST APP_RES AAR_RES_DIR GEN_DIR OUT_AP_
set -euo pipefail
manifest=$1 app_res=$2 aar_res=$3 gen=$4 out=$5
args=()
while read -r dir; do [ -n "$dir" ] && args+=(-S "$dir"); done < "$aar_res/res-dirs.txt"
mkdir -p "$gen" "$(dirname "$out")"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" -S "$app_res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  --extra-packages "$(cat "$aar_res/packages.txt")" -F "$out"
