#!/usr/bin/env python3
"""Runs Debian's aapt (v1) over src/main/res and the AARs' res folders: writes the R classes of the
app, of each AAR package and of each project package that imports an R, the resource table
resources.ap_, and Robolectric's test_config.properties that points at them."""
import os, re, subprocess, sys

root, target, libs_target = sys.argv[1:4]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
app_package = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)

# Project packages that use an R of their own (imported, or unqualified in the package itself).
project_packages = set()
java_root = os.path.join(root, "src", "main", "java")
for folder, _, files in os.walk(java_root):
    for fn in files:
        if not fn.endswith((".kt", ".java")):
            continue
        text = open(os.path.join(folder, fn), encoding="utf-8", errors="replace").read()
        for imp in re.findall(r"^import ([\w.]+)\.R(?: as \w+)?;?\s*$", text, re.M):
            project_packages.add(imp)
        if re.search(r"(?<![\w.])R\.(?:string|layout|id|drawable|color|dimen|style|attr)\.\w", text) \
                and not re.search(r"^import [\w.]+\.R;?\s*$", text, re.M):
            pkg = re.search(r"^package ([\w.]+)", text, re.M)
            if pkg:
                project_packages.add(pkg.group(1))

aar_packages = open(os.path.join(libs_target, "aar-packages.txt")).read().strip().split(":")
extra = sorted((set(aar_packages) | project_packages) - {app_package, ""})
res_dirs = [os.path.join(root, "src", "main", "res")] + \
    [l for l in open(os.path.join(libs_target, "aar-res.txt")).read().split("\n") if l]

# Debian's framework-res (Android 10) lacks android:lStar (Android 12), which AndroidX's styleables
# name: a small package "android" (id 0x01, aapt -x) holds it at its platform id, beside framework-res.
lstar = os.path.join(target, "lstar")
os.makedirs(os.path.join(lstar, "res", "values"), exist_ok=True)
with open(os.path.join(lstar, "AndroidManifest.xml"), "w") as f:
    f.write('<manifest package="android"/>\n')
with open(os.path.join(lstar, "res", "values", "values.xml"), "w") as f:
    f.write('<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>\n')
subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(lstar, "AndroidManifest.xml"),
                "-S", os.path.join(lstar, "res"), "-F", lstar + ".apk"], check=True)

r_dir = os.path.join(target, "generated-sources", "r")
os.makedirs(r_dir, exist_ok=True)
ap = os.path.join(target, "resources.ap_")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", manifest, "-I", FRAMEWORK, "-I", lstar + ".apk", "-J", r_dir, "-F", ap,
       "--extra-packages", ":".join(extra)]
for d in res_dirs:
    cmd += ["-S", d]
assets = os.path.join(root, "src", "main", "assets")
if os.path.isdir(assets):
    cmd += ["-A", assets]
# aapt warns at each look-up of lStar past framework-res's attribute count; the rest of its errors pass.
run = subprocess.run(cmd, stderr=subprocess.PIPE, text=True)
sys.stderr.write("".join(l for l in run.stderr.splitlines(True) if "0x01010647" not in l and "entry count inconsistent" not in l))
run.check_returncode()

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
            % (manifest, ap, app_package))
