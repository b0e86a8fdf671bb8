#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that dependency:copy-dependencies copied to target/aar,
# puts their classes into target/classes, runs Debian's aapt over the app's resources and theirs, and writes
# com.qualador.spot.R, com.qualador.spotfilter.R, each library's R (its R.txt names with the app's ids) and the
# resource apk with the test_config.properties through which Robolectric loads it.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
UNPACKED=$T/aar-x
GEN=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$UNPACKED" "$GEN" "$T/aapt"
mkdir -p "$UNPACKED" "$GEN" "$T/aapt" "$T/classes" "$T/test-classes/com/android/tools"

resdirs=()
for aar in "$T"/aar/*.aar; do
  d=$UNPACKED/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 can't read some newer resource forms: rewrite the unpacked copies.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    resdirs+=(-S "$d/res")
  fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" -S src/main/res "${resdirs[@]}" \
  -J "$GEN" --output-text-symbols "$T/aapt" -F "$T/aapt/resources.ap_"

# com.qualador.spotfilter is built from the same table as the app.
mkdir -p "$GEN/com/qualador/spotfilter"
sed 's/^package com\.qualador\.spot;/package com.qualador.spotfilter;/' "$GEN/com/qualador/spot/R.java" \
  > "$GEN/com/qualador/spotfilter/R.java"

# Each library's R: the names of its R.txt, with the ids of the app's table.
python3 - "$T/aapt/R.txt" "$GEN" "$UNPACKED" <<'PY'
import os, re, sys
app_txt, gen, unpacked = sys.argv[1:]
table = {}
for line in open(app_txt):
    kind, typ, name, value = line.rstrip('\n').split(' ', 3)
    table[(typ, name)] = (kind, value)
done = {'androidx.lifecycle.extensions'}  # the first commit holds this one
for lib in sorted(os.listdir(unpacked)):
    txt, man = os.path.join(unpacked, lib, 'R.txt'), os.path.join(unpacked, lib, 'AndroidManifest.xml')
    if not (os.path.isfile(txt) and os.path.getsize(txt) and os.path.isfile(man)):
        continue
    pkg = re.search(r'package="([^"]+)"', open(man).read()).group(1)
    if pkg in done:
        continue
    done.add(pkg)
    types = {}
    for line in open(txt):
        parts = line.split(' ', 3)
        if len(parts) == 4 and (parts[1], parts[2]) in table:
            types.setdefault(parts[1], []).append(parts[2])
    out = ['package %s;' % pkg, '', 'public final class R {']
    for typ in sorted(types):
        out.append('  public static final class %s {' % typ)
        for name in sorted(set(types[typ])):
            kind, value = table[(typ, name)]
            if kind == 'int[]':
                out.append('    public static final int[] %s = %s;' % (name, value))
            else:
                out.append('    public static final int %s = %s;' % (name, value))
        out.append('  }')
    out.append('}')
    d = os.path.join(gen, *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, 'R.java'), 'w').write('\n'.join(out) + '\n')
PY

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/aapt/resources.ap_
android_custom_package=com.qualador.spot
PROPS
