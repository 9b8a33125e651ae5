#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes.jar to the class path, res/ to aapt)
# and runs Debian's aapt to make R (target/generated-sources/r) and target/resources.ap_.
set -e
cd "$(dirname "$0")/../target"
rm -rf aar ids && mkdir -p aar ids/values classes test-classes generated-sources/r
res=() packages=()
for file in $(ls aars/material-*.aar; ls aars/*.aar | grep -v /material-); do
  name=$(basename "$file" .aar); dir=aar/$name
  mkdir -p "$dir" && (cd "$dir" && jar xf "../../$file")
  out=classes; case $name in monitor-*|espresso-*) out=test-classes;; esac
  [ -f "$dir/classes.jar" ] && (cd $out && jar xf "../$dir/classes.jar")
  [ -d "$dir/res" ] || continue
  # aapt v1 refuses <id name="x"/> and a format on android: attributes in styleables.
  find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[^/>]*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]+") format="[^"]+"#\1#g' -e 's#<attr format="[^"]+" (name="android:)#<attr \1#g' {} +
  res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# Forward @id/ references need the ids declared; this file is linked last.
{ echo '<resources>'
  grep -rhoE '@id/[A-Za-z0-9_.]+' ../src/main/res aar/*/res | sort -u | sed -E 's#@id/(.*)#<item type="id" name="\1"/>#'
  echo '</resources>'; } > ids/values/ids.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" -S ids \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
