#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied the AARs
# to target/aar/*.aar (main) and target/aar-test/*.aar (test only).
#  - each AAR's classes.jar (+ libs/*.jar) is unzipped into target/classes (main) or target/test-classes (test-only AARs)
#  - aapt (Debian's, v1) compiles src/main/res (+ src/main/assets) and every AAR's res/ against framework-res.apk into
#    target/resources.ap_, and writes R.java for the app, the --extra-packages below and every AAR package
#  - Robolectric finds the manifest, the .ap_ and the R package through com/android/tools/test_config.properties
set -euo pipefail
cd "$(dirname "$0")"
APP_PACKAGE=com.dorritro.golden                                            # = package="" in AndroidManifest.xml
EXTRA_PACKAGES=(com.dorritro.golden_lib com.eldevel.official www.sanju.motiontoast maes.tech.intentanim)   # more packages that import an R
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f $FRAMEWORK ]; then
  echo "build-res.sh needs: apt-get install -y aapt android-framework-res unzip" >&2; exit 1
fi

mkdir -p $T/classes $T/test-classes/com/android/tools
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r

# unzip each AAR next to itself: target/aar/NAME.aar -> target/aar/NAME/
for a in $T/aar/*.aar $T/aar-test/*.aar; do
  if [ -f "$a" ]; then rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"; fi
done

res=(-S src/main/res)
pkgs=("${EXTRA_PACKAGES[@]}")
for d in $T/aar/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -d "$d"res ]; then
    # aapt (v1) reads neither <id name=".."/> nor a format on a redeclared android: attr (aapt2 does)
    find "$d"res -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    # ... nor an @id/x used above its @+id/x in a layout
    find "$d"res -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    # newer AARs: drop resources for API 30+ (framework-res.apk is API 29) and android:lStar (API 31)
    find "$d"res -maxdepth 1 -type d -regex '.*-v3[0-9]' -exec rm -rf {} +
    find "$d"res -name '*.xml' -exec sed -i -E -e 's#<attr name="android:lStar"/>##g' -e 's# android:lStar="[^"]*"##g' \
      -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen">\2</item>#g' {} +
    res+=(-S "${d}res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
  fi
done
for d in $T/aar-test/*/; do
  if [ -f "$d"classes.jar ]; then unzip -qo "$d"classes.jar -d $T/test-classes; fi
done

# aapt2's <macro> (material >= 1.6): inline each @macro/NAME and drop the definitions
if grep -rqs '<macro' $T/aar/*/res/values*; then python3 - $T/aar <<'PY'
import re, sys, pathlib
files = list(pathlib.Path(sys.argv[1]).glob('*/res/**/*.xml'))
macros = {}
for f in files:
    s = f.read_text(encoding='utf-8')
    if '<macro' in s:
        for name, val in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', s):
            macros[name] = val.strip()
        f.write_text(re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s), encoding='utf-8')
if macros:
    pat = re.compile(r'@macro/([A-Za-z0-9_.]+)')
    for f in files:
        s = f.read_text(encoding='utf-8')
        if '@macro/' in s:
            f.write_text(pat.sub(lambda m: macros[m.group(1)], s), encoding='utf-8')
PY
fi

assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I $FRAMEWORK \
  -J $T/generated-sources/r --extra-packages "$extra" \
  -F $T/resources.ap_

# android:lStar (API 31) was dropped above; core >= 1.7 still names R.styleable.ColorStateListItem_android_lStar:
# alias it to the app-namespace lStar attribute that the same styleable carries
find $T/generated-sources/r -name R.java -exec sed -i -E \
  's#^(\s*public static final int ColorStateListItem_lStar\s*=\s*([0-9]+);)#\1 public static final int ColorStateListItem_android_lStar=\2;#' {} +

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
