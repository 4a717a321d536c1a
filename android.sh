#!/bin/bash
# Run by Maven at generate-sources: the AARs' classes, R and resources by Debian's aapt, the view
# bindings and Robolectric's config.
set -e
cd "$(dirname "$0")"
gen=target/generated-sources/android
res=
pkgs=
for aar in target/aars/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ ! -f "$jar" ] || unzip -qo "$jar" -d target/classes
    done
    [ -d "$dir/res" ] || continue
    # Forms that only AAPT2 reads, written as Debian's AAPT1 wants them.
    find "$dir/res" -name '*.xml' -exec sed -i -E -e 's/<id name=/<item type="id" name=/' \
        -e 's/(<attr) format="[a-z|]*" (name="android:)/\1 \2/' -e 's/"@id\//"@+id\//g' {} +
    res="$res -S $dir/res"
    pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)"
done
mkdir -p $gen target/test-classes/com/android/tools
aapt package -f --auto-add-overlay --no-version-vectors -m -J $gen -M src/main/AndroidManifest.xml \
    -S src/main/res $res -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${pkgs#:}" -F target/resources.ap_
# The view bindings, as Android's build makes them: a public field for each view id of a layout.
bind=$gen/com/solmeren/mine/craft/addon/databinding
mkdir -p $bind
for layout in src/main/res/layout/*.xml; do
    awk -F'"' -v dir=$bind -v layout="$(basename "$layout" .xml)" '
    function camel(s,  r, i, n, p) {
        n = split(s, p, "_"); r = p[1]
        for (i = 2; i <= n; i++) r = r toupper(substr(p[i], 1, 1)) substr(p[i], 2)
        return r
    }
    /^ *<[A-Za-z]/ { t = $0; sub(/^ *</, "", t); sub(/[ >\/].*/, "", t); if (t !~ /\./) t = "android.widget." t; if (!root) root = t }
    /android:id=/ { id = $2; sub(/@\+id\//, "", id); f = f "    public final " t " " camel(id) ";\n"; c = c "        " camel(id) " = root.findViewById(R.id." id ");\n" }
    END {
        n = toupper(substr(layout, 1, 1)) substr(camel(layout), 2) "Binding"
        printf "package com.solmeren.mine.craft.addon.databinding;\n\nimport android.view.*;\nimport com.solmeren.mine.craft.addon.R;\n\n" \
            "public final class %s {\n    private final %s root;\n%s\n    private %s(%s root) {\n        this.root = root;\n%s    }\n\n" \
            "    public %s getRoot() {\n        return root;\n    }\n\n    public static %s inflate(LayoutInflater inflater) {\n" \
            "        return inflate(inflater, null, false);\n    }\n\n" \
            "    public static %s inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {\n" \
            "        %s root = (%s) inflater.inflate(R.layout.%s, parent, false);\n        if (attach) parent.addView(root);\n" \
            "        return new %s(root);\n    }\n}\n", n, root, f, n, root, c, root, n, n, root, root, layout, n > dir "/" n ".java"
    }' "$layout"
done
printf '%s\n' "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" \
    "android_resource_apk=$PWD/target/resources.ap_" "android_custom_package=com.solmeren.mine.craft.addon" \
    > target/test-classes/com/android/tools/test_config.properties
