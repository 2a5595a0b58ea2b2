#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR libraries that Maven copied to
# target/aars-main and target/aars-test, puts their classes on the classpath, makes R and the
# resource package with Debian's aapt, and makes the backend stand-in's TLS certificate.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() pkgs=()
for scope in main test; do
    dest=$t/classes
    [ $scope = test ] && dest=$t/test-classes
    for f in $t/aars-$scope/*.aar; do
        [ -f "$f" ] || continue
        d=$t/aar/$(basename "$f" .aar)
        unzip -qo "$f" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qqo "$j" -d "$dest" -x 'META-INF/*'
        done
        if [ $scope = main ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
            res+=(-S "$d/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
echo "android_resource_apk=$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties

# Self-signed certificate for the host names that the app's https URLs use.
if [ ! -f $t/backend-tls.p12 ]; then
    keytool -genkeypair -keystore $t/backend-tls.p12 -storetype PKCS12 -storepass changeit \
        -alias backend -keyalg RSA -validity 3650 -dname CN=radio-api.example \
        -ext SAN=dns:radio-api.example,dns:api-host.example,dns:radio-backend.example 2>/dev/null
fi
