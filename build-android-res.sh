#!/bin/bash
# Run by Maven (antrun, generate-sources) after dependency:copy-dependencies put every AAR in
# target/aar-files/.  Args: <basedir> <target dir> <extra R packages, ':'-separated> <hand-kept R.java>
#  1. puts the classes of each AAR (classes.jar + libs/*.jar) into target/classes
#     (androidx.test AARs, which only tests need, into target/test-classes)
#  2. copies each AAR's res/ to target/aar-res/, rewriting the aapt2-only forms that aapt 1 rejects (a)-(g)
#  3. writes target/public-res/values/public.xml from the hand-kept R.java (pins its numeric ids)
#  4. runs aapt 1 against the API 29 framework-res.apk: resource apk target/resources.ap_
#     and R.java for the app package, every AAR package and the extra packages
#  5. writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE=$1; T=$2; EXTRA=${3:-}; FIXED_R=$4   # R.java kept by hand, whose ids must not move
FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$T/classes" "$T/test-classes"
rm -rf "$T/aar-res" "$T/public-res" "$T/generated-sources/aapt" "$T/robolectric-config"
mkdir -p "$T/aar-res" "$T/public-res/values" "$T/generated-sources/aapt" "$T/robolectric-config/com/android/tools"

# 0. unzip each AAR once into target/aar/<artifactId>-<version>/
rm -rf "$T/aar"; mkdir -p "$T/aar"
for f in "$T"/aar-files/*.aar; do
  unzip -qo "$f" -d "$T/aar/$(basename "$f" .aar)"
done

# 1. classes
for d in "$T"/aar/*/; do
  n=$(basename "$d")
  dest="$T/classes"
  if grep -q 'package="androidx\.test' "$d/AndroidManifest.xml" 2>/dev/null; then dest="$T/test-classes"; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
  done
done
# keep META-INF/*.kotlin_module (Kotlin needs them to see top-level functions); drop what would clash
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/classes/module-info.class" "$T/test-classes/META-INF/MANIFEST.MF" "$T/test-classes/module-info.class"

# 2. library res, sanitized; collect packages for R classes
RES_ARGS=()
PKGS=()
# order: material first, then the rest alphabetically (aapt 1: the first -S that has a resource wins)
for d in $(ls -d "$T"/aar/material-*/ 2>/dev/null) $(ls -d "$T"/aar/*/ | grep -v '/material-'); do
  n=$(basename "$d")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case "$pkg" in androidx.test*) continue;; esac
  [ -n "$pkg" ] && PKGS+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$T/aar-res/$n"
    # (a) <attr format=".." name="android:x"/> inside declare-styleable: aapt 1 takes it for a redefinition
    # (b) <id name="x"/> shorthand: aapt 1 knows only <item type="id" name="x"/>
    # (d) android:lStar (API 31, core >= 1.7) is unknown to the API 29 framework-res.apk: in a
    #     declare-styleable it becomes the app attr "android_lStar", so that R still has
    #     <Styleable>_android_lStar (core's ColorStateListInflaterCompat reads it); as an attribute
    #     (android:lStar="..." in color XML) it is dropped
    find "$T/aar-res/$n" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar" */>#<attr name="android_lStar" format="float"/>#g' {} +
    find "$T/aar-res/$n" -name '*.xml' -exec sed -i -E -e 's/ android:lStar="[^"]*"//g' {} +
    # (e) resource dirs for API >= 30 (material >= 1.6: values-v31, color-v31) refer to framework
    #     resources that the API 29 framework-res.apk lacks (@android:color/system_neutral1_1000): dropped
    find "$T/aar-res/$n" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended \
      -regex '.*-v(3[0-9]|[4-9][0-9]|[0-9]{3,})' -exec rm -rf {} +
    # (f) a fraction in <dimen> (material >= 1.6: <dimen name="m3_fab_corner_size">30%</dimen>):
    #     aapt 1 takes fractions only from an <item> that allows them; type stays dimen (R.dimen.x)
    find "$T/aar-res/$n" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<dimen name="([^"]*)">(-?[0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    # (g) aapt2 macros (material >= 1.8: <macro name="m">?attr/colorPrimary</macro>): the value is
    #     put in place of every @macro/m and the definitions are dropped
    python3 - "$T/aar-res/$n" <<'PY'
import re, sys, os
root = sys.argv[1]
files = [os.path.join(d, f) for d, _, fs in os.walk(root) for f in fs if f.endswith('.xml')]
macros = {}
for p in files:
    for n, v in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(p, encoding='utf-8').read()):
        macros[n] = v.strip()
if macros:
    for p in files:
        t = open(p, encoding='utf-8').read()
        u = re.sub(r'[ \t]*<macro name="[^"]+">[^<]*</macro>\n?', '', t)
        u = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], u)
        if u != t:
            open(p, 'w', encoding='utf-8').write(u)
PY
    # (c) forward references @id/x in layouts: aapt 1 wants the id created first, @+id/x does that
    find "$T/aar-res/$n" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
    RES_ARGS+=(-S "$T/aar-res/$n")
  fi
done

# 3. public.xml from the hand-kept R.java: every id it names keeps its number (except attrs, see below)
python3 - "$FIXED_R" "$APP_RES" "$T/public-res/values/public.xml" <<'PY'
import re, sys, glob, os
rjava, resdir, out = sys.argv[1:4]
src = open(rjava, encoding='utf-8').read()
# style names: R uses '_' where the resource name has '.'; take the real name from res/values*
styles = {}
for f in glob.glob(resdir + '/values*/*.xml'):
    for name in re.findall(r'<style\s+name="([^"]+)"', open(f, encoding='utf-8').read()):
        styles[name.replace('.', '_')] = name
lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
# names that res/ defines: an R.java name that res/ does not define yet is not pinned (aapt would stop)
defined = set()
for f in glob.glob(resdir + '/*/*'):
    kind = os.path.basename(os.path.dirname(f)).split('-')[0]
    if kind == 'values':
        for tag, name in re.findall(r'<(\w[\w-]*)\s[^>]*?name="([^"]+)"', open(f, encoding='utf-8').read()):
            t = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
            if t == 'item':
                continue
            defined.add((t, name.replace('.', '_')))
        for t, name in re.findall(r'<item\s[^>]*?type="(\w+)"[^>]*?name="([^"]+)"', open(f, encoding='utf-8').read()):
            defined.add((t, name))
        for name, t in re.findall(r'<item\s[^>]*?name="([^"]+)"[^>]*?type="(\w+)"', open(f, encoding='utf-8').read()):
            defined.add((t, name))
    else:
        defined.add((kind, os.path.basename(f).split('.')[0]))
for cls, body in re.findall(r'public static final class (\w+) \{(.*?)\n    \}', src, re.S):
    # Debian's aapt 1 aborts ("First type is not attr!") unless attr is type 0x01: attr ids are left to aapt
    if cls in ('styleable', 'attr'):
        continue
    for name, val in re.findall(r'public static (?:final )?int (\w+) = (0x[0-9a-fA-F]+|\d+);', body):
        v = int(val, 0)
        if cls != 'id' and (cls, name) not in defined:
            continue
        if cls == 'style':
            name = styles.get(name, name)
        if cls == 'id':  # ids made only by @+id in layouts are not defined yet when public.xml is read
            lines.append('  <item type="id" name="%s"/>' % name)
        lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (cls, name, v))
lines.append('</resources>')
open(out, 'w', encoding='utf-8').write('\n'.join(lines) + '\n')
PY

# 4. aapt 1
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
ALL_EXTRA=$(printf '%s\n' "${PKGS[@]}" ${EXTRA//:/ } | grep -vx "$APP_PKG" | sort -u | paste -sd: -)
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
# public.xml goes into a copy of the app res (aapt 1 takes <public> only from the first -S)
rm -rf "$T/app-res"; cp -r "$APP_RES" "$T/app-res"; cp "$T/public-res/values/public.xml" "$T/app-res/values/public.xml"
# (h) the foregroundServiceType flag "microphone" (API 30, 0x80) is unknown to the API 29 framework-res.apk, which
#     takes neither its name nor a number there: aapt 1 gets a copy of the manifest naming it by an integer resource
sed 's#android:foregroundServiceType="microphone"#android:foregroundServiceType="@integer/fgs_type_microphone"#' "$MANIFEST" > "$T/AndroidManifest.xml"
echo '<resources><integer name="fgs_type_microphone">128</integer></resources>' > "$T/app-res/values/fgs_types.xml"
aapt package -f --auto-add-overlay --non-constant-id \
  -M "$T/AndroidManifest.xml" -I "$FW" \
  -S "$T/app-res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  --extra-packages "$ALL_EXTRA" \
  -m -J "$T/generated-sources/aapt" -F "$T/resources.ap_"
# the app's own R.java is kept by hand in src/main/java: drop the generated twin
rm -f "$T/generated-sources/aapt/${APP_PKG//.//}/R.java"

# 5. Robolectric (binary resources mode) reads this from the test class path
cat > "$T/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "build-android-res: $(ls "$T"/aar | wc -l) AARs, $(( ${#RES_ARGS[@]} / 2 )) res dirs, R for: $APP_PKG:$ALL_EXTRA" | cut -c1-400
