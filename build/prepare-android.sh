#!/bin/bash
# Run by Maven (generate-sources): unpacks the AARs Maven copied into target/, relocates androidx's
# lifecycle and arch-core classes back to android.arch.* (support 28 needs them, the registry doesn't
# serve them), and has Debian's aapt make the R classes and the resource apk Robolectric loads.
set -e
T=target
rm -rf $T/classes-aar $T/test-classes-aar $T/generated-sources/r $T/assets
mkdir -p $T/classes $T/test-classes $T/classes-aar $T/test-classes-aar $T/generated-sources/r $T/assets

unpack() { # aar, classes dir
    local d=$T/$(basename "$2")-aar/$(basename "$1" .aar)
    unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
}
for a in $T/aar/*.aar; do unpack "$a" $T/classes; done
for a in $T/test-aar/*.aar; do [ -f "$a" ] && unpack "$a" $T/test-classes; done

printf 'rule androidx.lifecycle.** android.arch.lifecycle.@1\nrule androidx.arch.core.** android.arch.core.@1\nrule androidx.annotation.** android.support.annotation.@1\n' > $T/relocate/rules.txt
for f in $T/relocate/*.aar $T/relocate/*.jar; do
    case "$f" in *-relocated.jar) continue;; esac
    j="$f"
    if [[ "$f" == *.aar ]]; then unzip -qo "$f" classes.jar -d $T/relocate/x && j=$T/relocate/x/classes.jar; fi
    java -cp "$T/tools/*" org.pantsbuild.jarjar.Main process $T/relocate/rules.txt "$j" "${f%.*}-relocated.jar"
    unzip -qo "${f%.*}-relocated.jar" -d $T/classes
done
rm -rf $T/classes/META-INF $T/test-classes/META-INF

RES=() PKGS=com.bririnex.gallarypicker
for d in $T/classes-aar/*/; do
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    [ -d "$d/assets" ] && cp -r "$d"/assets/. $T/assets/
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && PKGS="$PKGS:$p"
done
cp -r src/main/assets/. $T/assets/
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${RES[@]}" -A $T/assets \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$PKGS"
