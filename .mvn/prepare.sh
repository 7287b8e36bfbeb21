#!/usr/bin/env bash
# Build step run by the pom (maven-antrun, generate-sources): puts the classes of the AARs on the
# class path, unpacks PullToRefresh's apklib, and has aapt make R and the resource apk.
set -e
cd target
unpack() { # $1 aar, $2 class folder
  local d=aar/$(basename "$1" .aar)
  rm -rf "$d" && mkdir -p "$d" "$2" && unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -d "$2" -x 'META-INF/*' || [ $? = 11 ]  # 11: a jar of nothing but META-INF
  done
}
for a in aars/*.aar; do unpack "$a" classes; done
for a in test-aars/*.aar; do unpack "$a" test-classes; done
rm -rf pulltorefresh && unzip -qo aars/com.github.chrisbanes.pulltorefresh.library.apklib -d pulltorefresh
rm pulltorefresh/src/com/handmark/pulltorefresh/library/{PullToRefreshWebView,extras/PullToRefreshWebView2}.java
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res \
  -S aar/com.android.support.appcompat-v7/res -S aar/com.android.support.support-compat/res \
  -S aar/com.android.support.coordinatorlayout/res -S aar/com.github.bumptech.glide.glide/res -S pulltorefresh/res \
  --extra-packages com.example.weight:com.bumptech.glide:com.handmark.pulltorefresh.library:android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.apk
