#!/bin/sh
# Packs src/main/res and src/main/assets with aapt into $2/resources.ap_, every resource keeping
# the id that src/main/java/net/ralritix/car/R.java gives it: a first pass lists what res/ defines,
# values/public.xml pins those names to R.java's ids (aapt wants each pinned id declared as an
# <item type="id"/> too), and the second pass packs res/ with it.
# usage: build/aapt.sh <framework-res.apk> <target dir>
set -e
fw=$1; out=$2
rm -rf "$out/res" "$out/gen-r"; mkdir -p "$out/gen-r"
cp -r src/main/res "$out/res"
aapt package -f -m -J "$out/gen-r" -M src/main/AndroidManifest.xml -S "$out/res" -I "$fw"
awk -v gen=1 '
  /class [a-z]+ *\{/ { match($0, /class [a-z]+/); type = substr($0, RSTART + 6, RLENGTH - 6) }
  /public static final int [A-Za-z0-9_]+ *=/ {
    name = $0; sub(/.*int /, "", name); sub(/ *=.*/, "", name)
    id = $0; sub(/.*= */, "", id); sub(/;.*/, "", id)
    if (FILENAME ~ /gen-r/) have[type " " name] = 1; else want[type " " name] = id
  }
  END {
    print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>"
    for (k in have) {
      split(k, p, " ")
      if (p[1] == "styleable") continue
      if (!(k in want)) { print "not in R.java: " k > "/dev/stderr"; bad = 1; continue }
      if (p[1] == "id") print "  <item type=\"id\" name=\"" p[2] "\"/>"
      print "  <public type=\"" p[1] "\" name=\"" p[2] "\" id=\"" want[k] "\"/>"
    }
    print "</resources>"
    exit bad
  }' src/main/java/net/ralritix/car/R.java $(find "$out/gen-r" -name R.java) > "$out/res/values/public.xml"
aapt package -f -M src/main/AndroidManifest.xml -S "$out/res" -A src/main/assets -I "$fw" -F "$out/resources.ap_"
