#!/usr/bin/env python3
# Rewrites the pom's list of sources that do not compile yet: compiles src/main/java (with stubs/) against the
# pom's class path, drops every file with an error and compiles again until nothing fails, then writes the
# files left out between the "not compiling yet" markers of pom.xml (a folder with none left as dir/*.java,
# a whole subtree as dir/**).
# Usage, from the project root: python3 .ci/excludes.py   (then run .ci/run and commit pom.xml)
import os, re, subprocess, sys

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
out = 'target/excludes'
os.makedirs(out, exist_ok=True)
if not os.environ.get('EXCLUDES_CP'):
    subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + out + '/cp.txt'], check=True)
cp = open(os.environ.get('EXCLUDES_CP') or out + '/cp.txt').read().strip()
src = 'src/main/java'
files = set(os.path.join(d, f) for d, _, fs in os.walk(src) for f in fs
            if f.endswith('.java') and not re.search(r'\.[0-9]\.java$', f))
stubs = [os.path.join(d, f) for d, _, fs in os.walk('stubs') for f in fs if f.endswith('.java')]
alive = set(files)
while True:
    open(out + '/sources.txt', 'w').write('\n'.join(sorted(alive) + stubs) + '\n')
    r = subprocess.run(['javac', '-J-Xmx6g', '-nowarn', '-encoding', 'UTF-8', '-Xmaxerrs', '1000000', '-proc:none',
                        '-implicit:none', '-XDcompilePolicy=simple', '-XDshould-stop.ifError=FLOW', '-d', out + '/classes',
                        '-cp', cp, '-sourcepath', '', '@' + out + '/sources.txt'], capture_output=True, text=True)
    bad = set(re.findall(r'^(' + src + r'/\S+?\.java):\d+: error', r.stdout + r.stderr, re.M))
    if not bad:
        if r.returncode != 0:
            sys.exit((r.stdout + r.stderr)[-3000:])
        break
    alive -= bad
print(len(alive), 'of', len(files), 'files compile')
rel = lambda f: f[len(src) + 1:]
alive_rel = set(map(rel, alive))
pats = []
def walk(d):
    if not any(a.startswith(d + '/') for a in alive_rel):
        pats.append(d + '/**')
        return
    here = sorted(f for f in os.listdir(os.path.join(src, d)) if f.endswith('.java') and not re.search(r'\.[0-9]\.java$', f))
    if here and not any(d + '/' + f in alive_rel for f in here):
        pats.append(d + '/*.java')
    else:
        pats.extend(d + '/' + f for f in here if d + '/' + f not in alive_rel)
    for c in sorted(os.listdir(os.path.join(src, d))):
        if os.path.isdir(os.path.join(src, d, c)):
            walk(d + '/' + c)
for top in sorted(os.listdir(src)):
    walk(top)
pom = open('pom.xml').read()
block = ''.join('            <exclude>%s</exclude>\n' % p for p in pats).rstrip('\n')
pom = re.sub(r'(<!-- not compiling yet: begin -->\n).*?(\s*<!-- not compiling yet: end -->)',
             lambda m: m.group(1) + block + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(len(pats), 'exclude patterns written')
