#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after copy-dependencies has put the AARs in
# target/aars (test AARs in target/test-aars). Maven puts no AAR on the class path, so this:
#  - unpacks each AAR's classes.jar and libs/*.jar into target/classes (test AARs: target/test-classes);
#  - patches the AAR resources that Debian's aapt (v1, API 29 framework) can't read;
#  - links the app's resources with theirs (aapt): target/resources.ap_ and the R sources;
#  - writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/assets"

unpack() { # aar, folder for its classes
  local d=$T/aar-x/$(basename "$1" .aar)
  mkdir -p "$d" && unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$2"
  done
  echo "$d"
}

res=() pkgs=()
for aar in "$T"/aars/*.aar; do
  d=$(unpack "$aar" "$T/classes")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  find "$d/res" -maxdepth 1 -type d -name '*-v3[0-9]' -exec rm -rf {} +
  find "$d/res" -name '*.xml' -print0 | xargs -0 perl -0pi -e '
    s{\s*<attr name="android:lStar"\s*/>}{}g;
    s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<attr format="[^"]*" name="(android:[^"]+)"\s*/>}{<attr name="$1"/>}g;
    s{"\@id/}{"\@+id/}g if $ARGV =~ m{/layout[^/]*/};'
  res+=(-S "$d/res")
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -f "$d/classes.jar" ] && { unzip -p "$d/classes.jar" || true; } | grep -aq "${pkg//.//}/R\\$"; then pkgs+=("$pkg"); fi
done
for aar in "$T"/test-aars/*.aar; do
  [ -f "$T/aars/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes" > /dev/null
done

extra=$(IFS=:; echo "com.github.shadowsocks.core:${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FW" -S src/main/res -S stubs/res "${res[@]}" \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"

# androidx.core 1.9 reads R.styleable.ColorStateListItem_android_lStar, an attribute that the API 29
# framework lacks: put its id (0x0101064e) back into the array, in order (third), and renumber.
read -r -d '' lstar <<'PERL' || true
  sub with_lstar { my @ids = ((grep { /\S/ } map { s/\s//gr } split /,/, shift), "0x0101064e");
                   join ", ", sort { hex($a) <=> hex($b) } @ids }
  if (s/(int\[\] ColorStateListItem = \{)([^}]*)\}/$1 . with_lstar($2) . "}"/e) {
    s/(int ColorStateListItem_\w+ = )(\d+)/$1 . ($2 >= 2 ? $2 + 1 : $2)/ge;
    s/(\n(\s*)public static final int ColorStateListItem_alpha)/\n$2public static final int ColorStateListItem_android_lStar = 2;$1/;
  }
PERL
find "$T/generated-sources/r" -name R.java -print0 | xargs -0 perl -0pi -e "$lstar"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_custom_package=com.github.ss.game
PROPS
