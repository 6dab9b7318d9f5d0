#!/usr/bin/env python3
"""Unpacks each AAR copied to target/aar: merges its classes.jar (and libs/*.jar) into
target/classes (the test-only ones into target/testsupport-classes), keeps its res/ folder for
aapt with the few rewrites aapt v1 needs, and lists the res folders and the AAR packages."""
import os, re, shutil, sys, zipfile

target = sys.argv[1]
TEST_ONLY = ("monitor-", "espresso-idling-resource-")
aar_dir, exploded = os.path.join(target, "aar"), os.path.join(target, "exploded")
shutil.rmtree(exploded, ignore_errors=True)
res_dirs, packages = [], []


def merge_jar(jar, out):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.endswith("/") or n.upper().startswith("META-INF/MANIFEST") or re.match(r"META-INF/.*\.(SF|RSA|DSA)$", n):
                continue
            dest = os.path.join(out, n)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            with open(dest, "wb") as f:
                f.write(z.read(n))


def fix_values(text):
    text = re.sub(r"<id name=", '<item type="id" name=', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
    text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
    return text


for aar in sorted(os.listdir(aar_dir)):
    if not aar.endswith(".aar"):
        continue
    name = aar[:-4]
    out = os.path.join(exploded, name)
    with zipfile.ZipFile(os.path.join(aar_dir, aar)) as z:
        z.extractall(out)
    classes = os.path.join(target, "testsupport-classes" if name.startswith(TEST_ONLY) else "classes")
    jars = [os.path.join(out, "classes.jar")]
    libdir = os.path.join(out, "libs")
    if os.path.isdir(libdir):
        jars += [os.path.join(libdir, j) for j in os.listdir(libdir) if j.endswith(".jar")]
    for jar in jars:
        if os.path.exists(jar):
            merge_jar(jar, classes)
    manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
    packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    res = os.path.join(out, "res")
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    for folder in os.listdir(res):
        if re.search(r"-v3[0-5]\b", folder):
            shutil.rmtree(os.path.join(res, folder))
            continue
        for fn in os.listdir(os.path.join(res, folder)):
            p = os.path.join(res, folder, fn)
            if not fn.endswith(".xml"):
                continue
            text = open(p, encoding="utf-8").read()
            new = fix_values(text) if folder.startswith("values") else text
            new = re.sub(r'\s+android:lStar="[^"]*"', "", new)
            if folder.startswith("layout") and name.startswith("material-"):
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                open(p, "w", encoding="utf-8").write(new)
    res_dirs.append(res)

os.makedirs(os.path.join(target, "testsupport-classes"), exist_ok=True)
with open(os.path.join(target, "aar-res.txt"), "w") as f:
    f.write("\n".join(res_dirs) + "\n")
with open(os.path.join(target, "aar-packages.txt"), "w") as f:
    f.write(":".join(sorted(set(packages))) + "\n")
