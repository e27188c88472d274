#!/bin/sh
# Resources of the build (run by pom.xml, from the project folder):
# unpacks the AARs that the app uses (target/aars/*.aar, copied there by Maven with their group in the name) - their classes
# into target/aar-classes, their resources beside them - and runs Debian's aapt over
# src/main/res and those resources, making R (for com.lk and for each library's package) and the
# resource package with the assets.
# Arguments: the R source folder, the resource package to write, the assets folder.
set -e
gen=$1 apk=$2 assets=$3
rm -rf target/aar-classes target/aar-res
mkdir -p target/aar-classes target/aar-res "$gen"
libraries="" packages=""
for aar in target/aars/*.aar; do
    name=$(basename "$aar" .aar)
    mkdir -p "target/aar-res/$name"
    (cd "target/aar-res/$name" && jar xf "../../../$aar" classes.jar res AndroidManifest.xml)
    if [ -f "target/aar-res/$name/classes.jar" ]; then
        (cd target/aar-classes && jar xf "../aar-res/$name/classes.jar")
    fi
    if [ -d "target/aar-res/$name/res" ]; then
        libraries="$libraries -S target/aar-res/$name/res"
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "target/aar-res/$name/AndroidManifest.xml")
        packages="$packages${packages:+:}$package"
    fi
done
rm -rf target/aar-classes/META-INF
aapt package -f -m --auto-add-overlay ${packages:+--extra-packages $packages} \
    -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res $libraries -A "$assets" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$apk"
