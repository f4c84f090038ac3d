#!/usr/bin/env python3
"""Copies the sources that are in the build (src/main/java and stubs/) to target/build-src, leaving out
the entries of the pom's left-out list (build.leftOut): paths relative to src/main/java or stubs/,
a folder when it ends with '/', else a file. Run by Maven (antrun, generate-sources)."""
import os, shutil, sys

base, target, left_out = sys.argv[1], sys.argv[2], sys.argv[3]
entries = [e.strip() for e in left_out.split() if e.strip()]
out = os.path.join(target, 'build-src')
shutil.rmtree(out, ignore_errors=True)
kept = skipped = 0
for root in ('src/main/java', 'stubs'):
    top = os.path.join(base, root)
    for d, _, files in os.walk(top):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), top).replace(os.sep, '/')
            if any(rel == e or (e.endswith('/') and rel.startswith(e)) for e in entries):
                skipped += 1
                continue
            dest = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            shutil.copy2(os.path.join(d, f), dest)
            kept += 1
print('stage-sources: %d files in the build, %d left out' % (kept, skipped))
