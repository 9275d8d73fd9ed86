#!/usr/bin/env python3
"""Build step run by Maven (generate-sources) before the compilers.

1. The source set: every file under src/main/java except the first-commit files that
   sources/out.txt lists (still out of the build) is linked into target/src-set, which both
   kotlinc and javac read.
2. The AARs that maven-dependency-plugin copied to target/aars: classes.jar (and libs/*.jar)
   unpacked into target/classes, res/ rewritten for Debian's aapt 1 into target/aar-res.
3. aapt makes R.java (com.weldaza.namastefitness and every AAR package) and the resource
   package that Robolectric loads; test_config.properties tells Robolectric where they are.
"""
import os, re, shutil, subprocess, sys, zipfile

root = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
target = os.path.join(root, 'target')
java_root = os.path.join(root, 'src', 'main', 'java')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def source_set():
    out = set()
    with open(os.path.join(root, 'sources', 'out.txt')) as f:
        for line in f:
            line = line.strip()
            if line and not line.startswith('#'):
                out.add(line)
    dest = os.path.join(target, 'src-set')
    shutil.rmtree(dest, ignore_errors=True)
    for d, _, files in os.walk(java_root):
        for name in files:
            path = os.path.join(d, name)
            rel = os.path.relpath(path, java_root)
            if rel in out or not name.endswith(('.kt', '.java')):
                continue
            link = os.path.join(dest, rel)
            os.makedirs(os.path.dirname(link), exist_ok=True)
            os.symlink(path, link)


def fix_values(text):
    # aapt 1 knows neither <id name="x"/> inside values nor a repeated attr in one styleable.
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)

    def styleable(m):
        seen, parts = set(), []
        body = re.sub(r'<!--.*?-->', '', m.group(2), flags=re.S)
        for attr in re.finditer(r'<attr\b[^>]*?(?:/>|>.*?</attr>)', body, re.S):
            a = attr.group(0)
            name = re.search(r'name="([^"]+)"', a).group(1)
            if name in seen:
                continue
            seen.add(name)
            if name.startswith('android:'):
                a = re.sub(r'\s+format="[^"]*"', '', a)
            parts.append(a)
        return m.group(1) + '\n'.join(parts) + m.group(3)
    return re.sub(r'(<declare-styleable[^>]*[^/]>)(.*?)(</declare-styleable>)', styleable, text, flags=re.S)


def unpack_aars():
    aars = os.path.join(target, 'aars')
    classes = os.path.join(target, 'classes')
    res_out = os.path.join(target, 'aar-res')
    shutil.rmtree(res_out, ignore_errors=True)
    shutil.rmtree(os.path.join(target, 'merged-assets'), ignore_errors=True)
    os.makedirs(classes, exist_ok=True)
    packages, res_dirs = [], []
    for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        if not name.endswith('.aar'):
            continue
        base = name[:-4]
        with zipfile.ZipFile(os.path.join(aars, name)) as z:
            manifest = z.read('AndroidManifest.xml').decode('utf-8', 'replace')
            pkg = re.search(r'package="([^"]+)"', manifest).group(1)
            for entry in z.namelist():
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    with z.open(entry) as jar, zipfile.ZipFile(jar) as jz:
                        for member in jz.namelist():
                            if member.endswith('/') or (member.startswith('META-INF/')
                                                        and not member.endswith('.kotlin_module')):
                                continue
                            dest = os.path.join(classes, member)
                            os.makedirs(os.path.dirname(dest), exist_ok=True)
                            with open(dest, 'wb') as o:
                                o.write(jz.read(member))
            has_res = False
            for entry in z.namelist():
                if entry.startswith('assets/') and not entry.endswith('/'):
                    # The libraries' assets (Iconify's icon fonts) merge into the app's, as in an APK.
                    dest = os.path.join(target, 'merged-assets', entry[len('assets/'):])
                    os.makedirs(os.path.dirname(dest), exist_ok=True)
                    with open(dest, 'wb') as o:
                        o.write(z.read(entry))
                if not entry.startswith('res/') or entry.endswith('/'):
                    continue
                has_res = True
                data = z.read(entry)
                folder = entry.split('/')[1]
                if entry.endswith('.xml'):
                    text = data.decode('utf-8')
                    if folder.startswith('values'):
                        text = fix_values(text)
                    else:
                        text = text.replace('"@id/', '"@+id/')
                    data = text.encode('utf-8')
                dest = os.path.join(res_out, base, entry)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                with open(dest, 'wb') as o:
                    o.write(data)
            if pkg not in packages:
                packages.append(pkg)
            if has_res:
                res_dirs.append(os.path.join(res_out, base, 'res'))
    return packages, res_dirs


def run_aapt(packages, res_dirs):
    gen = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(target, 'resources.ap_')
    manifest = os.path.join(root, 'src', 'main', 'AndroidManifest.xml')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-I', FRAMEWORK, '-J', gen, '-F', apk,
           '-S', os.path.join(root, 'src', 'main', 'res')]
    for d in res_dirs:
        cmd += ['-S', d]
    assets = os.path.join(target, 'merged-assets')
    own = os.path.join(root, 'src', 'main', 'assets')
    if os.path.isdir(own):
        shutil.copytree(own, assets, dirs_exist_ok=True)
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    extra = [p for p in packages if p != 'com.weldaza.namastefitness']
    if extra:
        cmd += ['--extra-packages', ':'.join(extra)]
    subprocess.run(cmd, check=True)
    config = os.path.join(target, 'classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\n'
                'android_custom_package=com.weldaza.namastefitness\n' % (apk, manifest))
        if os.path.isdir(assets):
            f.write('android_merged_assets=%s\n' % assets)


source_set()
run_aapt(*unpack_aars())
