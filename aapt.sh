#!/bin/bash
# Build step, run by Maven in generate-sources: unpacks the AARs that Maven copied to target/aar,
# compiles the app's and the AARs' resources with Debian's aapt into R (javac'd into target/classes)
# and into target/betmanager.ap_, the resource package that Robolectric loads.
set -e
cd "$(dirname "$0")/target"
rm -rf aar/x aar/classes gen && mkdir -p aar/classes gen classes
res=() packages=()
for aar in aar/*.aar; do
    dir=aar/x/$(basename "$aar" .aar)
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d aar/classes
    if [ -d "$dir/res" ]; then
        # aapt v1 knows no <id name="x"/>
        grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
        res+=(-S "$dir/res")
    fi
    [ -s "$dir/R.txt" ] && packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J gen -F betmanager.ap_
javac -nowarn -d classes $(find gen -name R.java)
echo 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1' > jarjar.rules
