#!/usr/bin/env python3
"""Merges the classes of the jars and AARs that Ivy retrieved into one class folder, and hands
the AARs' res/ folders to aapt (rewritten where Debian's aapt, Android 10's, can't read them).
usage: unpack.py RETRIEVED_DIR CLASSES_DIR AAR_RES_DIR"""
import io, os, re, sys, zipfile

retrieved, classes, aar_res = sys.argv[1:4]
services = {}
SKIP = re.compile(r"^META-INF/(MANIFEST\.MF|.*\.(SF|RSA|DSA|EC)|versions/.*)$|(^|/)module-info\.class$")


def merge(jar):
    for name in jar.namelist():
        if name.endswith("/") or SKIP.search(name):
            continue
        data = jar.read(name)
        if name.startswith("META-INF/services/"):
            services.setdefault(name, []).append(data.decode())
            continue
        path = os.path.join(classes, name)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "wb") as out:
            out.write(data)


def rewrite(name, text):
    if re.match(r"res/values[^/]*/", name):
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<id name="([^"]+)"\s*>[^<]*</id>', r'<item type="id" name="\1"/>', text)
        text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
        text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
        text = re.sub(r'<attr format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", text)
    elif re.match(r"res/layout[^/]*/", name):
        text = text.replace('"@id/', '"@+id/')
    return text


packages, res_dirs = [], []
for file in sorted(os.listdir(retrieved)):
    path = os.path.join(retrieved, file)
    if file.endswith(".jar"):
        merge(zipfile.ZipFile(path))
    elif file.endswith(".aar"):
        aar = zipfile.ZipFile(path)
        for name in aar.namelist():
            if name == "classes.jar" or re.match(r"libs/[^/]+\.jar$", name):
                merge(zipfile.ZipFile(io.BytesIO(aar.read(name))))
        # folders for API 30 and later name framework attributes that Android 10's aapt lacks
        res = [n for n in aar.namelist() if n.startswith("res/") and not n.endswith("/")
               and not re.match(r"res/[^/]*-v3\d[-/]", n)]
        if not res:
            continue
        target = os.path.join(aar_res, file[:-4])
        for name in res:
            data = aar.read(name)
            if name.endswith(".xml"):
                data = rewrite(name, data.decode("utf-8")).encode("utf-8")
            out = os.path.join(target, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(data)
        res_dirs.append(os.path.join(target, "res"))
        manifest = aar.read("AndroidManifest.xml").decode("utf-8")
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        if package not in packages:
            packages.append(package)

for name, parts in services.items():
    path = os.path.join(classes, name)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as out:
        out.write("\n".join(p.strip() for p in parts) + "\n")
with open(os.path.join(aar_res, "packages.txt"), "w") as out:
    out.write(":".join(packages))
with open(os.path.join(aar_res, "res-dirs.txt"), "w") as out:
    out.write("\n".join(res_dirs) + "\n")
