#!/usr/bin/env bash
# Copies src/main/java and stubs/ into $1 (the compile source root), leaving out each file that
# build/excluded.txt names (one path a line, relative to src/main/java; '#' starts a comment).
set -euo pipefail
BASE=$(cd "$(dirname "$0")/.." && pwd)
OUT=$1
rm -rf "$OUT"; mkdir -p "$OUT"
cp -R "$BASE/src/main/java/." "$OUT/"
[ -d "$BASE/stubs" ] && find "$BASE/stubs" -name '*.java' -o -name '*.kt' | while read -r f; do
  rel=${f#"$BASE/stubs/"}; rel=${rel#*/}   # stubs/<area>/<package path>/File.java
  mkdir -p "$OUT/$(dirname "$rel")"; cp "$f" "$OUT/$rel"
done
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$BASE/build/excluded.txt" | while read -r f; do
  [ -n "$f" ] && rm -f "$OUT/$f"
done
echo "stage-src: $(find "$OUT" -name '*.java' -o -name '*.kt' | wc -l) source files"
