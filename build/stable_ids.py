#!/usr/bin/env python3
"""Prints aapt2's --stable-ids lines for the resource ids written in the code, so that they keep
their values: StyleableIds' attribute ids, ViewIds, LayoutIds and DrawableIds."""
import re
import sys

src, pkg = sys.argv[1], sys.argv[2]
seen = {}
text = open(f"{src}/app/scan/edit/StyleableIds.java").read()
arrays = {m[0]: [int(x, 16) for x in re.findall(r"0x[0-9a-f]+", m[1])]
          for m in re.findall(r"int\[\] (\w+) = \{([^}]*)\}", text)}
for group, attr, index in re.findall(r"int (\w+?)_(\w+) = (0x[0-9a-f]+);", text):
    if group in arrays and not attr.startswith("android_"):
        seen[f"attr/{attr}"] = arrays[group][int(index, 16)]
for path, kind in (("dialog/resources/ViewIds", "id"), ("dialog/resources/LayoutIds", "layout"),
                   ("app/res/DrawableIds", "drawable")):
    for name, value in re.findall(r"\b(\w+) = (\d+);", open(f"{src}/{path}.java").read()):
        seen[f"{kind}/{name}"] = int(value)
for name, value in seen.items():
    print(f"{pkg}:{name} = 0x{value:08x}")
