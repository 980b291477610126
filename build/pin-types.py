"""Prints a values file that pins one resource of every type that public.xml leaves free onto a free
type id, so that aapt v1 accepts the type ids that public.xml fixes (see aapt.sh)."""
import os, re, sys

fixed = {t: int(i, 16) >> 16 & 0xff for t, i in
         re.findall(r'<public type="(\w+)" name="\w+" id="(0x[0-9a-f]+)"', open(sys.argv[1]).read())}
dirs = [a for a in sys.argv[2:] if a != "-S"]
found = {}
for d in dirs:
    for sub in sorted(os.listdir(d)):
        folder = sub.split("-")[0]
        for f in sorted(os.listdir(os.path.join(d, sub))):
            if folder != "values":
                found.setdefault(folder, f.split(".")[0])
                continue
            text = open(os.path.join(d, sub, f), encoding="utf-8").read()
            for tag, attrs in re.findall(r'<([\w-]+)((?:\s+[\w:]+="[^"]*")*)\s*/?>', text):
                name = re.search(r'\bname="([^"]+)"', attrs)
                if not name or ":" in name.group(1):
                    continue
                kind = re.search(r'\btype="(\w+)"', attrs) if tag == "item" else None
                kind = kind.group(1) if kind else {"string-array": "array", "integer-array": "array",
                                                   "declare-styleable": None, "item": None,
                                                   "public": None, "eat-comment": None}.get(tag, tag)
                if kind and kind not in ("skip", "enum", "flag"):
                    found.setdefault(kind, name.group(1).replace(".", "_"))
# type 1 stays empty: aapt v1 wants attr there when it is taken
free = (i for i in range(2, 256) if i not in fixed.values())
print('<?xml version="1.0" encoding="utf-8"?>\n<resources>')
for kind in sorted(found):
    if kind not in fixed:
        print(f'    <public type="{kind}" name="{found[kind]}" id="0x7f{next(free):02x}0000" />')
print("</resources>")
