#!/usr/bin/env bash
# Android resource step for a plain-Maven build (no Android SDK, no Gradle).
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin:build-classpath wrote the
# resolved AAR files (in ~/.m2) to $BUILD_DIR/aar/main.path (compile+runtime scope) and aar/test.path (test).
# It
#   1. unpacks each AAR to $BUILD_DIR/aar/<scope>/<name>/ and merges its classes.jar (+ libs/*.jar)
#      into target/classes (main) or target/test-classes (test), where kotlinc, javac and surefire see them;
#   2. rewrites the few aapt2-only constructs in library res/ that aapt v1 rejects;
#   3. runs aapt v1 on src/main/res + every library res/ (overlays) + all assets against framework-res.apk
#      (API 29): R.java for the app package -> target/generated-sources/r, binary resources -> target/resources.ap_;
#      and an R class for every library package (same ids);
#   4. writes com/android/tools/test_config.properties so Robolectric loads those binary resources.
# Needs: bash, aapt, framework-res.apk, unzip (or the JDK's jar), sed, grep.
set -euo pipefail

: "${BUILD_DIR:?set BUILD_DIR (the Maven build directory)}"
: "${APP_PACKAGE:?set APP_PACKAGE (the app package, as in the manifest)}"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
BASE=$(cd "$(dirname "$0")/.." && pwd)
MAIN=$BASE/src/main
GEN=$BUILD_DIR/generated-sources/r
AP=$BUILD_DIR/resources.ap_

command -v "$AAPT" >/dev/null || { echo "android-res: '$AAPT' not found (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res: $FRAMEWORK_RES missing (apt-get install -y android-framework-res)" >&2; exit 1; }

extract() { # zip dest
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

# aapt v1 rejects three things that aapt2-built AARs contain (all seen in lifecycle 2.3, savedstate 1.1,
# constraintlayout 2.0, material 1.4); rewrite them to the aapt v1 equivalents.
fix_res() { # aar-dir
  local res=$1/res
  [ -d "$res" ] || return 0
  # <id name="x"/>  ->  <item type="id" name="x"/>
  # <attr format="float" name="android:alpha"/> inside declare-styleable -> <attr name="android:alpha"/>
  find "$res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)" ?/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"></id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)" ?/>#<attr name="\1"/>#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*" ?/>#<attr name="\1"/>#g'
  # forward references to ids defined later in the same file: "@id/x" -> "@+id/x"
  find "$res" \( -path '*/layout*/*.xml' -o -path '*/xml*/*.xml' -o -path '*/menu*/*.xml' \) -print0 \
    | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

# $BUILD_DIR/aar/<scope>.path (written by dependency:build-classpath) lists the AAR files in the local
# Maven repository. Unpack each to $BUILD_DIR/aar/<scope>/<name>/ and merge its classes into classes-dir.
unpack_scope() { # scope classes-dir
  local scope=$1 classes=$2 list aar dir name jar
  list=$BUILD_DIR/aar/$scope.path
  mkdir -p "$classes" "$BUILD_DIR/aar/$scope"
  : > "$BUILD_DIR/aar/$scope.dirs"
  # a changed AAR set (version bump, removal) leaves stale classes behind: start that class dir afresh
  if ! cmp -s "$list" "$BUILD_DIR/aar/$scope.path.done" 2>/dev/null; then
    rm -rf "$classes" "$BUILD_DIR/aar/$scope"; mkdir -p "$classes" "$BUILD_DIR/aar/$scope"
  fi
  [ -s "$list" ] || { cp "$list" "$BUILD_DIR/aar/$scope.path.done" 2>/dev/null || true; return 0; }
  { tr ':' '\n' < "$list"; echo; } | while IFS= read -r aar; do
    [ -n "$aar" ] || continue
    name=$(basename "$aar" .aar); dir=$BUILD_DIR/aar/$scope/$name
    if [ ! -f "$dir/.unpacked" ]; then
      rm -rf "$dir"; extract "$aar" "$dir"; fix_res "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && extract "$jar" "$classes"
      done
      touch "$dir/.unpacked"
    fi
    echo "$dir" >> "$BUILD_DIR/aar/$scope.dirs"   # in Maven's order: dependents before dependencies
  done
  cp "$list" "$BUILD_DIR/aar/$scope.path.done"
}

unpack_scope main "$BUILD_DIR/classes"
unpack_scope test "$BUILD_DIR/test-classes"

# aapt v1: the app's res/ first (it wins), then each library's res/ as an overlay.
res_args=()
[ -d "$MAIN/res" ] && res_args+=(-S "$MAIN/res")
packages=()
while IFS= read -r dir; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(grep -o ' package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && packages+=("$pkg")
done < "$BUILD_DIR/aar/main.dirs"
# the app's own packages that import an R of their own share the app's ids the same way
packages+=(com.raven.reader.base com.raven.reader.network com.raven.reader.payment)
# assets: the libraries' assets/ (e.g. libphonenumber's metadata), then the app's on top
ASSETS=$BUILD_DIR/merged-assets
rm -rf "$ASSETS"; mkdir -p "$ASSETS"
while IFS= read -r dir; do
  [ -d "$dir/assets" ] && cp -R "$dir/assets/." "$ASSETS/"
done < "$BUILD_DIR/aar/main.dirs"
[ -d "$MAIN/assets" ] && cp -R "$MAIN/assets/." "$ASSETS/"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

rm -rf "$GEN"; mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MAIN/AndroidManifest.xml" "${res_args[@]}" -A "$ASSETS" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" -F "$AP" ${R_EXTRA_PACKAGES:+--extra-packages "$extra"}

# Library R classes. `aapt --extra-packages a:b:c` writes a full copy of R.java (~2 MB, same ids) for each
# library package: 36 copies cost ~4 s in aapt and ~8 s in javac. Instead (unless R_EXTRA_PACKAGES=1) write
# a stub per library package whose nested classes extend the app's: static fields are inherited, so library
# bytecode reading androidx.appcompat.R$attr.x resolves to raven.reader.R$attr.x, with the same value.
app_r=$GEN/${APP_PACKAGE//.//}/R.java
sed -i -E 's/^( *)public static final class ([a-z_]+) \{/\1public static class \2 {/' "$app_r"
types=$(sed -n -E 's/^ *public static class ([a-z_]+) \{.*/\1/p' "$app_r")
for pkg in "${packages[@]}"; do
  [ -n "${R_EXTRA_PACKAGES:-}" ] && break
  mkdir -p "$GEN/${pkg//.//}"
  {
    echo "package $pkg;"
    echo "/** Generated: the ids of $APP_PACKAGE.R (one resource table for the app and its libraries). */"
    echo "public final class R {"
    echo "    private R() {}"
    for t in $types; do echo "    public static class $t extends $APP_PACKAGE.R.$t {}"; done
    echo "}"
  } > "$GEN/${pkg//.//}/R.java"
done

# Robolectric's build-system API: read from the test class path.
cfg=$BUILD_DIR/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$cfg")"
cat > "$cfg" <<EOF
android_merged_manifest=$MAIN/AndroidManifest.xml
android_merged_assets=$ASSETS
android_resource_apk=$AP
android_custom_package=$APP_PACKAGE
EOF
echo "android-res: $(wc -l < "$BUILD_DIR/aar/main.dirs") main AARs, $(wc -l < "$BUILD_DIR/aar/test.dirs") test AARs, R for $APP_PACKAGE + ${#packages[@]} library packages, $(basename "$AP")"
